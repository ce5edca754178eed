/*
 * Passes straight through to FileProvider.getUriForFile, which throws IllegalArgumentException
 * when the file lies outside the paths configured for that authority.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the app's files, served by the support library's FileProvider.
 */
public final class FileProviderWrapper {
    private FileProviderWrapper() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
