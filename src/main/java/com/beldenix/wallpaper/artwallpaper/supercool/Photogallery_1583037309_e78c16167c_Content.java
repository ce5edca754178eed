/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one PhotoViewerFragment per entry
 * of the photo_files string array, with titles and captions from parallel arrays. The options and
 * context menus toggle captions, share the current photo, or set it as wallpaper. Sharing copies
 * the asset into the app's files folder and sends it through a provider URI in a chooser. Setting
 * a wallpaper first goes through ensureStoragePermission, which applies it at once or asks for
 * permission and resumes in onRequestPermissionsResult. applyWallpaper then either streams the
 * asset to WallpaperManager or copies it to public Pictures storage and sends an ATTACH_DATA
 * chooser. The wallpaperSetPending flag links the direct path to WallpaperSetReceiver, which shows
 * a success toast when the change broadcast arrives.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import android.Manifest;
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
import android.support.v4.view.ViewPager;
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

public class Photogallery_1583037309_e78c16167c_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper serves every instance; isParentReachable asks it with the "material"
	 * key.
	 */
	private static AndromoActivity.ActivityNavHelper parentHelper = new AndromoActivity.ActivityNavHelper();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int pendingIndex=-1;

	/**
	 * When true, onCreate opens the pager on the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Worked out once per instance; it gates the wallpaper menu items and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceWallpaperSupport.isUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so
	 * only a change started here shows the success toast.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Starting value only; onCreate and onRestoreInstanceState replace it from saved state.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Null until onCreate runs; each fragment made by getItem receives it.
	 */
	private PhotoSettings viewerSettings = null;

	public Photogallery_1583037309_e78c16167c_Content() {
	}

	/**
	 * Set to 2 in ensureStoragePermission, and that must match case 2 in
	 * onRequestPermissionsResult or the grant would never reach applyWallpaper.
	 */
	private int permissionRequestCode;
	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * its content URI with the _ID appended. If there is no row but the file exists, it inserts
	 * one and returns the new URI. If the file is missing, it returns null. attachAsWallpaper
	 * needs this content URI because the ATTACH_DATA intent is built on it.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		String [] projection = { MediaStore.Images.Media._ID };

		Cursor cursor = null;


		cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		try {
			// An empty result makes moveToFirst return false, which falls through to the insert
			// branch.
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else {
				if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
			}
		} finally {
			// The cursor is closed on every return path, including the insert branch.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String uniqueFilePath(String directoryPath, String imageName, String imageExtension) {
		File file = new File(directoryPath, imageName + imageExtension);
		String cpath = imageName + imageExtension;
		int i = 0;
		while (file.exists()) {
			i++;
			cpath = imageName + i + imageExtension;
			file = new File(directoryPath, cpath); // use this 'file' in the next iteration
		}
		return "file://" + directoryPath + File.separator + cpath;
	}

	/**
	 * Has three outcomes. If permission is already held, the wallpaper is applied now. Otherwise
	 * it shows a rationale dialog first when the platform asks for one, or requests permission
	 * directly; both of those finish in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission() {

        // This should walk the user through the permission acceptance if not
        // available, then follow it up with requesting the wallpaper.

		int hasWriteExternalStorage = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		permissionRequestCode = 2;
		if (hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only OK requests the permission; Cancel reaches this listener
								// too but does nothing, so no wallpaper is set.
								if(which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Photogallery_1583037309_e78c16167c_Content.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						}
				);

			} else {
				// No explanation needed; request the permission
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);

				// The callback method gets the result of the request.
			}
		} else {
			// permission already granted.
			applyWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Silently ignores positions outside the adapter, such as position+1 on the last page in
	 * onPageScrolled.
	 */
	private void updateFragment(int position, boolean viewMode, boolean setViewProperties) {
		if(position >= 0 && position < pagerAdapter.getCount()) {
			// Returns the live fragment for that slot or creates one, and in both cases refreshes
			// its weak reference in fragmentRefs.
			PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if(pvf != null) {
				pvf.setCaptionVisibility(viewMode, setViewProperties);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks. Any IOException is printed and rethrown, so prepareImageUri's catch
	 * can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}


	/**
	 * Both buttons report to the same listener, which tells them apart by the button constant
	 * passed to onClick.
	 */
	private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(rationale);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		builder.create().show();
	}

	/**
	 * Copies the asset into the app's internal files folder under a new name made of the current
	 * time in milliseconds plus the asset's extension. For example, ".../sunset.png" becomes
	 * "<millis>.png". It then wraps that copy in a provider URI with a read grant. Disabled
	 * sharing, a blank path or any failure during copying returns null.
	 */
	private Intent createShareIntent(int currentPosition) {
		if(shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			String assetPath = getPhotoPath(currentPosition);
			if(assetPath != "") {
				int i = assetPath.lastIndexOf(".");
				// Keeps the dot, so the suffix is like ".png".
				String suffix = assetPath.substring(i);
				String photoName = System.currentTimeMillis() + suffix;

				java.io.File photoFile = new java.io.File(getFilesDir(), photoName);

				// Both streams are closed when the try ends, also when the copy fails.
				try (java.io.InputStream in = getAssets().open(assetPath);
						java.io.FileOutputStream out = new FileOutputStream(photoFile)) {
					byte[] buff = new byte[1024];
					int read;
					while ((read = in.read(buff, 0, buff.length)) > 0) {
						out.write(buff, 0, read);
					}

					// The provider authority is the package name followed by ".provider".
					Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
					return shareIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when sharing is off or the share intent could not be built; both callers check
	 * for null before starting it.
	 */
	private Intent createShareChooser(int currentPosition) {
		if(shareEnabled) {
			Intent shareIntent = createShareIntent(currentPosition);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Maps a pager position to its asset path inside the gallery folder. It returns "" for a
	 * position out of range or a blank array entry, which the callers treat as no photo.
	 */
	private String getPhotoPath(int currentPosition) {
        final String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1583037309_e78c16167c_photo_files);
        String assetPath = "";
        if (currentPosition >=0 && currentPosition < photoFiles.length && !"".equals(photoFiles[currentPosition])) {
            assetPath = "Photogallery_1583037309_e78c16167c/gallery_2/" + photoFiles[currentPosition];
        }
		return assetPath;
	}

	private Uri prepareImageUri(int positionIndex, boolean isWallpaper) {
		String assetPath = getPhotoPath(positionIndex);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                final String photoName = assetUri.getLastPathSegment();
                // Takes the extension from the last dot, e.g. "sunset.jpg" gives ".jpg".
                String photoExtension = photoName.substring(photoName.lastIndexOf("."));

                String imageName = "wallpaper";
                String imageExtension = photoExtension;
                // In wallpaper mode the copy is named "wallpaper" plus the asset's extension, so
                // repeated saves become wallpaper.jpg, wallpaper1.jpg and so on.
                if (isWallpaper) {
                    if (photoName != null && !"".equals(photoName)) {
                        imageName = "wallpaper";
                        imageExtension = photoName.substring(photoName.lastIndexOf("."));
                    } else {
                        imageExtension = ".jpg";
                    }
                } else {
                    imageName = "image";
                    imageExtension = ".jpg";

                    if (photoName != null && !"".equals(photoName)) {
                        imageName = photoName;
                        imageExtension = photoExtension;
                    }
                }

                File directory;
                // From FROYO on, the public Pictures folder comes from the platform API; before
                // that, the path is built by hand under the external storage root. Both lead to
                // the same subfolder name.
                directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
                        new File(
                                Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES),
                                File.separator + "supercool bart art wallpaper 2020")
                        :
                        new File(
                                Environment.getExternalStorageDirectory()
                                        + File.separator + "Pictures"
                                        + File.separator + "supercool bart art wallpaper 2020");

                // Creates the subfolder and any missing parents on the first save.
                if (! directory.exists()) {
                    directory.mkdirs();
                }

                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, imageName, imageExtension);
                }

                Uri contentImageUri = null;
                File dest = null;

                if (path != null) {
                    contentImageUri = Uri.parse(path);
                    if(contentImageUri != null) {
                        dest = new File(contentImageUri.getPath());
                    }
                }

                if (dest != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed, and that
                        // lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets()
                                .openFd(assetPath);

                        copyAsset(afd, dest);

                        // Makes the copy visible to MediaStore and gallery apps. The URI below is
                        // returned even if the copy threw, but its partial file is deleted.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                contentImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        dest.delete();
                    }
                }
                return contentImageUri;
            }
        }
        return null;
	}

	/**
	 * Before GINGERBREAD, when WallpaperCompat reports no attach support, it streams the asset
	 * straight into WallpaperManager. Otherwise it hands the photo to another app through
	 * attachAsWallpaper.
	 */
	private void applyWallpaper(int currentPosition) {
		if (wallpaperEnabled) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperCompat.supportsAttachData()) {

				String assetPath = getPhotoPath(currentPosition);
				if(assetPath != "") {
					try {
						// Raised before setStream so the WALLPAPER_CHANGED broadcast the change
						// produces is recognised by WallpaperSetReceiver.
						wallpaperSetPending = true;
						InputStream wallpaperStream = getResources().getAssets().open(assetPath);

						WallpaperManager wm = WallpaperManager.getInstance(this);
						try {
							wm.setStream(wallpaperStream);
						} finally {
							// Closes the asset stream even when setStream throws.
							wallpaperStream.close();
						}
						getActivityTitleForAnalytics();

					} catch (java.io.IOException e) {
						// Cleared on failure so a later, unrelated wallpaper change does not show
						// the success toast.
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				attachAsWallpaper(currentPosition);
			}
		}
	}

	/**
	 * Copies the photo to public storage, resolves a MediaStore content URI for it, and offers it
	 * through an ATTACH_DATA chooser. If no activity can handle that, it uses WallpaperCompat's
	 * fallback when there is one, or else streams the asset into WallpaperManager as
	 * applyWallpaper does.
	 */
	private void attachAsWallpaper(int positionIndex)
	{
		if(wallpaperEnabled) {
			String assetPath = getPhotoPath(positionIndex);
			if(assetPath != "") {
				// Acceptable image path.

				Uri contentImageUri = null;
				Uri imageUri = null;

				contentImageUri = prepareImageUri(positionIndex, wallpaperEnabled);
				imageUri = getMediaStoreUri(this, new File(contentImageUri.getPath()));

				if(imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent wallpaperIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as a separate task from this activity.
					wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(wallpaperIntent);
					} catch (android.content.ActivityNotFoundException e) {
						// No-one can handle this. Fall back on WallpaperCompat
						if(WallpaperCompat.hasFallback()) {
							WallpaperCompat.openFallback(this);
						}
						else
						{
							try {
								if (assetPath != "") {
                                    try {
                                        // Same flag handling as applyWallpaper, so the receiver's
                                        // toast confirms this direct set.
                                        wallpaperSetPending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open(assetPath);

                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }
                                        getActivityTitleForAnalytics();

                                    } catch (java.io.IOException e2) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
								}
							}
							catch(NullPointerException n2)
							{
							}
						}
					}
				}
			}
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a swipe, both the page being left and the next one are partly on screen, so both
		// get the current caption state.
		updateFragment(position, captionsVisible, false);
		updateFragment(position+1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears pager.currentView before refreshing the newly selected page.
		pager.currentView = null;
		updateFragment(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1583037309_e78c16167c_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart; any other style is returned
		// unchanged.
		int overrideStyle = super.getDetailOverridesResId();
		if(overrideStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) { overrideStyle = R.style.DetailOverrides_PinnedWithBackgroundImage; }
		else if(overrideStyle == R.style.DetailOverrides_UnpinnedNoImage) { overrideStyle = R.style.DetailOverrides_PinnedNoImage; }
		return overrideStyle;
	}

	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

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
		return parentHelper.isParentReachable(this, "material");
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
	public boolean onContextItemSelected(MenuItem item) {
		// The group ids checked here (1 for wallpaper, 3 for share) are the ones
		// onCreateContextMenu adds.
		int currentPosition = pager.getCurrentItem();
		if(currentPosition != -1) {
			switch (item.getGroupId()) {
				case 1: {
                    if (wallpaperEnabled) {
                        // Wallpaper goes through the permission check, which then calls
                        // applyWallpaper on the current page.
                        ensureStoragePermission();
                    }
					return true;
				}
				// onCreateContextMenu adds no group 2 item; the case just consumes the event.
				case 2: {
					// Nothing to do here...
					return true;
				}
				case 3: {
					if (shareEnabled) {
						Intent chooser = createShareChooser(currentPosition);
						if (chooser != null) {
							startActivity(chooser);
						}
					}
					return true;
				}
				default: {
					return super.onContextItemSelected(item);
				}
			}
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1583037309_e78c16167c_activity_title);

        // Saved state wins. A bundle without the key gives true, and a fresh start uses
        // captionsEnabled.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        viewerSettings = PhotoSettings.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set here, so the broadcast from a direct
        // setStream is not missed.
        registerReceiver(wallpaperChangeReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Set up space between pages
		int pageMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMarginPx);

		// Create content itself
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if(useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if(extras != null) {
				// A missing extra or -1 leaves the pager on page 0; setCurrentItem with false
				// jumps without animating.
				index = extras.getInt("index_position", -1);
			}

			if (index != -1) {
				/* Scroll to the requested page */
				pager.setCurrentItem(index, false);
			}
		}

		// onDelayedAdLoad loads the same banner into the same layout again.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled) {
			// Group 1 and group 3 are what onContextItemSelected switches on, so these ids must
			// stay in step.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null) {
			// The inflated menu holds captions and wallpaper items; disabled features are removed
			// here rather than hidden.
			if (! captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (! wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled) {

			// Added in code with id R.id.share, which onOptionsItemSelected matches to start the
			// share chooser.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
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

		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper: {
                // Does not check wallpaperEnabled here; the item is removed when that is off, and
                // applyWallpaper checks it again.
                ensureStoragePermission();
				return true;
			}
			case R.id.share: {
				Intent chooser = createShareChooser(pager.getCurrentItem());
				if (chooser != null) {
					startActivity(chooser);
				}
				return true;
			}
			case R.id.captions: {
				// Flips the shared flag, then updates the current page with setViewProperties true
				// and every other live fragment with false. Slots whose weak reference is cleared
				// or collected give null and are skipped. Fragments created later pick up the flag
				// through getItem.
				captionsVisible = !captionsVisible;
				// Apply the current caption visibility to the current image
				int currentPageIndex = pager.getCurrentItem();
				updateFragment(currentPageIndex, captionsVisible, true);

				for(int index = 0; index < pagerAdapter.getCount(); index++)
				{
					PhotoViewerFragment pvf = null;
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(index);
					if (fragmentRef != null) {
						pvf = (PhotoViewerFragment) fragmentRef.get();
					}
					if(index != currentPageIndex && pvf != null) {
						pvf.setCaptionVisibility(captionsVisible, false);
					}
				}
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				} else {
					// cancelled. do nothing
				}
				break;
			} default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
            // A bundle without the key gives true, matching the default used in onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
            // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back.
            outState.putBoolean("CaptionState", captionsVisible);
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
	 * Builds one PhotoViewerFragment per photo_files entry. It keeps weak references to the live
	 * fragments by position, so the caption toggle can reach them without keeping destroyed pages
	 * in memory.
	 */
	public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by page position. Entries stay after destroyItem but hold cleared references,
		 * which read back as null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> oldFragmentRef = fragmentRefs.get(position);

			// Clear the weak reference
			if(oldFragmentRef != null) {
				oldFragmentRef.clear();
			}
		}

		@Override
		public int getCount() {
            // Reads the array again on each call, so the page count always equals the number of
            // photo file entries.
            return getResources().getStringArray(R.array.Photogallery_1583037309_e78c16167c_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
            Resources res = getResources();
			if(res != null) {
				// All three arrays are read at the same position, so the title and caption arrays
				// need at least as many entries as the file array.
				final String[] imageFiles = res.getStringArray(R.array.Photogallery_1583037309_e78c16167c_photo_files);
				final String[] titles = res.getStringArray(R.array.Photogallery_1583037309_e78c16167c_photo_titles);
				final String[] captions = res.getStringArray(R.array.Photogallery_1583037309_e78c16167c_photo_captions);

				if(imageFiles != null && titles != null && captions != null) {
                    // The caption state is fixed when the fragment is created; later toggles reach
                    // it through fragmentRefs.
                    return PhotoViewerFragment.newInstance("Photogallery_1583037309_e78c16167c/gallery_2/" + imageFiles[position],
							titles[position],
							captions[position],
                            captionsVisible, viewerSettings);
				}
			}

			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns an existing fragment for the slot or creates one through
			// getItem.
			Object o = super.instantiateItem(container, position);
			if(o != null) {
				// Keep a weak reference so the fragment can be found later.
				PhotoViewerFragment pvf = (PhotoViewerFragment)(o);

				// The old reference is cleared before it is replaced, so a stale entry can never
				// point at a fragment that has left this slot.
				WeakReference<Fragment> oldFragmentRef = fragmentRefs.get(position);
				if (oldFragmentRef != null) {
					oldFragmentRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<>(pvf));
			}
			return o;
		}
	}

	/**
	 * Inner class, so it reads and clears the outer activity's wallpaperSetPending flag.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {

		private WallpaperSetReceiver() {
			super();
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes made while no set is pending are ignored; the flag is cleared
			// after one toast, so a single set shows at most one message.
			if(wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
