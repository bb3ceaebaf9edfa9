/*
 * Starts the given intent from the given activity and adds nothing to it.
 */
package com.myapp.Cute.Cat.WallpapersHd;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class IntentLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
