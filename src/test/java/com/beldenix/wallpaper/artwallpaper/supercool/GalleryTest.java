/*
 * Runs every test once for each gallery activity. The constructor resolves the activity class by
 * name and derives the asset folder and the expected titles from one parameter row. The helpers
 * open the activity through an ActivityController, reach pages through the pager's adapter, and
 * idle the main looper after each UI action so that queued callbacks and fades complete. The tests
 * cover opening, the banner, captions, the context menu, Up navigation, sharing, and wallpaper
 * saving with its permission and fallback paths.
 */
package com.beldenix.wallpaper.artwallpaper.supercool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The storage permission needed to save a wallpaper.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each row holds the gallery prefix, the asset folder index, the toolbar title and three photo
     * titles, passed in that order to the constructor; {0} labels each run with its prefix.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {"Photogallery_1583037003_cbae55e899", 0, "Gallery One", "Red", "Orange", "Yellow"},
                {"Photogallery_1583037198_8f6bda2aa4", 1, "Gallery Two", "Green", "Teal", "Blue"},
                {"Photogallery_1583037309_e78c16167c", 2, "Gallery Three", "Indigo", "Violet", "Pink"}});
    }

    private final Class<? extends AppCompatActivity> activityClass;
    private final String folder;
    private final String title;
    private final String[] photoTitles;
    private ActivityController<? extends AppCompatActivity> controller;
    private AppCompatActivity activity;

    @SuppressWarnings("unchecked")
    public GalleryTest(String gallery, int index, String title, String first, String second, String third) throws ClassNotFoundException {
        // Class.forName returns Class<?>, hence the unchecked cast. For row two the name becomes
        // the package plus ".Photogallery_1583037198_8f6bda2aa4_Content".
        this.activityClass = (Class<? extends AppCompatActivity>) Class.forName(getClass().getPackage().getName() + "." + gallery + "_Content");
        // For row two this gives "Photogallery_1583037198_8f6bda2aa4/gallery_1/".
        this.folder = gallery + "/gallery_" + index + "/";
        this.title = title;
        this.photoTitles = new String[]{first, second, third};
    }

    private void open(Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible. The
        // controller is kept so that a test can recreate the activity.
        controller = Robolectric.buildActivity(activityClass, intent).setup();
        activity = controller.get();
    }

    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    private PhotoViewPager pager() {
        return (PhotoViewPager) activity.findViewById(R.id.pager);
    }

    private View page(int position) {
        // Reaches the fragment at a position through the adapter's instantiateItem and returns its
        // view. Tests call it only for the current page or a neighbour, pages the pager has
        // already built.
        return ((Fragment) pager().getAdapter().instantiateItem(pager(), position)).getView();
    }

    private String pageTitle(int position) {
        return ((TextView) page(position).findViewById(R.id.photo_title)).getText().toString();
    }

    private boolean captionShown(int position) {
        View panel = page(position).findViewById(R.id.caption_panel);
        // A panel counts as shown only when it is both VISIBLE and fully opaque, so a panel
        // mid-fade, or one left at alpha 0, fails the check.
        return panel.getVisibility() == View.VISIBLE && panel.getAlpha() == 1f;
    }

    private void swipeTo(int position) {
        // Without smooth scrolling the page change is immediate; idling the looper then runs the
        // queued page-change callbacks.
        pager().setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickMenu(int id) {
        shadowOf(activity).clickMenuItem(id);
        // Advancing the clock by one second lets caption fades finish and their end actions run
        // before a test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream, so callers can
        // pass a freshly opened stream inline.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] photo(int position) throws IOException {
        // Positions count from 0 but asset names count from 1, so position 1 reads photo_2.jpg.
        return read(activity.getAssets().open(folder + "photo_" + (position + 1) + ".jpg"));
    }

    /** Long-presses the current photo and returns the context menu that opens. */
    private android.app.AlertDialog longPressPhoto() {
        assertTrue(page(pager().getCurrentItem()).findViewById(R.id.photo).performLongClick());
        // The context menu appears as a platform AlertDialog, unlike the support AlertDialog that
        // the permission rationale uses.
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clickContextItem(String itemTitle) {
        ListView items = longPressPhoto().getListView();
        // Clicks every entry whose title matches. With no match nothing is clicked, and the
        // caller's later assertions fail instead.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(itemTitle)) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingShowsThePhotosAndStartsAtTheGivenIndex() {
        open();
        assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(0, pager().getCurrentItem());
        assertEquals(photoTitles[0], pageTitle(0));
        assertNotNull(((ImageView) page(0).findViewById(R.id.photo)).getDrawable());

        // The index_position extra picks the starting page; 2 opens the third photo.
        open(new Intent(RuntimeEnvironment.getApplication(), activityClass).putExtra("index_position", 2));
        assertEquals(2, pager().getCurrentItem());
        assertEquals(photoTitles[2], pageTitle(2));

        // The out-of-range value -1 falls back to the first page.
        open(new Intent(RuntimeEnvironment.getApplication(), activityClass).putExtra("index_position", -1));
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void openingShowsOneBanner() {
        open();
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        // Exactly one child is expected: AdLoader.loadBanner removes all views before adding its
        // banner, so repeated loads can't stack banners.
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void swipingBringsThePageCaptionIntoLine() {
        open();
        // The next page's caption falls out of line with the gallery's caption state.
        ((PhotoViewerFragment) pager().getAdapter().instantiateItem(pager(), 1)).setCaptionVisibility(false, false);
        assertFalse(captionShown(1));

        swipeTo(1);

        assertTrue(captionShown(1));
        assertEquals(photoTitles[1], pageTitle(1));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        open();
        // Each click flips the gallery's caption state. The first click hides captions on page 0
        // and on its built neighbour page 1, so every live page is updated, not only the current
        // one.
        clickMenu(R.id.captions);
        assertFalse(captionShown(0));
        assertFalse(captionShown(1));
        // The fade ends in GONE rather than INVISIBLE, so the hidden panel takes no space.
        assertEquals(View.GONE, page(0).findViewById(R.id.caption_panel).getVisibility());

        clickMenu(R.id.captions);
        assertTrue(captionShown(0));
        assertTrue(captionShown(1));

        // The third click hides captions again before the recreate. Afterwards they stay hidden on
        // the rebuilt page 0 and on page 2, which is first built after recreation.
        clickMenu(R.id.captions);
        controller.recreate();
        activity = controller.get();
        assertFalse(captionShown(0));
        swipeTo(2);
        assertFalse(captionShown(2));

        clickMenu(R.id.captions);
        assertTrue(captionShown(2));
    }

    @Test
    public void longPressOpensTheContextMenu() {
        open();
        ListView items = longPressPhoto().getListView();
        // Exactly two entries are expected, in this order.
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
        assertEquals("Share", ((MenuItem) items.getAdapter().getItem(1)).getTitle().toString());
    }

    @Test
    public void upReturnsToTheLauncher() {
        open();
        // The Up arrow is shown, so isParentReachable is true for the galleries.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        clickMenu(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void assertSharesPhoto(int position) throws IOException {
        // getNextStartedActivity removes the oldest recorded start and returns it, or null when
        // none is left.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The shared bytes, read back through the content resolver, must equal the photo asset's
        // bytes.
        assertArrayEquals(photo(position), read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void shareHandsOnTheCurrentPhoto() throws Exception {
        // FileProvider keeps the files folder of the first test that shared; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible and is read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        open();
        swipeTo(1);
        // Sharing is tried from the options menu on page 1 and from the context menu on page 2, so
        // the shared file must follow the current page.
        clickMenu(R.id.share);
        assertSharesPhoto(1);

        swipeTo(2);
        clickContextItem("Share");
        assertSharesPhoto(2);

        // A copy that can't be written shares nothing: the files folder is made a plain file.
        File files = activity.getFilesDir();
        // The copies are deleted first because File.delete removes only an empty directory.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        // With a plain file where the files directory was, writing the copy fails.
        assertTrue(files.delete() && files.createNewFile());
        clickMenu(R.id.share);
        // A failed copy must start no chooser at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private File savedWallpaper(String name) {
        // The photo is saved in a fixed subfolder of the public Pictures directory, under the
        // exact names asserted below.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "supercool bart art wallpaper 2020/" + name);
    }

    private void assertWallpaperChooser(String name, int position) throws IOException {
        File saved = savedWallpaper(name);
        assertArrayEquals(photo(position), read(new FileInputStream(saved)));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The latest insert statement is the one recorded for this save; its DATA column must hold
        // the saved file's absolute path.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        // The attach-data URI points into MediaStore's external images, not to a FileProvider URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndOffersIt() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        open();
        swipeTo(1);
        clickMenu(R.id.set_as_wallpaper);
        // The first save is named wallpaper.jpg. A second save of the same photo becomes
        // wallpaper1.jpg, so the earlier file is not overwritten.
        assertWallpaperChooser("wallpaper.jpg", 1);

        clickContextItem("Set as wallpaper");
        assertWallpaperChooser("wallpaper1.jpg", 1);
    }

    @Test
    public void setAsWallpaperAsksForThePermission() throws IOException {
        open();
        clickMenu(R.id.set_as_wallpaper);
        // Request code 2 is used both for the request and for the results passed back below.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // After a denial nothing is started and no file is written.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(savedWallpaper("wallpaper.jpg").exists());

        // A later grant carries out the pending save of the current photo, which is at position 0.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertWallpaperChooser("wallpaper.jpg", 0);
    }

    @Test
    public void onlyTheRationalesPositiveButtonRequests() {
        // Forcing the rationale makes a dialog appear before any permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        open();
        clickMenu(R.id.set_as_wallpaper);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The negative button closes the dialog without requesting the permission.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        clickMenu(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserThePhotoIsSetDirectly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        open();
        // A wallpaper-changed broadcast that arrives before any direct set shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // chooser can't open and the app sets the bitmap itself through WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenu(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two broadcasts after the direct set give exactly one toast, so only the first change is
        // announced.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
