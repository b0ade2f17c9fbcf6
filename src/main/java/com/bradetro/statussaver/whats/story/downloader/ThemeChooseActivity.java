/*
 * Theme chooser started by ActivitySetting for a result. It applies the stored theme and night
 * mode like the other screens, lists the themes of DataBinder.getthemedata() as swatches through
 * ThemeAdapter1 with the stored one marked, and on a pick stores that theme's name under "theme",
 * sets RESULT_OK and closes.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.Adapters.ThemeAdapter1;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Themeutil;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Theme;

import java.util.ArrayList;

public class ThemeChooseActivity extends AppCompatActivity implements ThemeAdapter1.ThemeCallback {
    public Activity activity = ThemeChooseActivity.this;
    public ArrayList<Theme> themes;
    public ThemeAdapter1 themeAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The stored name picks the style before the views inflate, as in ActivitySetting.
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        int themeId = Themeutil.getThemeId(theme);
        if (themeId != 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_theme_choose);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(Constants.THEME_TITLE);

        RecyclerView recyclerView = findViewById(R.id.rvTheme);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        themes = DataBinder.getthemedata();
        themeAdapter = new ThemeAdapter1(activity, themes);
        recyclerView.setAdapter(themeAdapter);
        // Marks the stored theme; an unknown name keeps the adapter's default, the first one.
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getText().equals(theme)) {
                themeAdapter.setSelection(i);
            }
        }
    }

    @Override
    public void onThemeSelected(int position) {
        SharedPreferences.setSharedPrefData(activity, Constants.THEME, themes.get(position).getText());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
