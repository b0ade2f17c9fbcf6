/*
 * Share screen opened by the editor after a save, with the saved picture's path in
 * Constants.INT_STOREPATH. It shows the picture and shares it through the chooser, the same way
 * ImageViewerActivity does.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.statussaver.whats.story.downloader.Customclass.AppUtils;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Themeutil;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    public String storePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated views
        // still take the chosen style; an id of 0 keeps the default theme.
        int themeId = Themeutil.getThemeId(SharedPreferences.getSharedPrefData(this, Constants.THEME));
        if (themeId != 0) {
            setTheme(themeId);
        }
        // setDefaultNightMode applies to the whole app, not just this screen, and it runs again
        // each time this screen is created.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_share);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If the file can't be decoded, decodeFile returns null and the image view stays empty.
        storePath = getIntent().getStringExtra(Constants.INT_STOREPATH);
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(storePath));
        // The only click target, so onClick does not check which view was tapped.
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Sends the image as a stream with the share text alongside, and the chooser asks the user
        // to pick the receiving app each time.
        intent.setType(Constants.MIME_IMAGE);
        intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
        // The picture goes through AppUtils.getFileUri, so the receiver gets a URI rather than the
        // bare path.
        intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(storePath)));
        startActivity(Intent.createChooser(intent, Constants.SHARE_IMG));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back arrow acts like the back key, and the call still falls through to
            // super.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
