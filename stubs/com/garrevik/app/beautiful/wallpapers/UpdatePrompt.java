// Stand-in for the app store's update check, which is not rebuilt here: no update is ever
// available, so nothing is shown.
package com.garrevik.app.beautiful.wallpapers;

import android.app.Activity;

public class UpdatePrompt {
    public static boolean canUpdate() {
        return false;
    }

    public static boolean isUpdateAvailable() {
        return false;
    }

    public static void show(Activity activity) {
    }
}
