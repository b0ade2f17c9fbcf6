/*
 * Exercises the main screen's three tabs, recent images, recent videos and saved copies, and the
 * viewers they open, against real files in Robolectric's external storage. setUp resets the static
 * state a test would otherwise inherit in this JVM, FileProvider's root cache, the Constants lists
 * that hold each tab's items and each fragment's RESUME_FROM_ACTIVITY flag, and makes AsyncTasks
 * run inline. file writes small media with a chosen modification time so each test fixes the sort
 * order; start launches the screen with the preferences of a later launch and tab selects a tab
 * and returns its fragment. Share actions are read back by unwrapping the chooser intent.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SquareFrameLayout;
import com.bradetro.statussaver.whats.story.downloader.Fragments.RecentImageListFragment;
import com.bradetro.statussaver.whats.story.downloader.Fragments.RecentVideoListFragment;
import com.bradetro.statussaver.whats.story.downloader.Fragments.SavedListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The three tabs of the main screen and the viewers they open. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp for each test, since each test gets its own external storage directory.
     */
    private File statuses, camera;
    /**
     * Kept so tests can drive the main screen's lifecycle after start.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read first in a static map; each test has its own storage dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the tabs' tasks finish on the next idle
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tabs keep their items in these static lists; fresh lists keep an earlier test's
        // files out of this test's counts.
        Constants.mRecentImageList = new ArrayList<>();
        Constants.mRecentVideoList = new ArrayList<>();
        Constants.mRecentStatus = new ArrayList<>();
        RecentImageListFragment.RESUME_FROM_ACTIVITY = false;
        RecentVideoListFragment.RESUME_FROM_ACTIVITY = false;
        SavedListFragment.RESUME_FROM_ACTIVITY = false;
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Both folders exist and are empty at the start of every test.
        statuses.mkdirs();
        camera.mkdirs();
    }

    /**
     * time is in seconds: setLastModified takes milliseconds, so 1000 becomes 1,000,000 ms, and
     * whole seconds keep the order exact on file systems that round to the second.
     */
    private static File file(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Video names get a short fixed body; other names get a 4×4 bitmap compressed as PNG
            // for .png and JPEG otherwise, so they decode as images.
            if (name.endsWith(".mp4") || name.endsWith(".3gp")) out.write(new byte[]{0, 0, 0, 24});
            else Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(time * 1000);
        return f;
    }

    private static void idle() {
        // 200 ms of fake time also runs tasks posted with short delays, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private MainActivity start() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
        SharedPreferences.setSharedPrefData(app, "theme", "Sunset Orange");
        SharedPreferences.setSharedPrefData(app, "firstLaunchsticker", "1");
        // A missing key reads as "0", so the default is written only when a test has not set its
        // own; three columns set first survive start.
        if (SharedPreferences.getSharedPrefData(app, "gridColumn").equals("0")) {
            SharedPreferences.setSharedPrefData(app, "gridColumn", "2 in portrait(4 in landscape)");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    private static <T extends Fragment> T tab(MainActivity a, int index, Class<T> type) {
        // Selecting and idling lets the pager create the fragment before the search.
        a.tabLayout.getTabAt(index).select();
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of the wanted type; the tab index plays no part
            // in the search.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void tap(GridView grid, int position) {
        // The position serves as child index and id, which holds only while the grid's first row
        // is at the top.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private String[] savedNames(String prefix) {
        return camera.list((dir, name) -> name.startsWith(prefix));
    }

    private void installWhatsApp() {
        // Installing the package makes it count as present; the launcher entry below lets a launch
        // intent for it resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = Constants.WHATSAPP_PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = Constants.WHATSAPP_PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = Constants.WHATSAPP_PKG;
        home.activityInfo.name = "Home";
        // getLaunchIntentForPackage looks for a MAIN/LAUNCHER activity in the package, so without
        // this no launch intent is found.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Constants.WHATSAPP_PKG), home);
    }

    private static Intent chosen(Intent chooser) {
        // Checks the chooser wrapper and returns the intent it offers.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void recentImagesNewestFirstInGridColumnsSaveIconAndLongPressActions() throws Exception {
        // The video stays out of the image tab; the rest sort newest first as new.png, photo.jpeg,
        // old.jpg.
        File old = file(statuses, "old.jpg", 1000);
        file(statuses, "photo.jpeg", 1500);
        file(statuses, "new.png", 2000);
        file(statuses, "clip.mp4", 3000);
        SharedPreferences.setSharedPrefData(app, "gridColumn", "3 in portrait(5 in landscape)");
        RecentImageListFragment f = tab(start(), 0, RecentImageListFragment.class);
        assertEquals(3, f.gridView.getCount());
        assertEquals("new.png", Constants.mRecentImageList.get(0).getName());
        assertEquals("photo.jpeg", Constants.mRecentImageList.get(1).getName());
        // The "3 in portrait" setting gives three columns.
        assertEquals(3, f.gridView.getNumColumns());

        View cell = f.gridView.getChildAt(2);
        // Cell 2 is old.jpg; its download icon copies it to camera under a wa_img_ name, records
        // old.jpg in Dbhelper and swaps the icons.
        cell.findViewById(R.id.imgdownload).performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.imgdownload).getVisibility());
        assertTrue(new Dbhelper(app).getsavesData("old.jpg"));
        assertTrue(savedNames("wa_img_")[0].matches("wa_img_\\d{17}\\.jpg"));
        idle();

        f.gridView.setItemChecked(0, true); // what a long press does in the modal choice mode
        // Select all acts on the selection opened by the line above, checking all three cells.
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        assertEquals(3, f.gridView.getCheckedItemCount());
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_download, 0);
        idle();
        // Download all ends the selection, clearing mActionMode.
        assertNull(f.mActionMode);
        assertTrue(new Dbhelper(app).getsavesData("new.png"));
        assertEquals(3, savedNames("wa_img_").length); // the already saved one is not copied again

        f.gridView.setItemChecked(0, true);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        idle();
        Intent share = chosen(next());
        // Three checked images go in one intent, so it is ACTION_SEND_MULTIPLE with three stream
        // URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Earlier actions ended their selections, so checking cell 2 opens a new one holding only
        // old.jpg.
        f.gridView.setItemChecked(2, true);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        assertFalse(old.exists());
        assertEquals(2, f.gridView.getCount());
        assertEquals(app.getString(R.string.Delete_Successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSelectionOpenWhileTheAppIsLeftIsClosedOnReturn() throws Exception {
        file(statuses, "a.jpg", 1000);
        RecentImageListFragment f = tab(start(), 0, RecentImageListFragment.class);
        f.gridView.setItemChecked(0, true);
        main.pause().stop().restart().start().resume(); // Home, then back to the app
        idle();
        // On return the selection is gone and the grid still shows its one cell.
        assertNull(f.mActionMode);
        assertEquals(1, f.gridView.getChildCount());
    }

    @Test
    public void emptyStatusFolderShowsTheEmptyViewWhoseButtonOpensWhatsApp() {
        RecentImageListFragment f = tab(start(), 0, RecentImageListFragment.class);
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        installWhatsApp();
        // The empty view's button starts the launch intent of the installed package.
        f.whatsappButton.performClick();
        assertEquals(Constants.WHATSAPP_PKG, next().getPackage());
    }

    @Test
    public void eachTabRescansOnReturnFromWhatsAppWhenEmptyAndWhenItGrows() throws Exception {
        installWhatsApp();
        MainActivity a = start();
        Class<?>[] types = {RecentImageListFragment.class, RecentVideoListFragment.class, SavedListFragment.class};
        int[] grids = {R.id.gvimagelist, R.id.gvvideolist, R.id.gvsavedlist};
        File[] dirs = {statuses, statuses, camera};
        // A leading digit keeps the names apart and times 1000, 2000, 3000 order them; the saved
        // tab gets copy-style names in camera.
        String[] names = {"a.jpg", "a.mp4", "wa_img_1.jpg"};
        for (int i = 0; i < 3; i++) {
            Fragment f = tab(a, i, types[i].asSubclass(Fragment.class));
            f.getView().findViewById(R.id.whtsappbtn).performClick(); // the empty view's button
            file(dirs[i], "1" + names[i], 1000);
            file(dirs[i], "2" + names[i], 2000);
            // Pausing and resuming stands for coming back from the other app; both new files show
            // up.
            main.pause().resume();
            idle();
            GridView grid = f.getView().findViewById(grids[i]);
            assertEquals(2, grid.getCount());
            // Launched this time from the toolbar while the tab has items; the third file is still
            // found on return.
            a.toolbar.getMenu().performIdentifierAction(R.id.menu_whatsapp, 0);
            file(dirs[i], "3" + names[i], 3000);
            main.pause().resume();
            idle();
            assertEquals(3, grid.getCount());
            grid.setItemChecked(0, true); // redraws the three rows
            idle();
            grid.setItemChecked(0, false);
            idle();
        }
    }

    @Test
    public void imageViewerOpensOnTheTappedImageAndItsButtonsWork() throws Exception {
        // a.jpg is older, so the grid lists b.jpg then a.jpg and position 1 is a.jpg.
        File a = file(statuses, "a.jpg", 1000);
        file(statuses, "b.jpg", 2000);
        RecentImageListFragment f = tab(start(), 0, RecentImageListFragment.class);
        tap(f.gridView, 1);
        Intent open = next();
        assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
        ImageViewerActivity v = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        assertEquals(1, v.viewPager.getCurrentItem());
        a.delete(); // the status expired while it was on screen: the copy fails
        v.downloadButton.performClick();
        assertEquals(View.VISIBLE, v.downloadLayout.getVisibility());
        v.viewPager.setCurrentItem(0);
        // currentPosition follows the page now shown, b.jpg.
        assertEquals(0, v.currentPosition);

        v.downloadButton.performClick();
        // Saving b.jpg shows the IMG_DOWNLOAD toast, records it and swaps the download layout for
        // the downloaded one.
        assertEquals(Constants.IMG_DOWNLOAD, ShadowToast.getTextOfLatestToast());
        assertTrue(new Dbhelper(app).getsavesData("b.jpg"));
        assertEquals(View.VISIBLE, v.downloadedLayout.getVisibility());
        assertEquals(View.GONE, v.downloadLayout.getVisibility());
        v.downloadedNoticeButton.performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

        v.whatsAppButton.performClick();
        // Without the package the button only shows a toast; once installed it sends straight to
        // that package with ACTION_SEND.
        assertEquals(Constants.WHATSAPP_NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        v.whatsAppButton.performClick();
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constants.WHATSAPP_PKG, send.getPackage());

        v.shareButton.performClick();
        assertEquals(Intent.ACTION_SEND, chosen(next()).getAction());
        v.profileButton.performClick();
        // The profile button opens a chooser over ACTION_ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(next()).getAction());
    }

    @Test
    public void recentVideosListSaveLongPressDeleteAndTapOpensTheViewer() throws Exception {
        // Order by time is new.3gp then old.mp4; pic.jpg stays out of the video tab.
        file(statuses, "old.mp4", 1000);
        File newer = file(statuses, "new.3gp", 2000);
        file(statuses, "pic.jpg", 3000);
        RecentVideoListFragment f = tab(start(), 1, RecentVideoListFragment.class);
        assertEquals(2, f.gridview.getCount());
        assertEquals("new.3gp", Constants.mRecentVideoList.get(0).getName());

        tap(f.gridview, 1);
        Intent open = next();
        assertEquals(VideoViewerActivity.class.getName(), open.getComponent().getClassName());
        // The -1 and true defaults make these asserts fail when the extras are absent.
        assertEquals(1, open.getIntExtra(Constants.VIDEO_POS, -1));
        assertFalse(open.getBooleanExtra(Constants.FROM_ALL_STATUS, true));

        View cell = f.gridview.getChildAt(1);
        // Cell 1 is old.mp4; its copy keeps .mp4 and Dbhelper records the original name.
        cell.findViewById(R.id.imgdownload).performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());
        assertTrue(savedNames("wa_video_")[0].matches("wa_video_\\d{17}\\.mp4"));
        assertTrue(new Dbhelper(app).getsavesData("old.mp4"));

        newer.delete(); // the status expired before its download icon was tapped: the copy fails
        cell = f.gridview.getChildAt(0);
        cell.findViewById(R.id.imgdownload).performClick();
        // The saved icon stays hidden and nothing is recorded.
        assertEquals(View.GONE, cell.findViewById(R.id.imgsaved).getVisibility());
        assertFalse(new Dbhelper(app).getsavesData("new.3gp"));
        file(statuses, "new.3gp", 2000);
        // Recreating the file and adding a record by hand gives the delete both a file and a
        // record to remove.
        new Dbhelper(app).insertdata("new.3gp", "wa_video_1.3gp");
        f.gridview.setItemChecked(0, true);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        assertFalse(newer.exists());
        assertFalse(new Dbhelper(app).getsavesData("new.3gp"));
        // The delete drops new.3gp from the grid, leaving old.mp4.
        assertEquals(1, f.gridview.getCount());
    }

    @Test
    public void videoViewerPlaysTheVideoFromEitherTab() throws Exception {
        // Each file is the only item of its tab, so position 0 picks it.
        File recent = file(statuses, "clip.mp4", 1000);
        File saved = file(camera, "wa_video_1.mp4", 1000);
        MainActivity a = start();
        tap(tab(a, 1, RecentVideoListFragment.class).gridview, 0);
        Intent fromRecent = next();
        tap(tab(a, 2, SavedListFragment.class).gridView, 0);
        Intent fromSaved = next();
        for (Object[] c : new Object[][]{{fromRecent, recent}, {fromSaved, saved}}) {
            VideoViewerActivity v = Robolectric.buildActivity(VideoViewerActivity.class, (Intent) c[0]).setup().get();
            ShadowVideoView video = shadowOf(v.videoView);
            // From either tab the viewer plays the file's own path and has started playback.
            assertEquals(((File) c[1]).getPath(), video.getVideoPath());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        }
    }

    @Test
    public void savedTabListsCopiesNewestFirstOpensViewersAndDeletesAndShares() throws Exception {
        // Times 1000 to 4000; other.jpg is newest but not listed, leaving wa_img_3.png,
        // wa_video_2.mp4, wa_img_1.jpg.
        File img1 = file(camera, "wa_img_1.jpg", 1000);
        File video = file(camera, "wa_video_2.mp4", 2000);
        file(camera, "wa_img_3.png", 3000);
        file(camera, "other.jpg", 4000);
        // The record keyed by original name s.mp4 lets the delete below be checked to clear it.
        new Dbhelper(app).insertdata("s.mp4", "wa_video_2.mp4");
        SavedListFragment f = tab(start(), 2, SavedListFragment.class);
        assertEquals(3, f.gridView.getCount());
        assertEquals("wa_img_3.png", Constants.mRecentStatus.get(0).getName());
        // Only the video cell, at position 1, shows the video badge.
        assertEquals(View.VISIBLE, f.gridView.getChildAt(1).findViewById(R.id.imgVideo).getVisibility());
        assertEquals(View.GONE, f.gridView.getChildAt(0).findViewById(R.id.imgVideo).getVisibility());

        tap(f.gridView, 1);
        Intent open = next();
        assertEquals(VideoViewerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getPath(), open.getStringExtra(Constants.VIDEOPATH));
        tap(f.gridView, 2);
        open = next();
        assertEquals(saveImageViewerActivity.class.getName(), open.getComponent().getClassName());
        // wa_img_1.jpg is grid position 2 but image 1, since the viewer's index counts images
        // only.
        assertEquals(1, open.getIntExtra(Constants.IMG_POS, -1));

        f.gridView.setItemChecked(0, true);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        idle();
        assertEquals(3, chosen(next()).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Share ended the earlier selection, so only cells 1 and 2 are checked; one cell left
        // after the delete shows cell 0 was kept.
        f.gridView.setItemChecked(1, true);
        f.gridView.setItemChecked(2, true);
        f.mActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        assertFalse(video.exists());
        assertFalse(img1.exists());
        // Deleting the video copy also removes its record, found by the saved name.
        assertFalse(new Dbhelper(app).getsavesData("s.mp4"));
        assertEquals(1, f.gridView.getCount());
        assertEquals(app.getString(R.string.Delete_Successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedImageViewerPagesTheSavedImagesOnly() throws Exception {
        file(camera, "wa_img_1.jpg", 1000);
        file(camera, "wa_video_2.mp4", 2000);
        file(camera, "wa_img_3.jpg", 3000);
        // The grid lists wa_img_3.jpg, wa_video_2.mp4, wa_img_1.jpg, so position 2 is
        // wa_img_1.jpg.
        SavedListFragment f = tab(start(), 2, SavedListFragment.class);
        tap(f.gridView, 2);
        saveImageViewerActivity v = Robolectric.buildActivity(saveImageViewerActivity.class, next()).setup().get();
        // The viewer pages the two images only and opens on wa_img_1.jpg at index 1; page 0 is
        // wa_img_3.jpg.
        assertEquals(2, v.adapter.getCount());
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals("wa_img_1.jpg", v.imageList.get(1).getName());
        v.viewPager.setCurrentItem(0);
        assertEquals("wa_img_3.jpg", v.imageList.get(v.viewPager.getCurrentItem()).getName());
        shadowOf(v).clickMenuItem(android.R.id.home);
        assertTrue(v.isFinishing());
        main.recreate(); // the screen turned while the viewer was open
        idle();
        // After the recreate the saved tab still lists all three items.
        assertEquals(3, tab(main.get(), 2, SavedListFragment.class).gridView.getCount());
    }

    @Test
    public void eachTabsOptionsMenuShowsHelpOpensWhatsAppAndSelectsAll() throws Exception {
        // One item per tab, so cell 0 exists in every grid.
        file(statuses, "a.jpg", 1000);
        file(statuses, "b.mp4", 1000);
        file(camera, "wa_img_1.jpg", 1000);
        MainActivity a = start();
        // Each tab's grid has its own id and its own cell checkbox id.
        int[][] ids = {{R.id.gvimagelist, R.id.grid_item_checkbox}, {R.id.gvvideolist, R.id.grid_item_checkbox1},
                {R.id.gvsavedlist, R.id.grid_item_checkbox2}};
        for (int i = 0; i < 3; i++) {
            a.tabLayout.getTabAt(i).select();
            idle();
            a.toolbar.getMenu().performIdentifierAction(R.id.menu_help, 0);
            Dialog help = ShadowDialog.getLatestDialog();
            assertTrue(help.isShowing());
            help.findViewById(R.id.txtok).performClick();
            assertFalse(help.isShowing());

            a.toolbar.getMenu().performIdentifierAction(R.id.menu_whatsapp, 0);
            assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());

            // Select all from the toolbar reveals the checkbox on cell 0 of the tab shown.
            a.toolbar.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
            idle();
            GridView grid = a.findViewById(ids[i][0]);
            assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(ids[i][1]).getVisibility());
        }
        installWhatsApp();
        // Once installed, the same entry launches the package.
        a.toolbar.getMenu().performIdentifierAction(R.id.menu_whatsapp, 0);
        assertEquals(Constants.WHATSAPP_PKG, next().getPackage());
    }

    @Test
    public void aSquareCellMeasuresAChildThatFillsItToTheSquare() {
        SquareFrameLayout cell = new SquareFrameLayout(app);
        View child = new View(app);
        cell.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Exactly 120 wide with an unbounded height, so the cell's height can only come from its
        // width.
        cell.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(120, cell.getMeasuredHeight());
        // The matching child is measured to the same 120, filling the square.
        assertEquals(120, child.getMeasuredHeight());
    }
}
