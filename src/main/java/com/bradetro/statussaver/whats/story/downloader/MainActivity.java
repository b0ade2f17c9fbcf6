/*
 * Runs the app's main screen. onCreate applies the stored colour theme and night mode before
 * inflating the layout, then sets up the toolbar, drawer and tab pager, and loads the pager only
 * once write-storage permission is held. It also seeds first-launch preferences, reports the
 * install once to a remote counter, posts or clears notifications, and queues an adaptive banner
 * for after layout. Every startActivity call from here sets the static RESUME_FROM_ACTIVITY flag,
 * so the next onResume compares the stored theme with the applied one and recreates the screen
 * when they differ. Back presses go first to the drawer, then to a rate-us or exit dialog.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.CustomViewPager1;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.TabPagerAdapter;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Themeutil;
import com.bluecandy.lib.models.AppCount;
import com.bluecandy.lib.utils.ApiClient;
import com.bluecandy.lib.utils.ApiInterface;
import com.bluecandy.lib.utils.DWIConst;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code shared by requestPermission and onRequestPermissionsResult; a permission result
     * is handled only when the two codes match.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Held statically and reassigned by bindcontrols each time the screen is created; the tab
     * listener and loadHomeFragment both use whichever pager it holds at that moment.
     */
    public static CustomViewPager1 viewPager;
    /**
     * Static and never cleared; onCreate fills it with the seven names only while it is empty, so
     * a recreate() keeps the names (and the order the editor gave them) once each.
     */
    public static ArrayList<String> stickerNameList = new ArrayList<>();
    /**
     * Set after each startActivity call from this screen and cleared at the end of every onResume,
     * so the theme check runs only on the first resume after another screen was launched from
     * here.
     */
    public static boolean RESUME_FROM_ACTIVITY;
    /**
     * Alias for this, used as the Context inside anonymous classes and helper calls.
     */
    public Activity activity = this;
    public NavigationView navigationView;
    public TabLayout tabLayout;
    public DrawerLayout mDrawerLayout;
    public AlertDialog alertDialog;
    public TextView txtToolbarTitle;
    public TextView laterTextView;
    public Button rateUsButton;
    public ImageView cancelImageView;
    public PagerAdapter pagerAdapter;
    public Toolbar toolbar;
    /**
     * Reassigned by onBackPressed, onCreate and the install-count callback, each time to an editor
     * for the file that code is about to write; a listener that commits later uses whatever editor
     * the field holds then.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreferences;
    /**
     * Created in onCreate before loadHomeFragment can run, because that method posts the adapter
     * setup through it.
     */
    public Handler mHandler;
    /**
     * Holds the banner; its laid-out width sets the adaptive ad width.
     */
    public FrameLayout adContainerView;
    public AdView adView;

    /**
     * Static entry point that the posted runnable in onCreate uses to start loadBanner on the
     * given instance.
     */
    public static void requestBanner(MainActivity mainActivity) {
        mainActivity.loadBanner();
    }

    /**
     * Links the pager and tab bar in both directions: a swipe selects the matching tab through
     * TabLayoutOnPageChangeListener, and a tapped tab moves the pager to the same position. It
     * must run after setContentView and before loadHomeFragment, which reads the tab count.
     */
    private void bindcontrols() {

        mDrawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Installs the toolbar as the action bar and shows the drawer icon as the home button, which
     * onOptionsItemSelected turns into opening the drawer. It also puts the app name into the
     * custom title view instead of the default title.
     */
    private void bindtoolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txtToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayHomeAsUpEnabled(true);
        txtToolbarTitle.setText(getResources().getString(R.string.app_name));
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE has already been granted to the app.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Works out the banner width in dp from the container, falling back to the whole screen width,
     * then asks for an anchored adaptive size in the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp and truncates: a 1080 px container at density 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        // Get Adaptive ad size and return it.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Puts a fresh AdView into the container, sizes it to the container width and requests an ad.
     * The size has to be set before loadAd is called.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.main_screen_banner_placement));
        // Clearing the container first leaves only one banner in it, even if this runs more than
        // once.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);


        // The request registers the device named by GOOGLE_TEST_DEVICE as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.GOOGLE_TEST_DEVICE)
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Copies the bundled stickers once, then attaches the tab adapter to the pager. It is called
     * from onCreate when permission is held or not needed, and from onRequestPermissionsResult
     * after a grant.
     */
    private void loadHomeFragment() {

        // The flag is set to "1" right after the copy is queued, without waiting for the
        // background copy to finish, so the copy is queued at most once per stored "0".
        if (com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.getSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_FOR_STICKER).equals("0")) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    DataBinder.copystickersInternal(activity);
                }
            });
            com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_FOR_STICKER, "1");

        }

        // The adapter is built in a runnable posted to the main thread, so it runs after the
        // current onCreate or permission callback returns; it receives the tab count read at that
        // moment.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {

                pagerAdapter = new TabPagerAdapter(activity, getSupportFragmentManager(), tabLayout.getTabCount());

                viewPager.setAdapter(pagerAdapter);
                // Keeps one page on each side of the current one alive.
                viewPager.setOffscreenPageLimit(1);
            }
        };
        mHandler.post(mPendingRunnable);
        mDrawerLayout.closeDrawers();
        invalidateOptionsMenu();

    }

    /**
     * Sends the package name to the remote counter asynchronously. Only a 200 reply with a body
     * whose status equals DWIConst.SUCEESS stores PRFS_INSTALLED under PRFS_INSTALL_COUNT. Any
     * other reply, or a failure, leaves the key empty, so onCreate sends again on a later launch
     * while online.
     */
    private void postAppInstallCount() {
        ApiClient.getSkylightClient()
                .create(ApiInterface.class)
                .postApplicationCount(getApplicationContext().getPackageName())
                .enqueue(new Callback<AppCount>() {
                    @Override
                    public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                        if (response.code() == 200 && response.body() != null) {
                            if (response.body().getStatus().equals(DWIConst.SUCEESS)) {
                                Log.d("Response", "App Install  : " + response.body().getMessage());
                                sharedPreferences = getSharedPreferences(Constants.PRFS_FILE, MODE_PRIVATE);
                                editor = sharedPreferences.edit();
                                editor.putString(Constants.PRFS_INSTALL_COUNT, Constants.PRFS_INSTALLED);
                                editor.commit();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AppCount> call, Throwable t) {

                    }
                });

    }


    /**
     * Asks for write-storage access; the answer arrives in onRequestPermissionsResult under
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {


        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , PERMISSION_REQUEST_CODE);
    }

    /**
     * Reads the current theme resource id by reflection, using the method name stored in a string
     * resource. Any failure returns 0, which the comparison in onResume skips.
     */
    public int fetchThemeResId() {
        try {
            Method method = Context.class.getMethod(getResources().getString(R.string.getthemeresid));
            method.setAccessible(true);
            return (Integer) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return 0;

        }
    }

    /**
     * Reports whether a PendingIntent for this activity already exists under
     * IMAGE_NOTIFICATION_ID. FLAG_NO_CREATE makes getActivity return null instead of creating one,
     * so the check looks at that PendingIntent rather than at the notification itself.
     */
    public boolean isNotificationImageVisible() {

        Intent notificationIntent = new Intent(activity, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(activity,
                Constants.IMAGE_NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    /**
     * Same PendingIntent lookup as the image check, under SAVE_NOTIFICATION_ID.
     */
    public boolean isNotificationSavedVisible() {

        Intent notificationIntent = new Intent(activity, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(activity,
                Constants.SAVE_NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    /**
     * Same PendingIntent lookup as the image check, under VIDEO_NOTIFICATION_ID.
     */
    public boolean isNotificationVideoVisible() {

        Intent notificationIntent = new Intent(activity, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(activity,
                Constants.VIDEO_NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    /**
     * An open drawer takes the back press and only closes. Otherwise, until the user has tapped
     * Rate Us, every back press shows the rate-us dialog; after that, a Yes/No exit dialog is
     * shown instead.
     */
    @Override
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen(navigationView)) {
            mDrawerLayout.closeDrawers();

        } else {

            sharedPreferences = getSharedPreferences(Constants.RATEUS_PRFS_NAME, MODE_PRIVATE);
            editor = sharedPreferences.edit();


            // An empty or absent PRFS_CHECK_RATEUS means Rate Us was never tapped; only the rate
            // button's listener writes this key.
            if ((sharedPreferences.getString(Constants.PRFS_CHECK_RATEUS, "")).equals("")) {
                alertDialog = new AlertDialog.Builder(this).setView(R.layout.custom_dialog_rateus).create();
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(false);
                if (!alertDialog.isShowing())
                    alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // findViewById finds these views only because show() has already built the dialog
                // content from custom_dialog_rateus.
                rateUsButton = alertDialog.findViewById(R.id.btnrateus);
                laterTextView = alertDialog.findViewById(R.id.btnlater);
                cancelImageView = alertDialog.findViewById(R.id.btn_dialog_cancel);
                rateUsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is committed before the store is opened, so later back
                        // presses skip this dialog even if no store app opens.
                        editor.putString(Constants.PRFS_CHECK_RATEUS, Constants.PRFS_RATEUS);
                        editor.commit();
                        DialogDismiss.dismissWithCheck(alertDialog);
                        // Opens this package's page through the market: scheme; if no app handles
                        // that scheme, the web store page is opened instead.
                        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
                        // These flags keep the store page out of this task's history and open it
                        // as a separate document.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });


                // Later closes the dialog and then the activity; since nothing is stored, the
                // dialog appears again on the next back press.
                laterTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(alertDialog);
                        finish();
                    }
                });


                // The close icon only dismisses the dialog and leaves the activity open.
                cancelImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(alertDialog);
                    }
                });

            } else {

                // Exit confirmation that cannot be cancelled: Yes finishes the activity and No
                // only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle(getResources().getString(R.string.alert_Title_text));

                builder.setMessage(getResources().getString(R.string.alert_Supporting_text));


                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });


                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The string values here must match the names that ThemeChooseActivity stores
        // under "theme". An unknown or absent name leaves the manifest theme in place. setTheme is
        // called before setContentView so that inflation uses the chosen style.
        super.onCreate(savedInstanceState);
        String theme = com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        int themeIndex = -1;
        // Maps the stored name to an index, and the second switch maps the index to a style;
        // onResume uses the same name-to-style pairs and must stay in step with this.
        switch (theme) {
            case "Sunset Orange":
                themeIndex = 0;
                break;
            case "Light Slate Blue":
                themeIndex = 1;
                break;
            case "Astral":
                themeIndex = 2;
                break;
            case "Caribbean Green":
                themeIndex = 3;
                break;
            case "Light Sea Green":
                themeIndex = 4;
                break;
            case "Infra Red":
                themeIndex = 5;
                break;
            case "Rajah":
                themeIndex = 6;
                break;
            case "Medium Slate Blue":
                themeIndex = 7;
                break;
            case "Summer Sky":
                themeIndex = 8;
                break;
            case "Deep Pink":
                themeIndex = 9;
                break;
            case "Cerulean Blue":
                themeIndex = 10;
                break;
        }

        switch (themeIndex) {
            case 0:
                setTheme(R.style.Sunset_Orange);
                break;
            case 1:
                setTheme(R.style.Light_Slate_blue);
                break;
            case 2:
                setTheme(R.style.Astral);
                break;
            case 3:
                setTheme(R.style.Caribbean_green);
                break;
            case 4:
                setTheme(R.style.Light_sea_green);
                break;
            case 5:
                setTheme(R.style.Infra_red);
                break;
            case 6:
                setTheme(R.style.Rajah);
                break;
            case 7:
                setTheme(R.style.Medium_slate_blue);
                break;
            case 8:
                setTheme(R.style.Summer_sky);
                break;
            case 9:
                setTheme(R.style.Deep_pink);
                break;
            case 10:
                setTheme(R.style.Cerulean_Blue);
                break;
        }


        // setDefaultNightMode is process-wide, so this choice applies to every AppCompat screen in
        // the app, not only this one.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }

        setContentView(R.layout.activity_main);
        // Bound to the main thread's looper, and it must exist before loadHomeFragment below posts
        // to it.
        mHandler = new Handler();
        // The Dbhelper instance is not kept after construction.
        new Dbhelper(activity);

        // Toolbar and controls are bound before the pager is loaded, since loadHomeFragment uses
        // tabLayout, viewPager and mDrawerLayout.
        bindtoolbar();
        bindcontrols();

        // Below M, the storage permission is granted at install, so the pager is loaded directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (checkPermission()) {
            loadHomeFragment();
        } else {
            // Without the grant the pager stays empty until onRequestPermissionsResult either
            // loads it or finishes the activity.
            requestPermission();

        }
        } else {
            loadHomeFragment();
        }


        sharedPreferences = getSharedPreferences(Constants.PRFS_FILE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // First launch seeds the default settings on a background thread, while the flag is
        // committed right away. Those defaults may therefore not be written yet when later code in
        // this method reads them; they are all written before the theme change restarts the
        // screen, which reads them again.
        if (sharedPreferences.getBoolean(Constants.PRFS_IS_FIRST_LAUNCH, true)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setSharedPrefData(activity, com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.gridColumn, Constants.PORTRAIT_OF_TWO);
                    com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setSharedPrefData(activity, Constants.THEME, Constants.SUNSET_ORANGE);
                    com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setSharedPrefDatavalue(activity,
                            com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.CHECKED, true);

                    Themeutil.changeToTheme(activity,
                            Constants.SUNSET_ORANGE);

                }
            });

            editor.putBoolean(Constants.PRFS_IS_FIRST_LAUNCH, false);
            editor.commit();


        }

        // These three keys are reset to empty on every creation of the screen.
        editor.putString(Constants.ADMOB_ADS1, "");
        editor.putString(Constants.ADMOB_ADS2, "");
        editor.putString(Constants.ADMOB_ADS3, "");

        editor.commit();


        sharedPreferences = getSharedPreferences(Constants.PRFS_FILE, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The install report is sent only while the stored count is still empty and a connection
        // is available.
        if (sharedPreferences.getString(Constants.PRFS_INSTALL_COUNT, "").equals("")) {
            if (DataBinder.checkInternet(this))
                postAppInstallCount();
        }


        boolean checked = com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.getSharedPrefDatavalue(activity, com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.CHECKED);
        boolean checkedAutosave = com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.getSharedPrefDatavalue(activity, com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.CHECKED_AUTOSAVE);
        // If either the CHECKED or the CHECKED_AUTOSAVE setting is on,
        // ActivitySetting.addNotification is called.
        if (checked || checkedAutosave) {

            ActivitySetting.addNotification(activity);
        }

        // The image, video and saved notifications are each cancelled when their PendingIntent
        // exists, so opening this screen clears them.
        if (isNotificationImageVisible()) {
            removenotificationimage(activity);
        }
        if (isNotificationVideoVisible()) {
            removenotificationVideo(activity);
        }
        if (isNotificationSavedVisible()) {
            removenotificationSaved(activity);
        }

        // The initialization result is ignored; the banner request below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                requestBanner(MainActivity.this);
            }
        });

        if (stickerNameList.isEmpty()) {
            stickerNameList.add(Constants.ST_BIRTHDAY);
            stickerNameList.add(Constants.ST_GOODLUCK);
            stickerNameList.add(Constants.ST_MORNING);
            stickerNameList.add(Constants.ST_GOODNIGHT);
            stickerNameList.add(Constants.ST_LOVE);
            stickerNameList.add(Constants.ST_RAINY);
            stickerNameList.add(Constants.ST_VALENTINEDAY);
        }
    }

    /**
     * Destroys the banner, then writes the recent image and video lists from Constants through
     * four preference setters before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setListimage(activity, Constants.mRecentImageList);
        com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setList(activity, Constants.mRecentVideoList);
        com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setListforSave(activity, Constants.mRecentVideoList);
        com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.setListimageforSave(activity, Constants.mRecentImageList);
        super.onDestroy();
    }

    /**
     * Closes the drawer, then launches the screen for the chosen item through the overridden
     * startActivity, which sets RESUME_FROM_ACTIVITY. Help shows a dialog and returns without
     * launching anything, and unlisted ids do nothing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        menuItem.setChecked(true);

        Intent intent = null;

        mDrawerLayout.closeDrawers();

        switch (menuItem.getItemId()) {
            case R.id.nav_gallery:
                intent = new Intent(activity, ActivityMyAlbum.class);
                break;
            case R.id.nav_create_status:
                // While the intro flag is "0", Create Status opens IntroActivity instead of
                // ActivityStatusPic.
                String data = com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.getSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_INTRO);
                if (data.equals("0")) {
                    intent = new Intent(activity, IntroActivity.class);

                } else {
                    intent = new Intent(activity, ActivityStatusPic.class);

                }
                break;
            case R.id.nav_settings:
                intent = new Intent(activity, ActivitySetting.class);
                break;
            case R.id.nav_about:
                intent = new Intent(activity, ActivityAbout.class);
                break;
            case R.id.nav_help:
                final Dialog dia = new Dialog(activity, R.style.CustomDialog);
                dia.setContentView(R.layout.menu_help);
                dia.show();
                dia.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dia);
                    }
                });
                return true;


            case R.id.nav_moreapps:
                // The target address is read from the more_apps string resource.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_apps)));
                break;

            case R.id.nav_share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "Download Video status and new image status with inspired quotes with using STATUS DOWNLOADER." +
                        "\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                String shareSub = "Subject Here";
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Wrapping the send intent in a chooser makes the system ask for the target app
                // every time.
                intent = Intent.createChooser(intent, "Share via");
                break;

            default:
                // Every listed case except Help assigns intent, and Help and unlisted ids return
                // early, so startActivity below always receives an intent.
                return true;
        }

        startActivity(intent);
        return true;
    }

    /**
     * The home button opens the drawer from the start edge, and the item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open the drawer.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses the banner before the superclass pause.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    /**
     * A grant loads the pager. A denial, or an empty result array from an interrupted request,
     * shows a toast and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    Toast.makeText(this, getResources().getString(R.string.Permission_Accepted), Toast.LENGTH_LONG).show();
                    loadHomeFragment();


                } else {
                    Toast.makeText(this, getResources().getString(R.string.Permission_Denied), Toast.LENGTH_LONG).show();


                    finish();

                }
                break;
        }
    }

    /**
     * Resumes the banner, then runs the theme and night-mode check only when RESUME_FROM_ACTIVITY
     * is set, and clears the flag on every call.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
        // On return from a screen launched here, the activity is rebuilt if the stored theme no
        // longer matches the applied one. A name that matches no case leaves 0, and a failed
        // lookup gives 0: either rebuilds nothing, as onCreate keeps the theme.
        if (RESUME_FROM_ACTIVITY) {
            String theme = com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences.getSharedPrefData(activity, Constants.THEME);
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

            int currentThemeResId = fetchThemeResId();
            // For example, a stored "Astral" gives R.style.Astral; if fetchThemeResId returns the
            // Sunset_Orange id, the two differ and recreate() rebuilds the screen, whose onCreate
            // then applies Astral.
            if (themeStyle != 0 && currentThemeResId != 0 && themeStyle != currentThemeResId) {
                recreate();
            }


            // Night mode is applied again after the theme check on every return from a screen
            // launched here.
            if (InitApplication.getInstance().isNightModeEnabled()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

        }
        // Cleared here so that later resumes, such as returning from the launcher, skip the check.
        RESUME_FROM_ACTIVITY = false;

    }


    /**
     * Cancels whatever is posted under SAVE_NOTIFICATION_ID; cancelling an id with nothing shown
     * has no effect.
     */
    public void removenotificationSaved(Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel the notification.
        nMgr.cancel(Constants.SAVE_NOTIFICATION_ID);
    }

    /**
     * Cancels whatever is posted under VIDEO_NOTIFICATION_ID.
     */
    public void removenotificationVideo(Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel the notification.
        nMgr.cancel(Constants.VIDEO_NOTIFICATION_ID);
    }

    /**
     * Cancels whatever is posted under IMAGE_NOTIFICATION_ID.
     */
    public void removenotificationimage(Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel the notification.
        nMgr.cancel(Constants.IMAGE_NOTIFICATION_ID);
    }

    // detect when we go to next activity
    @Override
    public void startActivity(Intent intent) {
        // Every startActivity(Intent) made from this activity, including those in the rate-us and
        // navigation listeners, passes through here and marks the next onResume for the theme
        // check.
        super.startActivity(intent);
        RESUME_FROM_ACTIVITY = true;
    }

}
