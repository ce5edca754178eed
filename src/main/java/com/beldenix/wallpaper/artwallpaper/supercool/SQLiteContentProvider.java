/*
 * Abstract ContentProvider base holding a per-thread Boolean that marks whether a transaction is
 * open.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

	private final ThreadLocal < Boolean > inTransaction = new ThreadLocal < Boolean > ();
}
