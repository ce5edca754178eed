/*
 * Names the ad slots; CONTENT is the only one and is passed to AdLoader.loadBanner.
 */
package com.beldenix.wallpaper.artwallpaper.supercool.ads;

/**
 * The places in the app where an ad is shown.
 */
public enum AdPlacements {
    CONTENT
}
