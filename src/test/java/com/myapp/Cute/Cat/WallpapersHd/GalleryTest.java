/*
 * Drives the gallery screen end to end under Robolectric. Each test launches the app as the
 * launcher would, then checks the thumbnail grid and its decoded colours, or uses the long-press
 * menu to set a photo as wallpaper or share it. ViewerTest imports the static helpers here, so
 * changing them affects both test classes.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * PHOTOS and COLOURS are parallel: each colour is the opaque ARGB pixel expected in the photo
     * at the same index.
     */
    static final String[] PHOTOS = {"red.jpg", "green.jpg", "blue.jpg", "yellow.jpg"};
    static final int[] COLOURS = {0xffc82828, 0xff28a03c, 0xff2850ca, 0xffe6c828};

    /**
     * The copies are expected in a folder under the shared Pictures directory.
     */
    static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cute Cat Wallpapers Hd/" + name);
    }

    /** Starts the app through the launcher intent that its manifest declares. */
    static Gallery113125 launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // grid is laid out before a test looks at it.
        return (Gallery113125) Robolectric.buildActivity(Gallery113125.class, launch).setup().get();
    }

    static View cell(Gallery113125 gallery, int position) {
        // Indexes the RecyclerView's laid-out children. This matches the adapter position only
        // while every cell is on screen, as the first test checks for all four.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** Runs the main looper until the condition holds, while other threads finish their loads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms each, roughly five seconds. The sleep lets the
        // decoder thread finish, and idle() then runs what it posted to the main looper.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void longPressAndPick(View view, String title) {
        assertTrue(view.performLongClick());
        // The long press is expected to have shown an AlertDialog list, and its items are matched
        // by their text.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static void grantStorage(android.app.Activity activity) {
        // Checks that the app asked for exactly write-external-storage, grants it in the shadow
        // application, then delivers a granted result to the activity as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static byte[] read(InputStream in) throws IOException {
        // Closes the given stream even when the read fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] photo(int position) throws IOException {
        // Returns the bytes the app ships for a photo, used as the expected content of copies and
        // shared streams.
        return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery113125/gallery_0/" + PHOTOS[position]));
    }

    /** The chooser's "Set as" intent carries the media store URI of the copy, which holds the photo. */
    static void assertSetAs(Intent chooser, String copyName, int position) throws IOException {
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        File copy = wallpaperCopy(copyName);
        assertArrayEquals(photo(position), read(new FileInputStream(copy)));
        // The newest insert is the last statement, so these checks look at the copy just made, not
        // an earlier one.
        List<ShadowContentResolver.InsertStatement> added =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        assertEquals(copy.getAbsolutePath(), added.get(added.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, added.get(added.size() - 1).getUri());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void launcherShowsEveryThumbnail() throws Exception {
        Gallery113125 gallery = launch();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        assertEquals("Cute Cat Wallpapers", gallery.getActionBar().getTitle());
        // Robolectric's 320x470 screen: a third of its width, rounded up to 4 columns.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(PHOTOS.length, recycler.getChildCount());
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView thumbnail = cell(gallery, i).findViewById(R.id.thumbnail);
            // Thumbnails load off the main thread, so each one is waited for before its pixel is
            // read.
            idleUntil(() -> thumbnail.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(COLOURS[i], bitmap.getPixel(1, 1));
            // With 320 pixels over 4 columns each column is 80 wide, and a cell sits 4 pixels
            // inside it, so cell 2 starts at 2 * 80 + 4 = 164.
            assertEquals(i * 80 + 4, cell(gallery, i).getLeft());
        }
    }

    @Test
    public void setAsWallpaperFromGalleryMenu() throws Exception {
        Gallery113125 gallery = launch();

        longPressAndPick(cell(gallery, 0), "Set as wallpaper");
        // Only the first save asks for storage; later saves in this test find the permission
        // already granted.
        grantStorage(gallery);
        assertSetAs(shadowOf(gallery).getNextStartedActivity(), "wallpaper.jpg", 0);

        longPressAndPick(cell(gallery, 1), "Set as wallpaper");
        // Each save takes a new name, wallpaper1.jpg and then wallpaper2.jpg, even for the same
        // photo. The first copy still holds photo 0, as the last assertion checks.
        assertSetAs(shadowOf(gallery).getNextStartedActivity(), "wallpaper1.jpg", 1);
        longPressAndPick(cell(gallery, 1), "Set as wallpaper");
        assertSetAs(shadowOf(gallery).getNextStartedActivity(), "wallpaper2.jpg", 1);
        assertArrayEquals(photo(0), read(new FileInputStream(wallpaperCopy("wallpaper.jpg"))));
    }

    @Test
    public void shareFromGalleryMenuServesTheAsset() throws Exception {
        Gallery113125 gallery = launch();
        // Using positions 1 and 3 shows that the right asset is served, not just the first.
        for (int position : new int[]{1, 3}) {
            longPressAndPick(cell(gallery, position), "Share");
            Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());

            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared URI must open to the exact asset bytes and report the photo's file name
            // and byte length.
            assertArrayEquals(photo(position), read(gallery.getContentResolver().openInputStream(stream)));
            try (Cursor cursor = gallery.getContentResolver().query(stream, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(PHOTOS[position], cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(photo(position).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }
}
