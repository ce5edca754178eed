/*
 * A full-screen viewer that pages through images stored as app assets, one fragment per picture,
 * and lets the user toggle captions, share the current picture, or set it as wallpaper. Three
 * string arrays (files, titles, captions) indexed by pager position feed
 * PhotoPagerAdapter.getItem. The adapter keeps weak references to live pages so the caption toggle
 * can reach every attached page. Wallpaper goes through requestWritePermission and then
 * applyWallpaper, which either streams the asset into WallpaperManager or saves a copy to the
 * public Pictures folder and offers it through an ATTACH_DATA chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shares the settingWallpaper flag with those paths, so it
 * toasts only for wallpaper changes started here.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beldenix.wallpaper.artwallpaper.supercool.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1583037003_cbae55e899_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one helper serves every instance of this activity; here it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ActivityNavHelper navHelper = new AndromoActivity.ActivityNavHelper();
    int startPosition = -1;
    /**
     * When true, onCreate jumps straight to the page named by the index_position extra.
     */
    private boolean openIntentPosition = true;
    /**
     * Fixed when the activity is constructed; when false, the wallpaper menu items are left out
     * and the wallpaper methods do nothing.
     */
    private boolean wallpaperEnabled = !DeviceWallpaperSupport.isUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before a direct setStream call, and cleared on failure or once the receiver
     * has toasted, so only wallpaper changes made by this activity produce a toast.
     */
    private boolean settingWallpaper = false;
    /**
     * Only a starting value; onCreate replaces it with the saved state when there is one.
     */
    private boolean showCaptions = captionsEnabled;
    private PhotoSettings photoSettings = null;
    /**
     * Written before the rationale dialog so the deferred request uses the code 2 that
     * onRequestPermissionsResult tests for.
     */
    private int permissionRequestCode;
    /**
     * Both set in onCreate; every method that reads them assumes onCreate has run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Reads and clears the outer activity's flag, so a later wallpaper change made by another app
     * stays silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1583037003_cbae55e899_Content.this.settingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1583037003_cbae55e899_Content.this.settingWallpaper = false;
            }
        }
    }

    /**
     * Builds pages lazily; the base class may destroy off-screen fragments and keep only their
     * saved state.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by position; the references are weak so an entry never keeps a destroyed page
         * alive. An entry may be missing, or present but already cleared.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Photogallery_1583037003_cbae55e899_Content.this.getResources();
            if (resources != null) {
                // All three arrays are indexed by the same position, so titles and captions must
                // line up with files. getCount looks only at files.
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1583037003_cbae55e899_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1583037003_cbae55e899_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1583037003_cbae55e899_photo_captions);
                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    // Example: position 3 gives the asset path prefix plus files[3], with
                    // titles[3] and captions[3]. The current showCaptions is passed so a newly
                    // built page starts in the current caption state.
                    return PhotoViewerFragment.newInstance("Photogallery_1583037003_cbae55e899/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], Photogallery_1583037003_cbae55e899_Content.this.showCaptions, Photogallery_1583037003_cbae55e899_Content.this.photoSettings);
                }
            }
            // Reached only when resources or an array is null; the pager then has no fragment for
            // this position.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached for this position, or builds
            // one through getItem.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> weakReference = this.fragments.get(position);
                if (weakReference != null) {
                    // The old reference is cleared before a new one replaces it, so nothing else
                    // holding it can reach a stale page.
                    weakReference.clear();
                }
                this.fragments.put(position, new WeakReference<>(photoViewerFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The key stays in the map after destruction, so later lookups find a reference whose
            // get() is null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Resources are read again on each call, so the count always matches the files array
            // that getItem and getPhotoPath read.
            return Photogallery_1583037003_cbae55e899_Content.this.getResources().getStringArray(R.array.Photogallery_1583037003_cbae55e899_photo_files).length;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Refreshes the caption state of the page at position and of the page after it.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateCaption(position, this.showCaptions, false);
        // During a swipe both the page and its right neighbour are visible. On the last page
        // position + 1 equals getCount, and updateCaption skips it.
        updateCaption(position + 1, this.showCaptions, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's currentView and brings the caption of that page into line with
        // showCaptions.
        this.viewPager.currentView = null;
        updateCaption(position, this.showCaptions, false);
    }

    private void updateCaption(int position, boolean show, boolean animate) {
        // The range check drops both an out-of-range neighbour from onPageScrolled and a -1 from
        // getCurrentItem.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // May build the page if it is not attached yet; the cast assumes every page comes from
            // getItem.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisibility(show, animate);
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1583037003_cbae55e899_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Maps each unpinned detail style to its pinned counterpart; any other style id is
        // returned unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The -1 test sends the event to the superclass instead of acting on a page.
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action, and any other group goes to the superclass.
            switch (menuItem.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestWritePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent intent = createShareChooser(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1583037003_cbae55e899_activity_title);
        // Saved state wins over captionsEnabled, and a bundle without the key gives true.
        // onRestoreInstanceState reads the same key again later.
        this.showCaptions = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.photoSettings = PhotoSettings.getInstance(this);
        // Paired with unregisterReceiver in onDestroy; the receiver runs only while the activity
        // exists.
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // 16 dp converted for the current screen density, for example 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.openIntentPosition) {
            int i;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                i = extras.getInt("index_position", -1);
            } else {
                i = -1;
            }
            // A missing extra or -1 leaves the pager on its first page; false jumps to the page
            // without animation.
            if (i != -1) {
                this.viewPager.setCurrentItem(i, false);
            }
        }
        // The same banner load runs again from onDelayedAdLoad.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Only the group id matters to onContextItemSelected; every item uses id 0.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items from the XML menu are removed when their feature is off, so a disabled feature
            // never shows up.
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than inflated, so R.id.share exists only when sharing
            // is enabled, and it is always shown as a toolbar action.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.captions) {
            // The current page is switched with animation first. The loop then updates every other
            // page still attached, without animation.
            this.showCaptions = !this.showCaptions;
            // itemId is reused to hold the current page index, which the loop below skips.
            itemId = this.viewPager.getCurrentItem();
            updateCaption(itemId, this.showCaptions, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                Fragment fragment;
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragments.get(i);
                if (weakReference != null) {
                    fragment = weakReference.get();
                } else {
                    fragment = null;
                }
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                // Pages without a live fragment are skipped here; they pick up the new state from
                // getItem when rebuilt.
                if (i != itemId && photoViewerFragment != null) {
                    photoViewerFragment.setCaptionVisibility(this.showCaptions, false);
                }
            }
            return true;
        } else if (itemId == R.id.share) {
            Intent intent = createShareChooser(this.viewPager.getCurrentItem());
            if (intent != null) {
                startActivity(intent);
            }
            return true;
        } else if (itemId != R.id.set_as_wallpaper) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            requestWritePermission();
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. Just the first result is checked because the
        // request carries one permission, and a denial does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Missing key defaults to true, matching onCreate.
            this.showCaptions = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read.
            bundle.putBoolean("CaptionState", this.showCaptions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Request code 2 must match the check in onRequestPermissionsResult. If the permission is
     * already granted, the wallpaper is applied at once. If a rationale is due, the request is
     * made only after the positive button.
     */
    private void requestWritePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(this.viewPager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // The same listener serves both buttons, and only the positive button goes on to
            // request the permission.
            showRationaleDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Photogallery_1583037003_cbae55e899_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Photogallery_1583037003_cbae55e899_Content.this.permissionRequestCode);
                    }
                }
            });
        } else {
            // Uses the literal 2, which equals the value stored in permissionRequestCode above.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
    }

    /**
     * Takes one of two routes. It streams the asset straight into WallpaperManager only when the
     * SDK is below Gingerbread and WallpaperCompat reports no attach-data support; otherwise
     * setAsWallpaper hands the image to another app.
     */
    private void applyWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsAttachData()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the broadcast that follows finds it and shows
                        // the success toast.
                        this.settingWallpaper = true;
                        InputStream open = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(open);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            open.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Reset so a later wallpaper change is not taken as this one, and the user
                        // sees a failure toast.
                        this.settingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(position);
            }
        }
    }

    /**
     * Returns "" when out of range, and callers test for that value. The folder prefix must
     * match the one used in getItem.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1583037003_cbae55e899_photo_files);
        if (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) {
            return "";
        }
        // Example: if files[2] is "a.jpg" the result is the gallery_0 asset prefix followed by
        // "a.jpg". An empty entry also gives "".
        return "Photogallery_1583037003_cbae55e899/gallery_0/" + photoFiles[position];
    }

    /**
     * Saves a public copy, finds or creates its MediaStore row, and offers an ATTACH_DATA chooser
     * so the chosen app applies the wallpaper.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // Passing true makes the saved file take the base name "wallpaper" with the
                // asset's extension.
                Uri savedUri = saveToPictures(position, this.wallpaperEnabled);
                // Returns null when the copy left no file, and then nothing is offered.
                Uri mediaStoreUri = getMediaStoreUri(this, new File(savedUri.getPath()));
                if (mediaStoreUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // WallpaperCompat's fallback is tried before the direct setStream route
                        // below.
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.openFallback(this);
                            return;
                        }
                        // No app can take the image, so set it directly.
                        try {
                            if (photoPath != "") {
                                try {
                                    // Same direct route and flag handling as in applyWallpaper.
                                    this.settingWallpaper = true;
                                    InputStream open = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(open);
                                    } finally {
                                        open.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    this.settingWallpaper = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    private Uri saveToPictures(int position, boolean forWallpaper) {
        String photoPath = getPhotoPath(position);
        File file = null;
        Uri parse;
        if (photoPath != "") {
            parse = Uri.parse(photoPath);
            if (parse != null) {
                String lastPathSegment = parse.getLastPathSegment();
                // The extension keeps its dot; for example "sunset.png" gives ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For a wallpaper the base name is always "wallpaper", so "sunset.png" is saved as
                // "wallpaper.png", or with a number added if that name is taken.
                if (forWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                File externalStoragePublicDirectory;
                // On Froyo and later the public Pictures directory comes from the platform API;
                // older builds put together the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalStoragePublicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "supercool bart art wallpaper 2020");
                } else {
                    externalStoragePublicDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "supercool bart art wallpaper 2020");
                }
                if (!externalStoragePublicDirectory.exists()) {
                    // Creates the folder along with any missing parent folders.
                    externalStoragePublicDirectory.mkdirs();
                }
                String absolutePath = externalStoragePublicDirectory.getAbsolutePath();
                if (absolutePath != null) {
                    // Picks a name that no existing file uses; see buildUniqueFileUrl.
                    absolutePath = buildUniqueFileUrl(absolutePath, lastPathSegment, extension);
                }
                if (absolutePath != null) {
                    parse = Uri.parse(absolutePath);
                    if (parse != null) {
                        file = new File(parse.getPath());
                    }
                } else {
                    parse = null;
                }
                // A failed copy is printed and its partial file deleted, so the caller finds no
                // file and offers nothing, though it still gets the URI.
                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // The scan request uses the same file URI, so gallery apps and the
                        // MediaStore lookup can find the copy.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parse));
                    } catch (IOException e5) {
                        e5.printStackTrace();
                        file.delete();
                    }
                }
                return parse;
            }
        }
        return null;
    }

    /**
     * Looks up the image row whose _data column equals the file's absolute path. A match gives the
     * images content URI with the row id appended, for example id 57 gives ".../images/media/57".
     * With no match, an existing file gets a new row holding only _data and the inserted URI is
     * returned; otherwise the result is null. The cursor is closed on every path.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        try {
            if (query != null && query.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
            } else if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                return null;
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    private static String buildUniqueFileUrl(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = name + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks through buffered streams until read returns -1. Errors are printed and
     * rethrown so saveToPictures can delete the partial file, and the streams are closed in
     * finally.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * The same listener is bound to OK and Cancel; callers tell them apart by the which argument.
     */
    private void showRationaleDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into the app's private files folder under a name made of the current time
     * in milliseconds plus the asset's extension, for example 1234 and "x.png" give "1234.png".
     * Then it attaches a FileProvider URI with authority package name + ".provider". Any exception
     * gives null, and callers then start nothing.
     */
    private Intent buildShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                String fileName = System.currentTimeMillis() + photoPath.substring(photoPath.lastIndexOf("."));
                File file = new File(getFilesDir(), fileName);
                // Both streams are closed when the try ends, also when the copy fails.
                try (InputStream open = getAssets().open(photoPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = open.read(buffer, 0, 1024);
                        // Stops at end of stream; any read of zero or fewer bytes also ends the
                        // copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read the provider URI without any storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser; a null from buildShareIntent is passed on, and callers
     * then start nothing.
     */
    private Intent createShareChooser(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }
}
