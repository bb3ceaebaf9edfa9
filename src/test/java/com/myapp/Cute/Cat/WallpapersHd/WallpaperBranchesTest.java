/*
 * Exercises the "Set as wallpaper" long-press action on both the photo grid and the photo viewer
 * under Robolectric. It covers three cases: storage permission denied, the rationale dialog shown
 * before asking, and permission granted, where the wallpaper is set directly or through a picker.
 * Each test builds both screens with bothScreens and drives them through pickSetAsWallpaper. It
 * then checks Robolectric shadows for requested permissions, started intents, dialogs, toasts and
 * the WallpaperManager bitmap.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import static com.myapp.Cute.Cat.WallpapersHd.GalleryTest.*;
import static com.myapp.Cute.Cat.WallpapersHd.ViewerTest.openViewer;
import static com.myapp.Cute.Cat.WallpapersHd.ViewerTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBranchesTest {

    /**
     * On the grid this picks cell 1, and on any other screen it picks the photo on viewer page 2.
     * Any screen that is not a Gallery113125 is cast to Gallery113125_Content, so other screen
     * types fail with a ClassCastException.
     */
    private static void pickSetAsWallpaper(Activity screen) {
        if (screen instanceof Gallery113125) {
            longPressAndPick(cell((Gallery113125) screen, 1), "Set as wallpaper");
        }
        else {
            longPressAndPick(page((Gallery113125_Content) screen, 2).findViewById(R.id.photo), "Set as wallpaper");
        }
    }

    private static Activity[] bothScreens() {
        // The grid comes first and the viewer second, and the photoShown indexes in the third test
        // rely on this order.
        return new Activity[]{launch(), openViewer(2).get()};
    }

    @Test
    public void deniedPermissionSetsNothing() {
        for (Activity screen : bothScreens()) {
            pickSetAsWallpaper(screen);
            // The screen's own permission request is fed back to it as denied, as if the user had
            // refused.
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // The first started intent is the permission request itself.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
            // Nothing else, such as a wallpaper chooser, was started after the denial.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(wallpaperCopy("wallpaper.jpg").exists());
        }
    }

    @Test
    public void rationaleDialogAsksOnlyOnOk() {
        // With a rationale due, picking must show the explanation dialog before any permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (Activity screen : bothScreens()) {
            pickSetAsWallpaper(screen);
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancelling the rationale must leave no permission request behind.
            assertNull(shadowOf(screen).getLastRequestedPermission());

            pickSetAsWallpaper(screen);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            grantStorage(screen);
            // The storage permission is revoked again so the next screen in the loop also starts
            // without it.
            shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyOrByThePicker() {
        // With storage granted up front, picking skips the permission flow and goes straight to
        // setting the wallpaper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric now makes startActivity fail when no activity resolves the intent, so the
        // screen cannot open a chooser and must set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        // These are the COLOURS indexes of the picked photos, so grid cell 1 should give
        // COLOURS[1] and viewer page 2 should give COLOURS[2].
        int[] photoShown = {1, 2};
        Activity[] screens = bothScreens();
        for (int i = 0; i < screens.length; i++) {
            pickSetAsWallpaper(screens[i]);
            // Pixel (5, 5) of the system wallpaper must have the picked photo's colour, which
            // shows that this photo's bitmap was applied.
            assertEquals(COLOURS[photoShown[i]], shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));

            // The system's change broadcast shows the success toast once, for this request only.
            int toasts = ShadowToast.shownToastCount();
            for (int broadcast = 0; broadcast < 2; broadcast++) {
                screens[i].sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Two broadcasts raise the count by exactly one, so the second broadcast adds no
            // toast.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(screens[i].getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }

        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // An implicit startActivity only resolves activities whose filter has CATEGORY_DEFAULT, so
        // without it the picker would not be found.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        // The same screens are reused, and once a picker resolves ACTION_SET_WALLPAPER, picking
        // starts it instead of setting the bitmap directly.
        for (Activity screen : screens) {
            pickSetAsWallpaper(screen);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }
}
