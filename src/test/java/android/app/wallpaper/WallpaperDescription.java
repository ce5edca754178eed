package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its signatures; SDK 35
 * lacks it, and WallpaperManager fails to load under Robolectric without it. Test class path only.
 */
public final class WallpaperDescription {
}
