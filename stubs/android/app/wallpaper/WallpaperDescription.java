package android.app.wallpaper;

/**
 * Stand-in for the wallpaper host, on the test class path only: Robolectric 4.18.1's
 * ShadowWallpaperManager names this SDK 36 class, which android-all 15 lacks, so without it
 * WallpaperManager and attaching a wallpaper engine throw NoClassDefFoundError.
 */
public class WallpaperDescription {
}
