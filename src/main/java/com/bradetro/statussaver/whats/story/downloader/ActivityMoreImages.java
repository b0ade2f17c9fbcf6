/*
 * Shows the images saved under one category as a four-column grid, with an adaptive banner ad
 * below. onCreate applies the saved theme and night mode and reads the category name from the
 * launching intent. It then titles the toolbar with that name, fetches the category's rows from
 * Dbhelper for MoreImageAdapter, and defers the banner until the ad container has been laid out.
 * onResume maps the saved theme name to a style id again and recreates the activity when that id
 * differs from the one readThemeResId reports.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.Adapters.MoreImageAdapter;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityMoreImages extends AppCompatActivity {

    public FrameLayout adContainerView;
    public AdView adView;

    /**
     * This stays null until onCreate reads the "categoryname" extra. It feeds both the toolbar
     * title and the database query.
     */
    public String categoryName;
    public RecyclerView imageRecycler;
    public GridLayoutManager gridLayoutManager;
    /**
     * The list starts empty and is replaced in onCreate by the one Dbhelper returns, which the
     * adapter then holds.
     */
    public ArrayList<SingleCategoryModel> categoryImages = new ArrayList<>();
    public Dbhelper dbHelper;
    public MoreImageAdapter imageAdapter;
    public Activity activity = this;

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);

        // A value of 0 means no style matched, and it is never passed to setTheme.
        int themeResId = 0;

        switch (theme) {
            case "Sunset Orange":
                themeResId = R.style.Sunset_Orange;
                break;
            case "Light Slate Blue":
                themeResId = R.style.Light_Slate_blue;
                break;
            case "Astral":
                themeResId = R.style.Astral;
                break;
            case "Caribbean Green":
                themeResId = R.style.Caribbean_green;
                break;
            case "Light Sea Green":
                themeResId = R.style.Light_sea_green;
                break;
            case "Infra Red":
                themeResId = R.style.Infra_red;
                break;
            case "Rajah":
                themeResId = R.style.Rajah;
                break;
            case "Medium Slate Blue":
                themeResId = R.style.Medium_slate_blue;
                break;
            case "Summer Sky":
                themeResId = R.style.Summer_sky;
                break;
            case "Deep Pink":
                themeResId = R.style.Deep_pink;
                break;
            case "Cerulean Blue":
                themeResId = R.style.Cerulean_Blue;
                break;
        }

        // Unknown theme names leave the current theme untouched.
        if (themeResId != 0) {
            setTheme(themeResId);
        }


        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.layout_activity_more_images);

        // If the extra is absent, categoryName stays null. capitalize would then hand null to
        // Pattern.matcher, which throws NullPointerException, so launchers must supply the extra.
        if (getIntent().getStringExtra(Constants.CATEGORY_NAME) != null) {
            categoryName = getIntent().getStringExtra(Constants.CATEGORY_NAME);
        }

        // This call comes after categoryName is set because the toolbar title is built from it.
        bindToolbar();

        imageRecycler = findViewById(R.id.rvMoreimages);
        dbHelper = new Dbhelper(activity);
        gridLayoutManager = new GridLayoutManager(activity, 4);
        imageRecycler.setLayoutManager(gridLayoutManager);

        // The query runs synchronously inside onCreate, before the adapter is created.
        categoryImages = dbHelper.getCategoryDataFromDBbyname(categoryName);
        imageAdapter = new MoreImageAdapter(activity, categoryImages);
        imageRecycler.setAdapter(imageAdapter);

        // The listener is empty, so nothing waits for initialization, and the banner request may
        // be issued before it finishes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);

        // Uses the same mapping as onCreate, so an unknown name yields 0.
        int themeResId = 0;

        switch (theme) {
            case "Sunset Orange":
                themeResId = R.style.Sunset_Orange;
                break;
            case "Light Slate Blue":
                themeResId = R.style.Light_Slate_blue;
                break;
            case "Astral":
                themeResId = R.style.Astral;
                break;
            case "Caribbean Green":
                themeResId = R.style.Caribbean_green;
                break;
            case "Light Sea Green":
                themeResId = R.style.Light_sea_green;
                break;
            case "Infra Red":
                themeResId = R.style.Infra_red;
                break;
            case "Rajah":
                themeResId = R.style.Rajah;
                break;
            case "Medium Slate Blue":
                themeResId = R.style.Medium_slate_blue;
                break;
            case "Summer Sky":
                themeResId = R.style.Summer_sky;
                break;
            case "Deep Pink":
                themeResId = R.style.Deep_pink;
                break;
            case "Cerulean Blue":
                themeResId = R.style.Cerulean_Blue;
                break;
        }


        // A mismatch triggers recreate(), which runs onCreate again so the new setTheme takes
        // effect. A 0 on either side, from an unknown name or a failed lookup, rebuilds nothing:
        // onCreate would keep the same theme and the rebuilt screen would recreate again.
        int currentThemeResId = readThemeResId();
        if (themeResId != 0 && currentThemeResId != 0 && themeResId != currentThemeResId) {
            recreate();
        }

        // recreate() only schedules the restart, so this still runs in the current instance.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    private void bindToolbar() {
        Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);
        ActionBar actionBar = getSupportActionBar();
        // Enabling the home button makes the up arrow clickable. Its clicks reach
        // onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) t.findViewById(R.id.txtToolbarTitle)).setText(capitalize(categoryName));
    }

    // Method to capitalize each word
    private String capitalize(String str) {
        StringBuffer res = new StringBuffer();

        // CASE_INSENSITIVE lets [a-z] match capitals too, so each run of ASCII letters counts as
        // one word. For example, "abc123def" becomes "Abc123Def" and "hELLO wORLD" becomes "Hello
        // World". Digits, spaces and letters outside a-z fall between matches and are copied
        // unchanged by appendReplacement and appendTail.
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(str);
        while (matcher.find()) {
            // The replacement holds only letters, so the $ and backslash sequences that
            // appendReplacement interprets never occur.
            matcher.appendReplacement(res, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(res).toString();
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // getWidth is in pixels and is 0 until the first layout pass.
        float adWidth = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidth == 0) {
            adWidth = outMetrics.widthPixels;
        }

        // The adaptive size takes a width in dp. For example, a 1080 px container at density 2.75
        // gives 1080 / 2.75 = 392.7, truncated to 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                ActivityMoreImages.this, (int) (adWidth / density));
    }

    private void loadBanner() {
        // Create the banner view.
        adView = new AdView(ActivityMoreImages.this);
        adView.setAdUnitId(getResources().getString(R.string.status_more_screen_banner_placement));
        // Clearing the container first means it holds a single AdView even if loadBanner runs
        // again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The width is measured here, after layout, because loadBanner is reached only through the
        // post in onCreate.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.GOOGLE_TEST_DEVICE).build();
        adView.loadAd(adRequest);
    }

    // Reads the current theme resource id through a reflectively looked-up Context method.
    public int readThemeResId() {
        try {
            // The method name comes from a string resource. getMethod finds only public methods of
            // Context, including inherited ones.
            Method method = Context.class.getMethod(getResources().getString(R.string.getthemeresid));
            method.setAccessible(true);
            // The method is invoked on this activity, and the returned Integer is unboxed to int.
            // A null or non-Integer result throws inside the try block.
            return (int) method.invoke(this);
        } catch (Exception e) {
            // Any failure is printed and reported as 0, which onResume treats as an unknown theme
            // name: no rebuild. This covers a missing method, an access or invocation error, or a
            // bad cast.
            e.printStackTrace();
            return 0;
        }
    }
}
