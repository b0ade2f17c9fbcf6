/*
 * Pages through the saved images (the videos of the saved tab left out), opened at the index the
 * saved tab computed among those images.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.statussaver.whats.story.downloader.Adapters.ImagevViewAdapter;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.HackyViewPager;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.ReaderViewPagerTransformer;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Themeutil;
import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.Models.StatusModel;

import java.util.ArrayList;

/**
 * The image list is built once per onCreate from Constants.mRecentStatus and is not refreshed
 * while this screen stays open.
 */
public class saveImageViewerActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public HackyViewPager viewPager;
    public ImagevViewAdapter adapter;
    /**
     * Holds only the non-video entries, in their Constants.mRecentStatus order; every pager
     * position and IMG_POS index counts places in this list.
     */
    public ArrayList<ImageModel> imageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored theme name with no matching style gives 0, and the manifest theme is kept.
        // setTheme must come before setContentView for the layout to use it.
        int themeId = Themeutil.getThemeId(SharedPreferences.getSharedPrefData(getApplicationContext(), Constants.THEME));
        if (themeId != 0) {
            setTheme(themeId);
        }
        // The night-mode setting is app-wide, so this call also affects other open activities.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_save_image_viewer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same image-only list, in the same order, as SavedListFragment.buildImageList.
        for (StatusModel item : Constants.mRecentStatus) {
            // Example: recent status [image A, video B, image C] gives imageList [A, C]; an
            // IMG_POS of 1 opens C, although C sits at index 2 in the full list.
            if (!item.isVideo()) {
                ImageModel imageModel = new ImageModel();
                imageModel.setPath(item.getPath());
                imageModel.setName(item.getName());
                imageList.add(imageModel);
            }
        }
        viewPager = findViewById(R.id.pager);
        // The adapter gets the same list instance, so its pages follow imageList's order.
        adapter = new ImagevViewAdapter(this, imageList);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, since the pager has no pages to move to before that. A missing
        // extra opens the first image, and ViewPager clamps a position past the end to the last
        // page.
        viewPager.setCurrentItem(getIntent().getIntExtra(Constants.IMG_POS, 0));
        // true reverses the drawing order, so a lower-index page is drawn above the next one while
        // the depth effect runs.
        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow finishes the pager and returns to the saved tab.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
