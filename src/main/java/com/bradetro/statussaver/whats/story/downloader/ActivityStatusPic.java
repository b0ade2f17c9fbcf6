/*
 * Shows background categories grouped into sections. Section names come from
 * DataBinder.fetchSection, each is paired with its rows from Dbhelper into a SectionDataModel, and
 * the list is shown by RecyclerViewDataAdapter in a vertical LinearLayoutManager. The stored theme
 * and night mode are applied on creation. onResume recreates the screen when the stored theme
 * differs from the theme id read by reflection, then rebuilds the list and the adapter. An
 * adaptive banner loads only after its container has been laid out.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.Adapters.RecyclerViewDataAdapter;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.SectionDataModel;
import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ActivityStatusPic extends AppCompatActivity {

    public Activity activity = ActivityStatusPic.this;
    public AdView adView;


    public FrameLayout adContainerView;

    public RecyclerView recyclerView;
    public RecyclerViewDataAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * The activity owns this list. loadSections clears and refills it in place, and each adapter is
     * created with this same list.
     */
    public ArrayList<SectionDataModel> sectionList;
    public ArrayList<String> sectionNames = new ArrayList<>();
    public Dbhelper dbHelper;
    /**
     * After loadSections this holds only the last section's rows.
     */
    public ArrayList<SingleCategoryModel> categoryList = new ArrayList<>();

    /**
     * Converts the container width to dp for an anchored adaptive banner. For example, with no
     * layout yet on a 1080 px wide screen at density 2.625, the width is 1080 / 2.625 = 411.4,
     * which truncates to 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Creates a new AdView on each call, and removeAllViews keeps repeated calls from stacking
     * banners. The size and unit id are set before loadAd, because the ads SDK needs both before
     * loading.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.status_screen_banner_placement));

        // Replace ad container with new ad view.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Constants.GOOGLE_TEST_DEVICE).build();
        adView.loadAd(adRequest);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme comes after super.onCreate here, but still before setContentView, so the
        // inflated views use the stored theme.
        super.onCreate(savedInstanceState);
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

        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_status_pic);

        bindToolbar();


        // sectionList and dbHelper have to exist before loadSections fills the list from the
        // fetched section names.
        sectionList = new ArrayList<SectionDataModel>();
        dbHelper = new Dbhelper(activity);
        sectionNames = DataBinder.fetchSection(activity);
        loadSections();

        //initializing recyclerview
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        //initializing our adapter
        adapter = new RecyclerViewDataAdapter(activity, sectionList);

        //Adding adapter to recyclerview
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // post defers loadBanner until after the first layout pass, so the container width is
        // normally known; getAdSize falls back to the screen width if it is not.
        adContainerView = findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Select BG");
    }

    /**
     * Calls, through reflection, the no-argument Context method whose name is read from a string
     * resource, and casts the result to Integer. Any exception is printed and 0 is returned.
     */
    public int fetchThemeResId() {
        try {
            Method method = Context.class.getMethod(getResources().getString(R.string.getthemeresid));
            method.setAccessible(true);
            return (Integer) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Builds one SectionDataModel per section name, in name order, from that name and the rows
     * Dbhelper returns for it.
     */
    public void loadSections() {
        sectionList.clear();
        for (int i = 0; i < sectionNames.size(); i++) {

            SectionDataModel sectionDataModel = new SectionDataModel();
            sectionDataModel.setHeaderTitle(sectionNames.get(i));
            sectionDataModel.setAllItemsInSection(dbHelper.getCategoryDataFromDBbyname(sectionNames.get(i)));

            categoryList = dbHelper.getCategoryDataFromDBbyname(sectionNames.get(i));
            sectionList.add(new SectionDataModel(sectionNames.get(i), categoryList));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home runs the normal back handling, but the result still comes from super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses the same name-to-style mapping as onCreate. For example, if "Rajah" is stored while
        // the screen was created with Astral, the ids differ and the screen is recreated with the
        // new theme.
        int themeId = 0;
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        switch (theme) {
            case "Sunset Orange":
                themeId = R.style.Sunset_Orange;
                break;
            case "Light Slate Blue":
                themeId = R.style.Light_Slate_blue;
                break;
            case "Astral":
                themeId = R.style.Astral;
                break;
            case "Caribbean Green":
                themeId = R.style.Caribbean_green;
                break;
            case "Light Sea Green":
                themeId = R.style.Light_sea_green;
                break;
            case "Infra Red":
                themeId = R.style.Infra_red;
                break;
            case "Rajah":
                themeId = R.style.Rajah;
                break;
            case "Medium Slate Blue":
                themeId = R.style.Medium_slate_blue;
                break;
            case "Summer Sky":
                themeId = R.style.Summer_sky;
                break;
            case "Deep Pink":
                themeId = R.style.Deep_pink;
                break;
            case "Cerulean Blue":
                themeId = R.style.Cerulean_Blue;
                break;
        }
        // 0 on either side (unknown name, failed lookup) rebuilds nothing: onCreate keeps the theme.
        int currentThemeId = fetchThemeResId();
        if (themeId != 0 && currentThemeId != 0 && themeId != currentThemeId) {
            recreate();

        }

        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // Refills the list and attaches a fresh adapter on every resume, so database changes made
        // elsewhere appear on return.
        loadSections();
        adapter = new RecyclerViewDataAdapter(activity, sectionList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
