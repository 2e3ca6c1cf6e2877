/*
 * Starts the intent from the given activity and does nothing else.
 */
package com.garrevik.app.beautiful.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public class Navigator {
    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
