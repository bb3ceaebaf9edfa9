/*
 * Tests the photo viewer as a user reaches it: a tap in the gallery starts it with the gallery's
 * intent. The tests check the shown page, swiping, caption state across a recreate, Up navigation,
 * and the set-as-wallpaper and share actions from both menus. They reuse the gallery tests'
 * launch, idling and assertion helpers and read the viewer's pager and adapter fields directly.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import static com.myapp.Cute.Cat.WallpapersHd.GalleryTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide scales the photo on a canvas, which only draws in this mode
public class ViewerTest {

    /** Taps a thumbnail in the gallery and starts the viewer with the intent that the tap sent. */
    static ActivityController<Gallery113125_Content> openViewer(int position) {
        Gallery113125 gallery = launch();
        cell(gallery, position).performClick();
        // The viewer is built from the exact intent the tap sent, so extras such as the position
        // come from the gallery's click handling.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery113125_Content.class, intent).setup();
    }

    static View page(Gallery113125_Content viewer, int position) {
        // Asks the adapter for the fragment at that position and returns its view. That page must
        // already be created for the view to be non-null.
        return ((Fragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, position)).getView();
    }

    static Bitmap shownPhoto(View page) throws InterruptedException {
        ImageView photo = page.findViewById(R.id.photo);
        // Waiting for Glide's own drawable type skips any drawable the view held before the load
        // finished.
        idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        return ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
    }

    static void swipeLeft(PhotoViewPager pager) {
        long start = SystemClock.uptimeMillis();
        int width = pager.getWidth();
        int y = pager.getHeight() / 2;
        // The finger starts 10 pixels from the right edge and moves left in ten steps of width/12.
        // On a 320-pixel pager it ends at 310 - 266 = 44, well past half a page.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, width - 10 - i * width / 12, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, width - 10 - 10 * width / 12, y, 0));
        // Robolectric does not draw, so the pager's settling scroll is stepped here until it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        // Runs the callbacks queued by the page change before the caller checks the current item.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapOnThirdThumbnailOpensItsPhoto() throws Exception {
        Gallery113125_Content viewer = openViewer(2).get();

        // index_position carries the tapped cell, and the pager opens on the same index.
        assertEquals(2, viewer.getIntent().getIntExtra("index_position", -1));
        assertEquals(2, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 2);
        // The third photo's page shows the title Blue and, once Glide is done, its blue colour at
        // the centre.
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        Bitmap photo = shownPhoto(page);
        assertEquals(Bitmap.Config.ARGB_8888, photo.getConfig());
        assertEquals(COLOURS[2], photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void viewerSwipesKeepsCaptionStateAndGoesUp() throws Exception {
        ActivityController<Gallery113125_Content> controller = openViewer(2);
        Gallery113125_Content viewer = controller.get();

        swipeLeft(viewer.viewPager);
        // One swipe left moves from page 2 to page 3, the last of the four.
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertEquals(COLOURS[3], shownPhoto(page(viewer, 3)).getPixel(10, 10));
        // Only the pages next to the current one stay in the pager.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            titles.add(((TextView) viewer.viewPager.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Set.of("Blue", "Yellow"), titles);

        // Captions start hidden, and the hidden state saved under "CaptionState" survives a recreate.
        assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption).getVisibility());
        // recreate() tears the activity down and builds a new one from saved state, so viewer is
        // reassigned to the new instance.
        viewer = controller.recreate().get();
        assertEquals(3, viewer.viewPager.getCurrentItem());
        assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption).getVisibility());

        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery113125.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void setAsWallpaperFromViewerMenus() throws Exception {
        Gallery113125_Content viewer = openViewer(2).get();

        assertTrue(shadowOf(viewer).getOptionsMenu().performIdentifierAction(R.id.set_as_wallpaper, 0));
        // The first save from the viewer asks for storage. The long-press save after it does not,
        // and its copy takes the next name, wallpaper1.jpg.
        grantStorage(viewer);
        assertSetAs(shadowOf(viewer).getNextStartedActivity(), "wallpaper.jpg", 2);

        longPressAndPick(page(viewer, 2).findViewById(R.id.photo), "Set as wallpaper");
        assertSetAs(shadowOf(viewer).getNextStartedActivity(), "wallpaper1.jpg", 2);
    }

    @Test
    public void shareFromViewerServesACopy() throws Exception {
        Gallery113125_Content viewer = openViewer(2).get();
        assertTrue(shadowOf(viewer).getOptionsMenu().performIdentifierAction(R.id.share, 0));
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing from the viewer hands out a content URI whose stream holds the asset's bytes.
        assertEquals("content", stream.getScheme());
        assertArrayEquals(photo(2), read(viewer.getContentResolver().openInputStream(stream)));

        // A second viewer, on the first photo, checks the long-press Share on the page's photo
        // view.
        viewer = openViewer(0).get();
        longPressAndPick(page(viewer, 0).findViewById(R.id.photo), "Share");
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(photo(0), read(viewer.getContentResolver().openInputStream(stream)));
    }
}
