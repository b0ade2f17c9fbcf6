/*
 * Settings screen that first applies the stored colour theme and night mode, then restores the
 * check boxes and the grid-column label from SharedPreferences and wires their listeners. Turning
 * the notification or autosave box on or off starts or cancels a repeating alarm that broadcasts
 * to AlarmReceiver or SaveStatusReceiver. It also stores the flag under "checked" or
 * "checked_autosave" and posts or removes the shared ongoing notification. The two PendingIntent
 * fields are built near the end of onCreate and are read by start, cancel, startautosave and
 * cancelautosave. Theme changes go through ThemeChooseActivity and a recreate on its result, and
 * back always returns to a fresh MainActivity.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivitySetting extends AppCompatActivity implements View.OnClickListener {
    /**
     * Context used for preferences, dialogs and intents, including inside anonymous listeners
     * where this would mean the listener.
     */
    public Activity activity = ActivitySetting.this;

    public LinearLayout themeLayout, thumbnailLayout, aboutLayout;
    public TextView thumbnailText;
    public CheckBox nightModeCheckBox, notificationCheckBox, autosaveCheckBox;
    /**
     * Assigned near the end of onCreate and null before that, so the alarm helpers depend on
     * onCreate having run.
     */
    public PendingIntent notificationIntent, autosaveIntent;
    public AdView mAdView;

    /**
     * Static, so the same notification can be posted with only a Context. On Android O and later a
     * notification needs its channel to exist before notify, and creating a channel with an id
     * that already exists does not add a second one, so running this on every call is fine.
     */
    public static void addNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(Constants.MAIN_ID, Constants.MAIN_CHANNEL_NAME, importance);
            mChannel.setDescription(Constants.CHANNEL_DESC);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Tied to Constants.MAIN_ID, so on O and later the notification goes into the channel
        // created above, tinted with the current theme's colorPrimary.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, Constants.MAIN_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText(Constants.NOTIFICATION_STRING)
                .setColor(fetchprimaryColor(context))
                .setOngoing(true)
                .setAutoCancel(true);

        // Tapping the notification opens MainActivity. MAIN_NOTIFICATION_ID is both the
        // PendingIntent request code and the notification id, so a later notify or cancel with
        // that id replaces or removes this notification.
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Constants.MAIN_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(Constants.MAIN_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Reads colorPrimary from the context's theme. The style argument is a new TypedValue's data
     * field, which is 0, so only the theme itself is searched. Gives 0 when the attribute does not
     * resolve, and recycles the TypedArray so it goes back to the shared pool.
     */
    public static int fetchprimaryColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorPrimary});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that views inflate
        // with it. For example, a stored "Astral" gives R.style.Astral, while a name with no
        // matching case leaves themeStyle at 0 and the manifest theme stays in place.
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        int themeStyle = 0;
        switch (theme) {
            case "Sunset Orange":
                themeStyle = R.style.Sunset_Orange;
                break;
            case "Light Slate Blue":
                themeStyle = R.style.Light_Slate_blue;
                break;
            case "Astral":
                themeStyle = R.style.Astral;
                break;
            case "Caribbean Green":
                themeStyle = R.style.Caribbean_green;
                break;
            case "Light Sea Green":
                themeStyle = R.style.Light_sea_green;
                break;
            case "Infra Red":
                themeStyle = R.style.Infra_red;
                break;
            case "Rajah":
                themeStyle = R.style.Rajah;
                break;
            case "Medium Slate Blue":
                themeStyle = R.style.Medium_slate_blue;
                break;
            case "Summer Sky":
                themeStyle = R.style.Summer_sky;
                break;
            case "Deep Pink":
                themeStyle = R.style.Deep_pink;
                break;
            case "Cerulean Blue":
                themeStyle = R.style.Cerulean_Blue;
                break;
        }
        // Only apply a theme when a known one is stored
        if (themeStyle != 0) {
            setTheme(themeStyle);
        }
        super.onCreate(savedInstanceState);
        // Sets the process-wide default night mode from InitApplication's flag on every creation,
        // so the check below reflects that flag.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_setting);

        themeLayout = findViewById(R.id.lltheme);
        thumbnailLayout = findViewById(R.id.llthumbnail);
        aboutLayout = findViewById(R.id.llabout);
        nightModeCheckBox = findViewById(R.id.chknightmode);
        notificationCheckBox = findViewById(R.id.llchkbox);
        autosaveCheckBox = findViewById(R.id.chkautosave);
        themeLayout.setOnClickListener(this);
        thumbnailLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        thumbnailText = findViewById(R.id.txtSecondThumbnail);
        // Shows the stored gridColumn text exactly as saved, for example "3 in portrait(5 in
        // landscape)".
        thumbnailText.setText(SharedPreferences.getSharedPrefData(activity, SharedPreferences.gridColumn));


        // Both boxes are restored before their listeners are attached, so these setChecked calls
        // neither schedule alarms nor post notifications.
        if (SharedPreferences.getSharedPrefDatavalue(activity, SharedPreferences.CHECKED)) {

            notificationCheckBox.setChecked(true);

        } else {
            notificationCheckBox.setChecked(false);
        }

        if (SharedPreferences.getSharedPrefDatavalue(activity, SharedPreferences.CHECKED_AUTOSAVE)) {

            autosaveCheckBox.setChecked(true);

        } else {
            autosaveCheckBox.setChecked(false);
        }


        // The box is only ever set to checked here; otherwise it keeps its layout default.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
            nightModeCheckBox.setChecked(true);

        // Saves the new flag and then restarts this screen with the same intent and no animation,
        // so onCreate runs again and applies the new mode.
        nightModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                InitApplication.getInstance().setIsNightModeEnabled(b);
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
            }
        });


        // Checked: schedules the repeating AlarmReceiver broadcast, saves the flag and posts the
        // notification. Unchecked: cancels that alarm, saves the flag and removes the notification
        // by MAIN_NOTIFICATION_ID.
        notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    start();
                    SharedPreferences.setSharedPrefDatavalue(activity, SharedPreferences.CHECKED, b);
                    addNotification(activity);
                } else {
                    cancel();
                    SharedPreferences.setSharedPrefDatavalue(activity, SharedPreferences.CHECKED, b);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(Constants.MAIN_NOTIFICATION_ID);
                }
            }
        });


        // Same pattern for SaveStatusReceiver. Both boxes post and cancel the same notification
        // id, so turning either one off removes the single notification.
        autosaveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    startautosave();
                    SharedPreferences.setSharedPrefDatavalue(activity, SharedPreferences.CHECKED_AUTOSAVE, b);
                    addNotification(activity);
                } else {
                    cancelautosave();
                    SharedPreferences.setSharedPrefDatavalue(activity, SharedPreferences.CHECKED_AUTOSAVE, b);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(Constants.MAIN_NOTIFICATION_ID);
                }
            }
        });

        bindToolbar();

        // Both use request code 0 and no flags but target different receivers, so they are
        // separate PendingIntents. Because getBroadcast returns an existing matching
        // PendingIntent, an alarm scheduled from an earlier instance of this screen can still be
        // cancelled here.
        notificationIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmReceiver.class),
                0);

        autosaveIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, SaveStatusReceiver.class),
                0);

        // The banner loads on every creation and is made visible only once onAdLoaded fires; a
        // failure just logs the error code and leaves visibility unchanged.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Constants.GOOGLE_TEST_DEVICE)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("GADS", "Failed To Load Ad : " + errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Makes the layout toolbar the action bar, so getSupportActionBar is non-null below. Its up
     * arrow reaches onBackPressed through onOptionsItemSelected.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(Constants.SETTING);
    }

    /**
     * Dialog for the grid-column setting. It preselects the radio button whose label equals the
     * stored gridColumn text, and any other stored text leaves nothing selected. Each of the three
     * buttons saves the checked button's label, updates thumbnailText and dismisses the dialog.
     */
    public void showThumbnailDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.set_thumbnail_dialog);
        dialog.show();

        final RadioGroup radioGroup = dialog.findViewById(R.id.rbTgroup);


        // For example, stored "4 in portrait(6 in landscape)" checks rbt4.
        switch (SharedPreferences.getSharedPrefData(activity, SharedPreferences.gridColumn)) {
            case Constants.PORTRAIT_OF_TWO:
                radioGroup.check(R.id.rbt2);
                break;
            case Constants.PORTRAIT_OF_THREE:
                radioGroup.check(R.id.rbt3);
                break;

            case Constants.PORTRAIT_OF_FOUR:
                radioGroup.check(R.id.rbt4);
                break;
        }

        dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A RadioButton click checks the button before its click listener runs, so this id
                // is the button just tapped.
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = radioGroup.findViewById(id);
                SharedPreferences.setSharedPrefData(activity, SharedPreferences.gridColumn, String.valueOf(radioButton.getText()));
                thumbnailText.setText(String.valueOf(radioButton.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });
        dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = radioGroup.findViewById(id);
                SharedPreferences.setSharedPrefData(activity, SharedPreferences.gridColumn, String.valueOf(radioButton.getText()));
                thumbnailText.setText(String.valueOf(radioButton.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });
        dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = radioGroup.findViewById(id);
                SharedPreferences.setSharedPrefData(activity, SharedPreferences.gridColumn, String.valueOf(radioButton.getText()));
                thumbnailText.setText(String.valueOf(radioButton.getText()));
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

        // Closes the dialog without writing any preference.
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogDismiss.dismissWithCheck(dialog);
            }
        });

    }

    //Notification off
    public void cancel() {
        // AlarmManager.cancel matches on the PendingIntent, so only the AlarmReceiver alarm stops;
        // if none is scheduled, nothing happens.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(notificationIntent);
    }

    //Autosave off
    public void cancelautosave() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(autosaveIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK result from the theme chooser recreates the screen so that onCreate reads the
        // new theme; a cancelled choice changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.THEME_CHOOSE) {
            recreate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lltheme:
                Intent intent = new Intent(activity, ThemeChooseActivity.class);
                startActivityForResult(intent, Constants.THEME_CHOOSE);
                break;

            case R.id.llthumbnail:
                showThumbnailDialog();
                break;

            case R.id.llabout:
                Intent aboutIntent = new Intent(activity, ActivityAbout.class);
                startActivity(aboutIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back starts MainActivity and finishAffinity closes this task's activities of the same
        // affinity, so the stack is replaced rather than popped.
        startActivity(new Intent(this, MainActivity.class));
        finishAffinity();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves exactly like back and consumes the event.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //autosave on
    public void startautosave() {

        // The interval is 10000 ms, which is 10 seconds. The first trigger is now in wall-clock
        // time and wakes the device, and because the repeat is inexact the system may shift or
        // batch deliveries.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int interval = 10000;
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, autosaveIntent);
    }

    //Notification on
    public void start() {

        // Same schedule as startautosave, but it fires notificationIntent to AlarmReceiver.
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int interval = 10000;
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, notificationIntent);

    }
}
