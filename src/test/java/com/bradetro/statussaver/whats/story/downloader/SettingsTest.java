/*
 * Tests the settings screen, the theme chooser, the two alarm receivers and how a stored theme
 * name reaches each screen. The fields wrap the notification and alarm managers in their shadows
 * and name two folders: statuses, the watched status folder under external storage, and camera,
 * the DCIM folder where auto-saved copies land. status writes a file there whose content is its
 * own name. The receivers are called directly through onReceive, several times in a row, since
 * what a run does depends on what earlier runs stored. Screens are built from the intents earlier
 * screens queued, so each hop follows the intent the app produced.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getNotification(id) returns the notification posted under that id, or null when it was
     * cancelled or never posted.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * peekNextScheduledAlarm reads the next alarm without removing it and is null when none is
     * set, which is how cancelling is checked.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Built by string concatenation, so WHATSAPP_PATH must start with a separator to land inside
     * the storage directory; the same holds for Constants.camera below.
     */
    private final File statuses = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
    private final File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.camera);

    private ActivityController<ActivitySetting> settings() {
        // A known theme and grid column give the screen's labels fixed expected values.
        SharedPreferences.setSharedPrefData(app, "theme", Constants.SUNSET_ORANGE);
        SharedPreferences.setSharedPrefData(app, "gridColumn", Constants.PORTRAIT_OF_TWO);
        // Returns the controller so tests can drive pause, stop and destroy themselves.
        return Robolectric.buildActivity(ActivitySetting.class).setup();
    }

    private String next(Activity a) {
        // Throws NullPointerException when the activity started nothing, failing the test at that
        // hop.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private void status(String name) throws Exception {
        statuses.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(statuses, name))) {
            // Using the name as content gives every status a different, non-empty body.
            out.write(name.getBytes());
        }
    }

    private static int color(Context c, int id) {
        // ContextCompat resolves the colour with the context's theme, the same way the asserted
        // screens do.
        return ContextCompat.getColor(c, id);
    }

    @Test
    public void settingsRowsOpenTheChooserTheGridDialogAboutAndBackGoesToMain() {
        ActivitySetting a = settings().get();
        assertEquals(Constants.SETTING, ((TextView) a.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertEquals(Constants.PORTRAIT_OF_TWO, a.thumbnailText.getText().toString());

        a.themeLayout.performClick();
        // The shadow records the start for a result instead of running it, keeping its intent and
        // the THEME_CHOOSE request code.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ThemeChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(Constants.THEME_CHOOSE, chooser.requestCode);

        a.thumbnailLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One click on rbt3 stores PORTRAIT_OF_THREE, updates the label and dismisses the dialog.
        dialog.findViewById(R.id.rbt3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Constants.PORTRAIT_OF_THREE, SharedPreferences.getSharedPrefData(app, "gridColumn"));
        assertEquals(Constants.PORTRAIT_OF_THREE, a.thumbnailText.getText().toString());
        a.thumbnailLayout.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and keeps the value from the previous pick.
        dialog.findViewById(R.id.txtCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Constants.PORTRAIT_OF_THREE, SharedPreferences.getSharedPrefData(app, "gridColumn"));

        a.aboutLayout.performClick();
        assertEquals(ActivityAbout.class.getName(), next(a));
        // Back starts MainActivity as well as finishing this screen.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsBoxesScheduleAlarmsPostTheNotificationAndSwitchNightMode() {
        ActivityController<ActivitySetting> controller = settings();
        ActivitySetting a = controller.get();
        // Checking sets "checked", schedules an alarm whose pending intent targets AlarmReceiver
        // and posts the main notification; the second click undoes all three.
        a.notificationCheckBox.performClick();
        assertTrue(SharedPreferences.getSharedPrefDatavalue(app, "checked"));
        // shadowOf on the PendingIntent gives the intent it wraps, whose component names the
        // receiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertNotNull(notifications.getNotification(Constants.MAIN_NOTIFICATION_ID));
        a.notificationCheckBox.performClick();
        assertFalse(SharedPreferences.getSharedPrefDatavalue(app, "checked"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(notifications.getNotification(Constants.MAIN_NOTIFICATION_ID));

        // The auto-save box works the same way with "checked_autosave" and SaveStatusReceiver.
        a.autosaveCheckBox.performClick();
        assertTrue(SharedPreferences.getSharedPrefDatavalue(app, "checked_autosave"));
        assertEquals(SaveStatusReceiver.class.getName(), shadowOf(alarms.peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertNotNull(notifications.getNotification(Constants.MAIN_NOTIFICATION_ID));
        a.autosaveCheckBox.performClick();
        // With both boxes now clear, no alarm remains and the main notification is gone.
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(notifications.getNotification(Constants.MAIN_NOTIFICATION_ID));

        // a night-mode change recreates every live AppCompat screen, and this JVM keeps earlier tests' ones
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // The switch stores the flag in InitApplication, finishes this screen and queues a fresh
        // settings screen.
        a.nightModeCheckBox.performClick();
        assertTrue(InitApplication.getInstance().isNightModeEnabled());
        assertTrue(a.isFinishing());
        // The old instance is destroyed before its replacement is built from the intent it queued.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ActivitySetting.class, shadowOf(a).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The process-wide default night mode is now YES, and the new screen's box shows it.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ActivitySetting night = controller.get();
        assertTrue(night.nightModeCheckBox.isChecked());
        night.nightModeCheckBox.performClick();
        assertFalse(InitApplication.getInstance().isNightModeEnabled());
        controller.pause().stop().destroy();
        Robolectric.buildActivity(ActivitySetting.class, shadowOf(night).getNextStartedActivity()).setup();
        // Switching back leaves the static default at MODE_NIGHT_NO for whatever runs next in this
        // JVM.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void themeChooserListsTheElevenThemesMarksTheStoredOneAndReturnsThePick() {
        SharedPreferences.setSharedPrefData(app, "theme", Constants.ASTRAL);
        ThemeChooseActivity a = Robolectric.buildActivity(ThemeChooseActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rvTheme);
        // The adapter holds eleven themes, though the loop checks only rows that are laid out.
        assertEquals(11, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            // Each row shows its theme's name and a swatch whose ColorDrawable colour is the
            // theme's colour resource.
            assertEquals(a.themes.get(position).getText(), ((TextView) row.findViewById(R.id.txtview)).getText().toString());
            assertEquals(color(a, a.themes.get(position).getColour()),
                    ((ColorDrawable) ((ImageView) row.findViewById(R.id.imgview)).getDrawable()).getColor());
            // Only position 2, which holds the stored ASTRAL theme, shows its border.
            assertEquals(position == 2 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.border).getVisibility());
        }
        assertEquals(Constants.ASTRAL, a.themes.get(2).getText());

        // findViewHolderForAdapterPosition is null for a row not laid out, so position 5 must be
        // on screen; its click stores INFRA_RED, sets RESULT_OK and finishes.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.llview).performClick();
        assertEquals(Constants.INFRA_RED, SharedPreferences.getSharedPrefData(app, "theme"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void alarmPostsTheImageAndVideoNotificationsOnlyWhenTheFolderGrew() throws Exception {
        status("a.jpg");
        status("b.mp4");
        // The first run posts an image and a video notification and stores the current image and
        // video lists in preferences.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification image = notifications.getNotification(Constants.IMAGE_NOTIFICATION_ID);
        assertEquals(Constants.IMAGE_NOTIFY, image.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(image.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(notifications.getNotification(Constants.VIDEO_NOTIFICATION_ID));
        assertEquals("a.jpg", SharedPreferences.getListimage(app).get(0).getName());
        assertEquals("b.mp4", SharedPreferences.getList(app).get(0).getName());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The same files again: neither list grew, so nothing is posted.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(0, notifications.getAllNotifications().size());

        // the old statuses expire, then new ones arrive
        new File(statuses, "a.jpg").delete();
        // With both statuses gone the next run finds zero files of each kind.
        new File(statuses, "b.mp4").delete();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        status("c.jpg");
        status("d.mp4");
        // Counts go 1 and 1, then 0 and 0, then 1 and 1, so both lists grew since the last run and
        // both notifications are posted.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNotNull(notifications.getNotification(Constants.IMAGE_NOTIFICATION_ID));
        assertNotNull(notifications.getNotification(Constants.VIDEO_NOTIFICATION_ID));
    }

    @Test
    public void autoSaveCopiesStatusesNewByNameWithTheirOwnExtension() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.png", "d.mp4"}) status(name);
        new SaveStatusReceiver().onReceive(app, new Intent(app, SaveStatusReceiver.class));
        // a second video arrives after the video list was stored
        status("e.3gp");
        // Only e.3gp is new, giving 4 + 1 = 5 copies.
        new SaveStatusReceiver().onReceive(app, new Intent(app, SaveStatusReceiver.class));

        String[] copies = camera.list();
        // Sorting puts wa_img_ names before wa_video_ ones, since 'i' comes before 'v', so indices
        // 0 to 2 are images and 3 and 4 videos.
        Arrays.sort(copies);
        assertEquals(5, copies.length); // one file each, though the three images were copied in one loop
        // Every image copy, c.png included, is named wa_img_ with 17 digits and .jpg.
        for (int i = 0; i < 3; i++) assertTrue(copies[i], copies[i].matches("wa_img_\\d{17}\\.jpg"));
        assertTrue(copies[3], copies[3].matches("wa_video_\\d{17}\\.(mp4|3gp)"));
        assertTrue(copies[4], copies[4].matches("wa_video_\\d{17}\\.(mp4|3gp)"));
        // Exactly one video copy ends in .3gp, so the mp4 and the 3gp each keep their own
        // extension.
        assertTrue(copies[3].endsWith(".3gp") != copies[4].endsWith(".3gp"));
        Dbhelper db = new Dbhelper(app);
        // Each copy is recorded in Dbhelper under its saved name.
        for (String copy : copies) assertTrue(copy, db.getsavesDatabysavedlist(copy));
        Notification saved = notifications.getNotification(Constants.SAVE_NOTIFICATION_ID);
        assertEquals(Constants.STATUS_AUTO_SAVED, saved.extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A run with no new statuses copies nothing and posts no notification.
        new SaveStatusReceiver().onReceive(app, new Intent(app, SaveStatusReceiver.class));
        assertEquals(5, camera.list().length);
        assertEquals(0, notifications.getAllNotifications().size());

        // an image and a video expire while as many new ones arrive
        new File(statuses, "a.jpg").delete();
        // Counts stay at three images and two videos, yet f.jpg and g.mp4 are new names.
        new File(statuses, "d.mp4").delete();
        status("f.jpg");
        status("g.mp4");
        new SaveStatusReceiver().onReceive(app, new Intent(app, SaveStatusReceiver.class));
        // Both are copied, 5 + 2 = 7, so new statuses are found by name, not by a change in count.
        assertEquals(7, camera.list().length);
        assertNotNull(notifications.getNotification(Constants.SAVE_NOTIFICATION_ID));
    }

    @Test
    public void autoSaveKeepsItsOwnListWhenTheNotificationAlarmFiresFirst() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        status("a.jpg");
        status("b.mp4");
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // Running the alarm receiver first does not stop this receiver from copying both files and
        // posting its notification.
        new SaveStatusReceiver().onReceive(app, new Intent(app, SaveStatusReceiver.class));
        assertEquals(2, camera.list().length);
        assertNotNull(notifications.getNotification(Constants.SAVE_NOTIFICATION_ID));
    }

    @Test
    public void aThemePickedInTheChooserIsTheOneEveryScreenStartsWith() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
        SharedPreferences.setSharedPrefData(app, "firstLaunchsticker", "1");
        SharedPreferences.setSharedPrefData(app, "theme", Constants.SUNSET_ORANGE);
        MainActivity.RESUME_FROM_ACTIVITY = false;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(color(app, R.color.sunset_orange), ActivitySetting.fetchprimaryColor(main.get()));

        // performIdentifierAction runs the settings entry through the menu's listener without
        // opening the drawer.
        main.get().navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Stopping main as if covered by settings makes the later restart go through its return
        // path.
        main.pause().stop();
        ActivityController<ActivitySetting> settings =
                Robolectric.buildActivity(ActivitySetting.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        settings.get().themeLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings.get()).getNextStartedActivityForResult();
        ThemeChooseActivity chooser = Robolectric.buildActivity(ThemeChooseActivity.class, request.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.rvTheme);
        // Position 1 holds the light_slate_blue theme, as the asserts below show.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llview).performClick();
        // The chooser's result code is handed to settings by hand, with the request intent and no
        // data.
        shadowOf(settings.get()).receiveResult(request.intent, shadowOf(chooser).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(color(app, R.color.light_slate_blue), ActivitySetting.fetchprimaryColor(settings.get()));
        settings.get().aboutLayout.performClick();
        // About, started from settings after the pick, starts with the new colour too.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertEquals(color(app, R.color.light_slate_blue), ActivitySetting.fetchprimaryColor(about));

        MainActivity before = main.get();
        // Coming back after the theme changed replaces main: the controller now holds a new
        // instance with the new colour.
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get() != before);
        assertEquals(color(app, R.color.light_slate_blue), ActivitySetting.fetchprimaryColor(main.get()));
    }

    @Test
    public void anUnknownStoredThemeRebuildsNoScreen() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        app.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putBoolean("firstLaunch", false).commit();
        SharedPreferences.setSharedPrefData(app, "firstLaunchsticker", "1");
        SharedPreferences.setSharedPrefData(app, "theme", "Ocean"); // a name that matches no theme
        // stickerNameList is static and keeps what earlier screens in this JVM added, so it is
        // emptied first.
        MainActivity.stickerNameList.clear();
        MainActivity.RESUME_FROM_ACTIVITY = false;
        String image = "stubs/replacement/data/full_love.png";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        ActivityController<?>[] screens = {main, Robolectric.buildActivity(ActivityStatusPic.class),
                Robolectric.buildActivity(ActivityMoreImages.class, new Intent().putExtra("categoryname", "love")),
                Robolectric.buildActivity(FullImageActivity.class, new Intent().putExtra("cat_imagepath", image).putExtra("catname", "love")),
                Robolectric.buildActivity(CreateStatusActivity1.class, new Intent().putExtra("createimagepath", image)),
                Robolectric.buildActivity(ActivityMyAlbum.class)};
        for (ActivityController<?> c : screens) {
            // The instance is taken before setup, so a recreate during setup would show up as a
            // different object.
            Activity first = c.get();
            c.setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(first == c.get()); // each recreate would recreate again, endlessly
            // With no matching theme every screen keeps the sunset_orange primary colour.
            assertEquals(color(app, R.color.sunset_orange), ActivitySetting.fetchprimaryColor(first));
        }
        MainActivity before = main.get();
        before.startActivity(new Intent(app, ActivityAbout.class));
        // This is the return path that replaced main after a theme pick; here main stays the same
        // instance.
        main.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before == main.get());
    }
}
