package com.garrevik.app.beautiful.wallpapers;

/**
 * Which of the gallery's actions this build turns off.
 */
public class FeatureFlags {
    /**
     * The set-as-wallpaper action is enabled in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
