/*
 * Answers, from the SDK level alone, how a wallpaper can be offered: through the attach-data
 * chooser from API 9, and through the system picker where no WallpaperManager exists. hasFallback
 * delegates to DeviceWallpaperSupport, so the two checks can't disagree.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The ways of setting a wallpaper that the platform level allows.
 */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /**
     * True where the photo is offered through the attach-data chooser (API 9 on).
     */
    public static boolean supportsAttachData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * True where a photo that no app takes from the chooser can't be set directly, as the
     * platform has no WallpaperManager; Android's own wallpaper picker is opened instead.
     */
    public static boolean hasFallback() {
        return DeviceWallpaperSupport.isUnsupported();
    }

    /**
     * Opens Android's own wallpaper picker.
     */
    public static void openFallback(Activity activity) {
        // When no installed activity handles ACTION_SET_WALLPAPER, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
