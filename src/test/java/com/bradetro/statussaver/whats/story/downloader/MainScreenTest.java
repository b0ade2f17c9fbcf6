/*
 * Drives the main screen and the About screen through Robolectric. It checks first-start seeding,
 * refusal of storage access, every navigation drawer entry, the back-press sequence and the store
 * link. Most tests call start, which writes the preferences a later launch already has, so the
 * screen skips the first-start worker and its restart; only the first test takes that path. Clicks
 * go to real views: clickUp presses the toolbar's image button, clickNav finds a drawer row by
 * menu id, and settle lets an animated drawer finish. Each started activity is then taken off the
 * application's queue with next, in the order the clicks produced them.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Fragments.RecentImageListFragment;
import com.bradetro.statussaver.whats.story.downloader.Fragments.RecentVideoListFragment;
import com.bradetro.statussaver.whats.story.downloader.Fragments.SavedListFragment;
import com.google.android.material.internal.NavigationMenuItemView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A later launch (defaults seeded, stickers copied) of the main screen. */
    private MainActivity start(boolean granted) {
        // Without this grant the screen asks for storage access while it starts, which
        // deniedPermissionToastsAndCloses checks by request code.
        if (granted) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Setting firstLaunch to false and firstLaunchsticker to "1" marks defaults and stickers
        // as done; with these unset the screen takes the first-start path that the first test
        // waits on.
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
        SharedPreferences.setSharedPrefData(app, "theme", "Sunset Orange");
        SharedPreferences.setSharedPrefData(app, "firstLaunchsticker", "1");
        // The flag is static, so a value left by a screen in an earlier test would still be seen
        // here.
        MainActivity.RESUME_FROM_ACTIVITY = false;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the screen posted to the main looper during setup, such as fragment
        // transactions, before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private Intent next() {
        // Removes and returns the oldest unread intent passed to startActivity, or null when none
        // is queued; every call consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks each ImageButton directly inside the toolbar; the home icon is one, so this opens the
     * drawer on the main screen and finishes ActivityAbout.
     */
    private static void clickUp(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    private static void clickNav(MainActivity a, int id) {
        // The navigation view's first child holds the laid-out menu rows; only a
        // NavigationMenuItemView whose item has the wanted id matches, and its click reaches the
        // same listener as a tap.
        ViewGroup rows = (ViewGroup) a.navigationView.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof NavigationMenuItemView && ((NavigationMenuItemView) row).getItemData().getItemId() == id) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }

    /** Animated drawer moves only end when the drawer scrolls after time has passed. */
    private static void settle(MainActivity a) {
        // One second of fake clock time covers the drawer's animation; computeScroll then lets the
        // drag helper reach its end position and report the new state, and the last idle runs what
        // that change posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.mDrawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartSeedsDefaultsCopiesStickersAndLoadsTheThreeTabs() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Built from the launcher intent with nothing seeded, so the screen takes the first-start
        // path.
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // the defaults are seeded on a worker, which then restarts the screen with the new theme
        for (int i = 0; i < 600 && (!SharedPreferences.getSharedPrefDatavalue(app, "checked")
                || shadowOf(app).peekNextStartedActivity() == null); i++) Thread.sleep(50);
        // The loop above waits at most 600 × 50 ms = 30 s for "checked" and the restart; if it
        // times out, these asserts show which default is missing.
        assertEquals("2 in portrait(4 in landscape)", SharedPreferences.getSharedPrefData(app, "gridColumn"));
        assertEquals("Sunset Orange", SharedPreferences.getSharedPrefData(app, "theme"));
        assertEquals("1", SharedPreferences.getSharedPrefData(app, "firstLaunchsticker"));
        // Every file in the sticker asset folder must exist under filesDir/stickers with the same
        // name.
        String[] stickers = app.getAssets().list(Constants.DIRECTORY_GOODLUCK);
        assertTrue(stickers.length > 0);
        for (String name : stickers) assertTrue(name, new File(app.getFilesDir(), "stickers/" + name).exists());
        // The loop only peeked, so the restart intent is still queued and is taken here.
        Intent restart = next();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity a = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(Constants.MAIN_NOTIFICATION_ID));
        assertEquals(3, a.tabLayout.getTabCount());
        assertEquals(7, MainActivity.stickerNameList.size()); // once each, though the screen was built twice
        assertEquals(3, MainActivity.viewPager.getAdapter().getCount());
        // The saved page is looked for only after its tab is selected, and by type anywhere in the
        // list, since the test does not fix its position there.
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof RecentImageListFragment);
        assertTrue(a.getSupportFragmentManager().getFragments().get(1) instanceof RecentVideoListFragment);
        a.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SavedListFragment));
    }

    @Test
    public void deniedPermissionToastsAndCloses() {
        MainActivity a = start(false);
        assertEquals(MainActivity.PERMISSION_REQUEST_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        // Robolectric shows no system dialog, so the refusal is delivered by calling the callback
        // directly with the same request code.
        a.onRequestPermissionsResult(MainActivity.PERMISSION_REQUEST_CODE,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.Permission_Denied), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerOpensFromHomeIconAndItemsDoTheirJobs() {
        MainActivity a = start(true);
        clickUp(a.toolbar);
        settle(a);
        assertTrue(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));

        clickNav(a, R.id.nav_gallery);
        assertEquals(ActivityMyAlbum.class.getName(), next().getComponent().getClassName());
        // While firstLaunchintro is unset, this entry opens IntroActivity; once it is "1" the same
        // entry opens ActivityStatusPic.
        clickNav(a, R.id.nav_create_status);
        assertEquals(IntroActivity.class.getName(), next().getComponent().getClassName());
        SharedPreferences.setSharedPrefData(app, "firstLaunchintro", "1");
        clickNav(a, R.id.nav_create_status);
        assertEquals(ActivityStatusPic.class.getName(), next().getComponent().getClassName());
        clickNav(a, R.id.nav_settings);
        assertEquals(ActivitySetting.class.getName(), next().getComponent().getClassName());
        clickNav(a, R.id.nav_about);
        assertEquals(ActivityAbout.class.getName(), next().getComponent().getClassName());

        clickNav(a, R.id.nav_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.txtok).performClick();
        assertFalse(help.isShowing());

        clickNav(a, R.id.nav_moreapps);
        assertEquals(Uri.parse(a.getString(R.string.more_apps)), next().getData());
        clickNav(a, R.id.nav_share);
        // The share entry starts a chooser, so the send intent is read from its EXTRA_INTENT; its
        // text carries the app's store id.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + a.getPackageName()));
    }

    @Test
    public void backClosesDrawerThenAsksToRateThenToExit() {
        MainActivity a = start(true);
        // Opened without animation, so the drawer is open at once and the first back press has
        // something to close.
        a.mDrawerLayout.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        settle(a);
        assertFalse(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With the drawer closed and no rating stored, back shows the rate dialog held in
        // alertDialog; cancel only dismisses it.
        a.onBackPressed();
        a.alertDialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(a.alertDialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The dialog returns on this press because cancel stored nothing; "later" closes the
        // screen, also storing nothing, which is why b below gets the dialog again.
        a.alertDialog.findViewById(R.id.btnlater).performClick();
        assertTrue(a.isFinishing());

        MainActivity b = start(true);
        b.onBackPressed();
        b.alertDialog.findViewById(R.id.btnrateus).performClick();
        // Rate us stores PRFS_RATEUS under PRFS_CHECK_RATEUS in the RATEUS_PRFS_NAME preferences
        // and opens the market URI.
        assertEquals(Constants.PRFS_RATEUS, app.getSharedPreferences(Constants.RATEUS_PRFS_NAME, Context.MODE_PRIVATE)
                .getString(Constants.PRFS_CHECK_RATEUS, ""));
        assertEquals(Uri.parse("market://details?id=" + b.getPackageName()), next().getData());

        b.onBackPressed();
        // Once a rating is stored, back shows a plain exit AlertDialog instead.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons dismiss through a posted message, so the looper is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(b.isFinishing());
        b.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndOpensTheStorePage() {
        MainActivity main = start(true);
        clickNav(main, R.id.nav_about);
        ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class, next()).setup().get();
        assertEquals("About Us", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("V 1.0", a.versionText.getText().toString());

        // Robolectric does not check by default that an activity handles an intent, so the market
        // launch succeeds and is recorded.
        a.btnUpdate.performClick();
        assertEquals(Uri.parse("market://details?id=" + a.getPackageName()), next().getData());
        // no store app: the web page opens instead
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + a.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, an intent with no handler throws ActivityNotFoundException; the market
        // URI has none, while the web URI registered above does, so the second click records the
        // web URI.
        shadowOf(app).checkActivities(true);
        a.btnUpdate.performClick();
        assertEquals(web, next().getData());

        clickUp(a.findViewById(R.id.toolbar));
        assertTrue(a.isFinishing());
    }
}
