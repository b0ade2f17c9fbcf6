/*
 * Plays one status video with media controls. From the recent videos tab it gets an index into
 * Constants.mRecentVideoList (FromAllStatus false), from the saved tab the saved file's path and
 * name (FromAllStatus true).
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Themeutil;
import com.bradetro.statussaver.whats.story.downloader.Models.VideoModel;

/**
 * Each launch reads its source once in onCreate; the video starts playing on creation with no
 * further state kept beyond the two view fields.
 */
public class VideoViewerActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Maps the stored theme name to a style id; 0 means no match, so the manifest theme stays.
        // setTheme runs before setContentView so the inflated layout takes the chosen style.
        int themeId = Themeutil.getThemeId(SharedPreferences.getSharedPrefData(getApplicationContext(), Constants.THEME));
        if (themeId != 0) {
            setTheme(themeId);
        }
        // setDefaultNightMode applies to the whole app, not only this screen, so every open
        // activity follows the stored night-mode choice.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_video_viewer);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String path, name;
        // With the flag missing it defaults to false, and the recent list is indexed with
        // VIDEO_POS (default 0). That list is read now, so it must still hold the entry the
        // caller's index pointed at.
        if (getIntent().getBooleanExtra(Constants.FROM_ALL_STATUS, false)) {
            path = getIntent().getStringExtra(Constants.VIDEOPATH);
            name = getIntent().getStringExtra(Constants.VIDEONAME);
        } else {
            VideoModel video = Constants.mRecentVideoList.get(getIntent().getIntExtra(Constants.VIDEO_POS, 0));
            path = video.getPath();
            name = video.getName();
        }
        getSupportActionBar().setTitle(name);
        videoView = findViewById(R.id.videoView);
        // The MediaController supplies play, pause and seek controls. start is called straight
        // after setVideoPath, and VideoView begins playback once the file is prepared.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow finishes this screen, returning to whichever tab opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
