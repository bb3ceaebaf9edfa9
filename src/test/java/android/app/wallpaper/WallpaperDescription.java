// Host fix-up for the tests: Robolectric 4.18.1's wallpaper shadow names this Android 16 class,
// which the SDK 35 framework jar lacks, so WallpaperManager could not load without it.
package android.app.wallpaper;

/**
 * Empty: only its presence is needed for WallpaperManager to load in the tests.
 */
public final class WallpaperDescription {
}
