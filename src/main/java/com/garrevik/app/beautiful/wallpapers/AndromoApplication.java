package com.garrevik.app.beautiful.wallpapers;

import android.app.Application;

/**
 * The application; getInstance gives the running one to code that holds no context.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
