/*
 * Stand-in for the ad network's banner loader. Ad services are not rebuilt here: this puts one
 * plain placeholder banner, a solid strip with the word "Ad", where the network's banner would go.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldenix.wallpaper.artwallpaper.supercool.ads.AdPlacements;

public final class AdLoader {
    private AdLoader() {
    }

    /**
     * Puts the placeholder banner into layout, in place of what it held.
     */
    public static void loadBanner(Activity activity, LinearLayout layout, AdPlacements placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }
}
