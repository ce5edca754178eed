/*
 * Shows a swipeable gallery of photos bundled as app assets, with one PhotoViewerFragment per
 * page, and lets the user toggle captions, share the current photo or set it as the device
 * wallpaper. Photo names, titles and captions come from three parallel string arrays in resources,
 * and PhotoPagerAdapter builds pages from them. The adapter keeps weak references to live
 * fragments so the activity can push the shared captionsShown flag to each one. A wallpaper
 * request first passes a storage-permission check, then either streams the asset into
 * WallpaperManager or copies it to public Pictures storage and offers it through an
 * ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in onDestroy
 * reports success for wallpaper changes this activity started.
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
import android.content.res.AssetManager;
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
import android.view.MenuInflater;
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

public class Photogallery_1583037198_8f6bda2aa4_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	int pendingIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" extra and opens the pager on that page.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; when false, no wallpaper menu entries are added and
	 * setAsWallpaper and attachAsWallpaper do nothing.
	 */
	private boolean wallpaperEnabled = !DeviceWallpaperSupport.isUnsupported();
	/**
	 * Gates the share menu items and both share intent builders, which return null when it is
	 * false.
	 */
	private boolean shareEnabled = true;
	/**
	 * When false, the captions option item is removed from the menu; it also seeds captionsShown
	 * when there is no saved state.
	 */
	private boolean captionsEnabled = true;

	/**
	 * A single instance is kept so that onDestroy can unregister the same object that onCreate
	 * registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Set to true just before a direct setStream call, so the receiver shows its toast only for
	 * changes this activity started; cleared by the receiver or when setStream fails.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption visibility shared by all pages. It is passed to each new fragment in getItem, pushed
	 * to live fragments on toggle and on page changes, and saved under "CaptionState".
	 */
	private boolean captionsShown = captionsEnabled;

	/**
	 * Stays null until onCreate; it must be set before the adapter is created because getItem
	 * hands it to every fragment.
	 */
	private PhotoSettings viewerSettings = null;

	private static ActivityNavHelper parentChecker = new ActivityNavHelper();

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	* Get title of activity for use in analytics event recording.
	*/
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1583037198_8f6bda2aa4_activity_title);
	}

	/**
	* Get activity type for use in analytics event recording.
	*/
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned counterparts. For example,
	 * UnpinnedNoImage becomes PinnedNoImage, and any other style id is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int defaultResId = super.getDetailOverridesResId();
		
		if (defaultResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (defaultResId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		
		return defaultResId;
	}

	/**
	* Set the content view for this activity.
	*/
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	* Receiver that detects when a system wallpaper change has occurred
	*/
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		/**
		 * Fires for every system wallpaper change. Clearing the flag after the toast means a later
		 * change made by another app shows nothing.
		 */
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (Photogallery_1583037198_8f6bda2aa4_Content.this.wallpaperPending) 
			{
				Toast toast1 = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast1.show();
				Photogallery_1583037198_8f6bda2aa4_Content.this.wallpaperPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1583037198_8f6bda2aa4_activity_title);

		// Saved state wins over the default; a missing key falls back to true.
		if (savedInstanceState != null) captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		else captionsShown = captionsEnabled;

		// Fetched before the adapter below is created, because the adapter passes it to each
		// fragment it builds.
		viewerSettings = PhotoSettings.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// ===== Initialise the fragment page viewer

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts a 16dp gap between pages into pixels for this screen; at a density of 2.0 that
		// is 32 px.
		viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		// The activity listens itself, so the caption state follows pages as they scroll and are
		// selected.
		viewPager.setOnPageChangeListener(this);

		if (useIntentIndex)
		{
			// Handle any initial page index setting implemented via passing
			// in an intent
			Bundle extras = getIntent().getExtras();
			int intentIndex = -1;

			if (extras != null)
			{
				// The -1 default marks a missing extra, so only a real index moves the pager, and
				// it does so without a scroll animation.
				intentIndex = extras.getInt("index_position", -1);
			}

			if (intentIndex != -1)
			{
				viewPager.setCurrentItem(intentIndex, false);
			}
		}

		// onDelayedAdLoad repeats this same banner load into contentAdLayout when the delayed
		// trigger fires.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	/**
	* Load the content ad when delayed ad loading is triggered.
	*/
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Uses the same key and default as onCreate and runs before super, so the flag is set
		// before the superclass restores its state.
		if (savedInstanceState != null) captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		// Group ids 1 and 3 are what onContextItemSelected switches on; both items use item id 0,
		// so the id alone cannot tell them apart.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	/**
	* Unregister the wallpaper change receiver.
	*/
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; leaving it out would leak the receiver
		// after the activity is gone.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			// Option item: Captions
			case R.id.captions:

				// Toggle option state
				captionsShown = !captionsShown;

				// Apply option change to current page
				int selectedItem = viewPager.getCurrentItem();
				// The current page is updated with effects on, and every other live page with
				// effects off.
				setFragmentCaptions(selectedItem, captionsShown, true);

				// Only fragments still held in the weak cache are touched. Pages without a live
				// fragment pick up the new flag later, because getItem passes captionsShown to
				// each fragment it creates.
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					// Look up the cached fragment for this page, if still alive
					Fragment cachedFragment = null;
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragments.get(i);

					if (fragmentRef != null)
					{
						cachedFragment = fragmentRef.get();
					}

					// The cast holds because instantiateItem caches only PhotoViewerFragment
					// instances.
					PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;

					if ((i != selectedItem) && (fragment != null))
					{
						fragment.setCaptionVisibility(captionsShown, false);
					}
				}

				// Nothing more to do
				return true;

			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;

			case R.id.share:
				// A null chooser means sharing is off, there is no photo at this index, or the
				// copy failed; in each case nothing is started.
				Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
				if (shareChooser != null) startActivity(shareChooser);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		// The menu is inflated first, then entries are removed according to the flags. The share
		// item is added in code with the R.id.share id, so the switch in onOptionsItemSelected
		// matches it.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (!captionsEnabled) menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled)
		{
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if (shareItem != null)
			{
				// Pins the share item to the toolbar as an icon rather than leaving it in the
				// overflow.
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	* Handle Context menu events
	*/
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// item has been selected, handle it accordingly
		int selectedItem = viewPager.getCurrentItem();

		if (selectedItem != -1)
		{
			// Dispatches on group id because both added context items share item id 0. Group 2 is
			// consumed without any action.
			switch (item.getGroupId())
			{
				case 1:    // Set as wallpaper
					if (wallpaperEnabled) setWallpaperWithPermission();
					return true;

				case 2:    // Save photo to device
					return true;

				case 3:    // Share Chooser
					if (shareEnabled)
					{
						Intent shareChooser = createShareChooser(selectedItem);
						if (shareChooser != null) startActivity(shareChooser);
					}

					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	private void setWallpaperWithPermission()
	{
		// Records the pending request code so that the rationale dialog's OK button can pass it to
		// requestPermissions.
		storagePermissionRequest = STORAGE_WALLPAPER_PERMISSION;

		// Write access is needed because the attach path writes a copy into public Pictures
		// storage. If access is already granted, the wallpaper is set at once; otherwise the
		// result arrives in onRequestPermissionsResult.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// Ensure application has permission to access device storage
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Display, from a dialog, the relevant application permission
				//  request retrieved from the application resources
				DialogInterface.OnClickListener dialogOnClickListener =
					new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick(DialogInterface dialog, int which)
						{
							switch (which)
							{
								case DialogInterface.BUTTON_POSITIVE:
									// Only OK requests the permission; Cancel reaches the default
									// branch and does nothing.
									ActivityCompat.requestPermissions(Photogallery_1583037198_8f6bda2aa4_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
									break;
								default:
									break;
							}
						}
					};

				showPermissionRationale(getString(R.string.file_save_permission_request), dialogOnClickListener);
			} else {
				// Request required permission to access storage
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_WALLPAPER_PERMISSION);
			}
		} else {
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	* Callback received when a permissions request has been completed.
	*
	* @param requestCode  - Request identification code
	* @param permissions  - Requested permissions
	* @param grantResults - Permission results
	*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case STORAGE_WALLPAPER_PERMISSION:
				// grantResults can be empty when the request is interrupted, so its length is
				// checked first. The page used is the one current when the result arrives.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					setAsWallpaper(viewPager.getCurrentItem());
				}

				break;
			default:
				// Request codes other than the wallpaper one are left to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Both buttons share one listener, which tells them apart by the which argument.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener)
	{
		// Display application permission rationale to user, where appropriate
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setNegativeButton(android.R.string.cancel, onClickListener);

		// Display the rationale dialog
		builder.create().show();
	}

	/**
	 * Looks up the image by its absolute path in the DATA column. A match gives a content URI
	 * built from the row id. With no match, a row is inserted if the file exists; otherwise the
	 * result is null.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile)
	{
		String filePath = imageFile.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{android.provider.MediaStore.Images.Media._ID}, android.provider.MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

		try
		{
			// Retrieve media store image content URI
			if ((cursor != null) && cursor.moveToFirst())
			{
				// For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
				int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else {
				// Create a content URI, if not already included in media store
				if (imageFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put(android.provider.MediaStore.Images.Media.DATA, filePath);
					// insert can itself return null, which the caller checks before building the
					// attach intent.
					return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}

				return null;
			}
		} finally
		{
			// The cursor is closed on every return path
			if (cursor != null) cursor.close();
		}
	}

	private Uri savePhotoToGallery(int index, boolean saveForWallpaper)
	{
		Uri newFileUri = null;

		// Attempt to locate a photo with the index specified
		String photoPath = getPhotoPath(index);

		if (photoPath != "")
		{
			Uri photoUri = Uri.parse(photoPath);

			if (photoUri != null)
			{
				// Retrieve identifiers required to save the photo
				String filename = photoUri.getLastPathSegment();
				// The extension keeps its dot; "sunset.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				String newFilename;

				if (saveForWallpaper)
				{
					// Save file with wallpaper filename prefix (only used where required)
					if ((filename != null) && !"".equals(filename))
					{
						extension = filename.substring(filename.lastIndexOf("."));
					} else {
						filename = "image";
						extension = ".jpg";
					}

					// In wallpaper mode the base name is replaced, so "sunset.png" is saved as
					// wallpaper.png, or as wallpaper1.png if that file already exists.
					newFilename = "wallpaper";
				} else {
					// Determine photo filename
					if ((filename != null) && !"".equals(filename))
					{
						newFilename = filename;
					} else {
						newFilename = "image";
						extension = ".jpg";
					}
				}

				// Determine storage location
				File externalStoreDestinationDir;

				// Both branches resolve to the same Pictures subfolder; the older branch only
				// builds the path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					externalStoreDestinationDir = new File(Environment.getExternalStoragePublicDirectory
							(Environment.DIRECTORY_PICTURES), File.separator + "supercool bart art wallpaper 2020");
				} else {
					externalStoreDestinationDir = new File(Environment.getExternalStorageDirectory() 
					+ File.separator + "Pictures" + File.separator + "supercool bart art wallpaper 2020");
				}

				// Create the required target directory
				if (!externalStoreDestinationDir.exists()) externalStoreDestinationDir.mkdirs();

				// Derive a unique file identifier and name
				String newFileUriString = externalStoreDestinationDir.getAbsolutePath();

				// Passes the directory, base name and extension separately so that uniqueFileUri
				// can put a counter between the name and the extension.
				if (newFileUriString != null)
				{
					// Retrieve a unique uri for the new image file
					newFileUriString = uniqueFileUri(newFileUriString, newFilename, extension);
				}

				// Attempt to output new file to defined gallery location
				if (newFileUriString != null)
				{
					newFileUri = Uri.parse(newFileUriString);
					File newFile = null;

					if (newFileUri != null)
					{
						newFile = new File(newFileUri.getPath());
					}

					if (newFile != null)
					{
						try
						{
							// openFd needs the asset stored uncompressed in the package. An
							// IOException is printed and the partial file deleted; newFileUri is
							// still returned, but names no file.
							copyAssetToFile(getResources().getAssets().openFd(photoPath), newFile);

							// Broadcast file save operation to update media datastore
							sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
						} catch (IOException ex)
						{
							ex.printStackTrace();
							newFile.delete();
						}
					}
				}
			}
		}

		return newFileUri;
	}

	/**
	 * Copies the asset in 8 KB chunks and writes only bytesReadCount bytes each time, so a last
	 * read of 3000 bytes writes exactly 3000. Read errors are printed and rethrown so the caller
	 * can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try
		{
			// Open input and output streams
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			// Copy file data
			byte[] tempBytes = new byte[8192];
			int bytesReadCount;

			// read returns -1 only at end of stream, which ends the loop.
			while ((bytesReadCount = in.read(tempBytes)) != -1)
			{
				out.write(tempBytes, 0, bytesReadCount);
			}

		} catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		} finally
		{
			try
			{
				// Ensure streams always closed
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	
	/**
	 * Turns an index into an asset path by prefixing the gallery folder; for example, an entry
	 * "a.jpg" becomes "Photogallery_1583037198_8f6bda2aa4/gallery_1/a.jpg". An index out of range
	 * or an empty entry yields an empty string.
	 */
	private String getPhotoPath(int index)
	{
		String photoPath = "";

		// Attempt to locate a photo with the index specified
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1583037198_8f6bda2aa4_photo_files);

		if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index]))
		{
			photoPath = "Photogallery_1583037198_8f6bda2aa4/gallery_1/" + photoFiles[index];
		}

		return photoPath;
	}

	/**
	 * Tries name plus extension first, then inserts 1, 2 and so on until no file exists. If
	 * wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
	 */
	private static String uniqueFileUri(String destPath, String filename, String fileExtension)
	{
		String fileUriString;
		String newFilename = filename + fileExtension;
		int counter = 0;

		// Check file identifier not already used, before returning it
		File uniqueFile = new File(destPath, newFilename);

		while (uniqueFile.exists())
		{
			counter++;

			// Generate a new file URI
			newFilename = filename + counter + fileExtension;

			// Check file identifier not already used, before re-testing
			uniqueFile = new File(destPath, newFilename);
		}

		fileUriString = "file://" + destPath + File.separator + newFilename;

		return fileUriString;
	}

	/**
	 * Wraps the share intent in a system chooser titled from share_using, or returns null when no
	 * intent could be built.
	 */
	private Intent createShareChooser(int index)
	{
		if (shareEnabled)
		{
			Intent shareIntent = createShareIntent(index);
			if (shareIntent != null) return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}

		return null;
	}

	/**
	* Build share intent for the image at the given index.
	*/
	private Intent createShareIntent(int index)
	{
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			// Attempt to locate a photo with the index specified
			String photoPath = getPhotoPath(index);

			if (photoPath != "")
			{
				// Use a copy of the asset file for sharing
				String extension = photoPath.substring(photoPath.lastIndexOf("."));
				// A millisecond timestamp plus the asset's extension keeps each share copy
				// distinct, for example a millisecond count followed by ".png".
				String outputFilename = System.currentTimeMillis() + extension;
				File outputFile = new File(getFilesDir(), outputFilename);
				Uri outputUri = null;

				// Both streams are closed when the try ends, also when the copy fails
				try (InputStream inputStream = getAssets().open(photoPath);
					FileOutputStream fos = new FileOutputStream(outputFile))
				{
					byte[] buffer = new byte[1024];
					int length;

					// Copy the entire resource into the new output file
					while ((length = inputStream.read(buffer, 0, 1024)) > 0)
					{
						fos.write(buffer, 0, length);
					}

					// FileProviderWrapper turns the copy in getFilesDir() into a content URI under
					// the package name plus ".provider". The read-grant flag lets the receiving
					// app open it.
					outputUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);

					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
					return shareIntent;

				} catch (Exception ex)
				{
					// Any failure in opening, copying or resolving the URI yields null, so no
					// chooser is shown.
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Streams the asset straight into WallpaperManager only on releases before Gingerbread that
	 * lack attach support; every other case goes through attachAsWallpaper.
	 */
	private void setAsWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsAttachData())
			{
				String photoPath = getPhotoPath(index);

				if (photoPath != "")
				{
					try
					{
						// Set before setStream so the receiver's toast fires for the change this
						// call triggers.
						wallpaperPending = true;

						AssetManager assetManager = getResources().getAssets();
						InputStream inputStream = assetManager.open(photoPath);

						WallpaperManager manager = WallpaperManager.getInstance(Photogallery_1583037198_8f6bda2aa4_Content.this);
						try
						{
							manager.setStream(inputStream);
						} finally
						{
							inputStream.close();
						}

						getActivityTitleForAnalytics();

					} catch (IOException ex)
					{
						wallpaperPending = false;
						Toast toast1 = Toast.makeText(Photogallery_1583037198_8f6bda2aa4_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast1.show();
					}
				}
			} else {
				attachAsWallpaper(index);
			}
		}
	}

	/**
	 * Saves a copy of the photo, resolves its media store URI and offers it through an
	 * ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it opens the
	 * WallpaperCompat fallback or streams the asset directly.
	 */
	private void attachAsWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			String photoPath = getPhotoPath(index);

			if (photoPath != "")
			{
				// wallpaperEnabled is true here, so the saved copy gets the "wallpaper" base name.
				Uri photoUri = savePhotoToGallery(index, wallpaperEnabled);
				Uri contentUri = 
				getMediaStoreUri(Photogallery_1583037198_8f6bda2aa4_Content.this, new File(photoUri.getPath()));

				if (contentUri != null)
				{
					// Offer the saved image to apps that can use it, e.g. as wallpaper
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");

					// Both grant flags go on the inner intent, so the app picked in the chooser
					// can open the media store URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException ex)
					{
						// Reached only when no activity can handle the chooser.
						if (WallpaperCompat.hasFallback())
						{
							WallpaperCompat.openFallback(Photogallery_1583037198_8f6bda2aa4_Content.this);
						}
						else
						{
							try
							{
								if (photoPath != "")
								{
									try
									{
										// Uses the same direct stream as setAsWallpaper, with the
										// same pending flag and failure toast.
										wallpaperPending = true;

										AssetManager assetManager = getResources().getAssets();
										InputStream inputStream = assetManager.open(photoPath);

										WallpaperManager manager = WallpaperManager.getInstance(Photogallery_1583037198_8f6bda2aa4_Content.this);
										try
										{
											manager.setStream(inputStream);
										} finally
										{
											inputStream.close();
										}

										getActivityTitleForAnalytics();
									}

									catch (IOException e)
									{
										wallpaperPending = false;
										Toast toast = Toast.makeText(Photogallery_1583037198_8f6bda2aa4_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
										toast.show();
									}
								}
							}
							catch (NullPointerException e) { }
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one PhotoViewerFragment per entry in the photo arrays. Live fragments are cached by
	 * position so the activity can update their captions.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak references let the activity reach live pages without keeping destroyed fragments in
		 * memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public final Fragment getItem(int position)
		{
			// Indexes all three parallel arrays with the same position, while getCount uses only
			// photo_files, so the titles and captions arrays need at least as many entries.
			Photogallery_1583037198_8f6bda2aa4_Content activity = Photogallery_1583037198_8f6bda2aa4_Content.this;
			String[] photoFiles = null;
			String[] photoTitles = null;
			String[] photoCaptions = null;
			Resources res = activity.getResources();
			if (res != null)
			{
				photoFiles = res.getStringArray(R.array.Photogallery_1583037198_8f6bda2aa4_photo_files);
				photoTitles = res.getStringArray(R.array.Photogallery_1583037198_8f6bda2aa4_photo_titles);
				photoCaptions = res.getStringArray(R.array.Photogallery_1583037198_8f6bda2aa4_photo_captions);
			}

			if (photoFiles != null && photoTitles != null && photoCaptions != null)
			{
				// Uses the same folder prefix as getPhotoPath, so each page shows the same asset
				// that sharing and wallpaper use.
				return PhotoViewerFragment
						.newInstance("Photogallery_1583037198_8f6bda2aa4/gallery_1/" + photoFiles[position], 
						photoTitles[position],
						photoCaptions[position],
						captionsShown, 
						viewerSettings);
			}

			return null;
		}

		@Override
		public final int getCount()
		{
			// Re-reads the resource array on every call.
			return getResources().getStringArray(R.array.Photogallery_1583037198_8f6bda2aa4_photo_files).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// super returns the fragment already added for this position, or builds one through
			// getItem.
			Object fragment = super.instantiateItem(container, position);

			if (fragment != null)
			{
				PhotoViewerFragment photoViewFragment = (PhotoViewerFragment) fragment;

				// Cache fragment
				WeakReference<Fragment> fragmentRef = fragments.get(position);

				if (fragmentRef != null)
				{
					// Clears the old reference before replacing it, so any earlier holder of that
					// reference sees null.
					fragmentRef.clear();
				}

				fragments.put(position, new WeakReference<Fragment>(photoViewFragment));
			}

			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object obj)
		{
			super.destroyItem(container, position, obj);

			// Clear reference to this fragment
			WeakReference<Fragment> fragmentRef = fragments.get(position);

			if (fragmentRef != null)
			{
				// The map entry stays, but its get() now returns null, so the caption loop in
				// onOptionsItemSelected skips this position.
				fragmentRef.clear();
			}
		}
	}

	/**
	* The number of the storage permission request for getting permission to
	* allow the file being viewed to be saved to device external storage
	*/
	private static final int STORAGE_WALLPAPER_PERMISSION = 2;

	// Value storing type of most recently received permissions request (call)
	private int storagePermissionRequest;

	/**
	 * Set in onCreate; the options menu, the page listener and setFragmentCaptions all rely on it.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{
		// While dragging, both this page and the next can be on screen, so both get the current
		// caption flag; a position past the last page is ignored by setFragmentCaptions.
		setFragmentCaptions(position, captionsShown, false);
		setFragmentCaptions(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		viewPager.currentView = null;
		setFragmentCaptions(position, captionsShown, false);
	}

	/**
	 * Checks bounds, then uses instantiateItem to get the existing fragment or create one, which
	 * also refreshes the adapter's weak cache.
	 */
	private void setFragmentCaptions(int position, boolean captionsShown, boolean effects)
	{
		if (position >= 0) if (position < pagerAdapter.getCount())
		{
			PhotoViewerFragment fragment;

			if ((fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position)) != null)
			{
				fragment.setCaptionVisibility(captionsShown, effects);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "CaptionState", the key read back in onCreate and onRestoreInstanceState.
		if (outState != null) outState.putBoolean("CaptionState", captionsShown);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
