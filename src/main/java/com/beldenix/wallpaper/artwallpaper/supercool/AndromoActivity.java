/*
 * Sets up each screen in a fixed order: onCreate first merges the detail style into the theme when
 * isDetailActivity is true, then calls super.onCreate, then the subclass's setContentView, and
 * finally installs the toolbar. That order matters because the toolbar is looked up in the layout
 * that setContentView has just set. When Up is pressed, ActivityNavHelper.parentIntent walks
 * getParentClassNamesArray and returns the first name that resolves to an activity of this
 * package. The activity then starts that parent and finishes itself. Subclasses supply the content
 * view, the analytics labels and the flags that choose these branches.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme overrides, content view, toolbar and Up navigation to the
 * parent screen named in getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Finds the parent screen of an activity among the classes that it names.
     */
    public static class ActivityNavHelper {

        /**
         * True when a class named in the activity's getParentClassNamesArray() is an activity of
         * this app.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // Gives the same answer as parentIntent, so it is true exactly when Up would start a
            // parent screen.
            return parentIntent(activity) != null;
        }

        /**
         * An intent for the first named class that is an activity of this app, or null.
         */
        static Intent parentIntent(AndromoActivity activity) {
            // Names are tried in array order and the first one that resolves wins; an empty array,
            // or one with no resolvable name, gives null.
            for (String className : activity.getParentClassNamesArray()) {
                // A ComponentName built from a Context takes that Context's package, so only
                // activities of this app can match.
                ComponentName component = new ComponentName(activity, className);
                try {
                    // Only the lookup's success matters: getActivityInfo throws
                    // NameNotFoundException when the manifest declares no such activity.
                    activity.getPackageManager().getActivityInfo(component, 0);
                    return new Intent().setComponent(component);
                } catch (PackageManager.NameNotFoundException e) {
                    // Not an activity of this app; try the next name.
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied with force=true before super.onCreate, so AppCompat's window setup and the views
        // inflated by setContentView already see the overridden attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // The layout set just above must contain a Toolbar with id toolbar whenever
            // isToolbarEnabled is true.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The Up arrow follows the subclass's own isParentReachable, not the helper's check.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent is looked up again on each press; when no name resolves, the press falls
            // through to super.
            Intent parent = ActivityNavHelper.parentIntent(this);
            if (parent != null) {
                // CLEAR_TOP brings an existing parent instance forward and clears the activities
                // above it, and finish then removes this screen. GalleryTest checks that
                // MainActivity starts and that the gallery is finishing.
                startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Called when ads that were held back may load; screens with ads override it.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * The style applied to the theme of detail screens. The app has no background image.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Each entry must be an activity class name as declared in the manifest, for example
     * MainActivity's full class name; parentIntent tries the entries in order.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
