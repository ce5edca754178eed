/*
 * Compares the running SDK level with API 5; WallpaperCompat.hasFallback returns this answer
 * unchanged.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.os.Build;

/**
 * Tells whether the platform can set a wallpaper at all.
 */
public final class DeviceWallpaperSupport {
    private DeviceWallpaperSupport() {
    }

    /**
     * True where the platform has no WallpaperManager (below API 5).
     */
    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
