package com.garrevik.app.beautiful.wallpapers;

import android.content.Context;

/**
 * Reads the app's stored setting, 0 when none was stored.
 */
public class SettingsHelper {
    public static int readSetting(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("setting", 0);
    }
}
