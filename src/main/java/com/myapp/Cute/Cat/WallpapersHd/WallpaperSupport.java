package com.myapp.Cute.Cat.WallpapersHd;

import android.app.WallpaperManager;

/**
 * Tells whether this device can set a wallpaper.
 */
public final class WallpaperSupport {
    public static boolean isUnsupported() {
        // Needs the application object created first; see AndromoApplication.
        return !WallpaperManager.getInstance(AndromoApplication.getInstance()).isWallpaperSupported();
    }
}
