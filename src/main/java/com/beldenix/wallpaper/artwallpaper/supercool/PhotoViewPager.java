/*
 * Adds only the public currentView field to ViewPager. Both constructors pass straight to
 * ViewPager; the two-argument one is the constructor that layout inflation calls with the XML
 * attributes.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The galleries' photo pager, inflated from photo_main.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The view of the current page; the galleries clear it when another page is selected.
     */
    public View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
