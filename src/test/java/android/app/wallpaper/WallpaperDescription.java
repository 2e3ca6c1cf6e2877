// Stand-in for a class of Android 16 (API 36), for the tests alone. Robolectric 4.18.1's
// WallpaperManager shadow names it in a method signature, so on SDK 35, which lacks it, the shadow
// can't load and every WallpaperManager call fails. Nothing uses the class itself.
package android.app.wallpaper;

public final class WallpaperDescription {
}
