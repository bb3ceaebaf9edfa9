package com.myapp.Cute.Cat.WallpapersHd;

import android.app.Application;

/**
 * The app's application object, kept so that code without a context can reach it.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance() returns null until the application has been created.
        instance = this;
    }
}
