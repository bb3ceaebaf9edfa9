package com.myapp.Cute.Cat.WallpapersHd;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

/**
 * Chooses how a photo is set as the wallpaper.
 */
public final class SetWallpaperHelper {

    /** @return true when the app may not set the wallpaper itself, so another app must do it. */
    public static boolean requiresChooser() {
        // Uses AndromoApplication.getInstance(), so it may be called only after the application's
        // onCreate.
        return !WallpaperManager.getInstance(AndromoApplication.getInstance()).isSetWallpaperAllowed();
    }

    /** @return true when an app on the device offers a wallpaper picker. */
    public static boolean hasFallback() {
        // resolveActivity returns null when no installed activity handles the action.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
