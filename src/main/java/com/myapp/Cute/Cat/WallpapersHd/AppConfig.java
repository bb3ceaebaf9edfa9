package com.myapp.Cute.Cat.WallpapersHd;

import android.content.Context;

/**
 * Settings of the app that are kept in its resources.
 */
public final class AppConfig {
    /**
     * The meaning of each display_mode value is defined by the code that reads it.
     */
    public static int getDisplayMode(Context context) {
        return context.getResources().getInteger(R.integer.display_mode);
    }
}
