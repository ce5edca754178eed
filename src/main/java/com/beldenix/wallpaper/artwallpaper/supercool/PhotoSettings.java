/*
 * Creates a single instance on the first getInstance call and returns it to every later call. The
 * method is synchronized, so concurrent first calls build only one instance.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.content.Context;

/**
 * The photo viewer's settings, one instance shared by the galleries.
 */
public class PhotoSettings {
    private static PhotoSettings instance;

    public static synchronized PhotoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoSettings();
        }
        return instance;
    }
}
