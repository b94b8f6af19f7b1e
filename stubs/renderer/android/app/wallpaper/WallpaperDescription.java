/*
 * Stand-in, on the test class path only, for an Android 16 class that Robolectric 4.18.1's
 * wallpaper shadow names in its methods but that SDK 35's android-all lacks: without it,
 * WallpaperManager can't even load under Robolectric on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
