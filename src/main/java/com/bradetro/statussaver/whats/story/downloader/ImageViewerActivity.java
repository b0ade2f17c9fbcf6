/*
 * Pages through the shared list of recent status images and lets the user save, share, send to
 * WhatsApp, or open the system Set As chooser for the image on screen. The pager is backed by
 * ImagevViewAdapter over Constants.mRecentImageList, and the page to open comes from the launching
 * intent. A bottom bar swaps between a download layout and an already-downloaded layout depending
 * on whether Dbhelper has a record for the current image's name, and it is checked again during
 * every page scroll. All action buttons share one click handler that stores the clicked view id
 * and then dispatches on it, acting on the pager's current item.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.statussaver.whats.story.downloader.Adapters.ImagevViewAdapter;
import com.bradetro.statussaver.whats.story.downloader.Customclass.AppUtils;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.FileOperation;
import com.bradetro.statussaver.whats.story.downloader.Customclass.HackyViewPager;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.ReaderViewPagerTransformer;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    public HackyViewPager viewPager;
    public ImagevViewAdapter adapter;
    /**
     * Page index to open with, taken from the intent; afterwards kept in step with the selected
     * page.
     */
    public int currentPosition = 0;
    public Toolbar toolbar;
    public LinearLayout downloadLayout, downloadedLayout;
    /**
     * Read again from the shared list before each action and on every page selection, so it
     * follows the visible page.
     */
    public ImageModel currentImage;
    public Dbhelper dbHelper;
    public Button downloadButton, whatsAppButton, shareButton, profileButton, downloadedNoticeButton, deleteButton;
    /**
     * Id of the last clicked view; it is the only input onButtonClicked reads to pick an action,
     * so onClick must set it before calling.
     */
    public int clickedViewId = 0;

    /**
     * The branches are separate ifs, but each tests a different view id, so a single click matches
     * at most one of them.
     */
    private void onButtonClicked() {
        // Taken from the pager's current item rather than currentPosition, so the action targets
        // the page actually on screen.
        currentImage = Constants.mRecentImageList.get(viewPager.getCurrentItem());
        if (clickedViewId == R.id.btnDownload) {
            try {
                File sourceFile = new File(currentImage.getPath());
                // Copies the status file to a new destination built with the image prefix, then
                // records the image name together with the saved file's name, so later lookups by
                // name report the image as downloaded.
                File destFile = FileOperation.getDestinationImagePath(ImageViewerActivity.this, Constants.IMG_PREFIX);
                FileOperation.copy(sourceFile, destFile);
                dbHelper.insertdata(currentImage.getName(), destFile.getName());
                // The in-memory model is flagged as well, so the shared list reflects the download
                // without reloading it.
                Constants.mRecentImageList.get(viewPager.getCurrentItem()).setIsdownloaded(true);
                Toast.makeText(getApplicationContext(), Constants.IMG_DOWNLOAD, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is printed and reported to Crashlytics instead of crashing the
                // screen, and the bar keeps the download layout.
                Crashlytics.logException(e);
                return;
            }
            // Swaps the bottom bar to the already-downloaded layout.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
        }
        if (clickedViewId == R.id.btnWhatsApp) {
            String packageName = Constants.WHATSAPP_PKG;
            // Checked first because an intent pinned to a package that is not installed would find
            // no app to handle it; the user gets a toast instead.
            if (AppUtils.isPackageInstalled(this, packageName)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(Constants.MIME_IMAGE);
                intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(ImageViewerActivity.this, new File(currentImage.getPath())));
                // setPackage sends the intent straight to that package, so no chooser is shown.
                intent.setPackage(packageName);
                startActivity(intent);
            } else {
                Toast.makeText(this, Constants.WHATSAPP_NOT_INSTALLED, Toast.LENGTH_SHORT).show();
            }
        }
        if (clickedViewId == R.id.btnShare) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType(Constants.MIME_IMAGE);
            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(ImageViewerActivity.this, new File(currentImage.getPath())));
            intent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
            // Unlike the WhatsApp branch no package is set, so createChooser lets the user pick
            // any app that accepts the image type.
            startActivity(Intent.createChooser(intent, Constants.SHARE_IMG));
        }
        if (clickedViewId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(ImageViewerActivity.this, "com.bradetro.statussaver.whats.story.downloader.provider", new File(currentImage.getPath()));
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // The read grant lets the chosen app open the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started for a result under request code 200.
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }
        // This button only tells the user that the image is already saved.
        if (clickedViewId == R.id.btnDownload1) {
            Toast.makeText(getApplicationContext(), "Already Downloaded", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the viewer directly with finish.
        finish();
    }

    @Override
    public void onClick(View view) {
        clickedViewId = view.getId();
        onButtonClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same theme selection as the other screens: the stored name picks a style before
        // setContentView, and a name that matches no case keeps the default theme.
        String currentTheme = SharedPreferences.getSharedPrefData(getApplicationContext(), Constants.THEME);
        switch (currentTheme) {
            case "Sunset Orange":
                setTheme(R.style.Sunset_Orange);
                break;
            case "Light Slate Blue":
                setTheme(R.style.Light_Slate_blue);
                break;
            case "Astral":
                setTheme(R.style.Astral);
                break;
            case "Caribbean Green":
                setTheme(R.style.Caribbean_green);
                break;
            case "Light Sea Green":
                setTheme(R.style.Light_sea_green);
                break;
            case "Infra Red":
                setTheme(R.style.Infra_red);
                break;
            case "Rajah":
                setTheme(R.style.Rajah);
                break;
            case "Medium Slate Blue":
                setTheme(R.style.Medium_slate_blue);
                break;
            case "Summer Sky":
                setTheme(R.style.Summer_sky);
                break;
            case "Deep Pink":
                setTheme(R.style.Deep_pink);
                break;
            case "Cerulean Blue":
                setTheme(R.style.Cerulean_Blue);
                break;
        }
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.activity_view_image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same helper serves both the records written on download and the downloaded lookups
        // below.
        dbHelper = new Dbhelper(getApplicationContext());
        downloadButton = findViewById(R.id.btnDownload);
        downloadedNoticeButton = findViewById(R.id.btnDownload1);
        downloadedNoticeButton.setOnClickListener(this);
        downloadLayout = findViewById(R.id.llDownload);
        downloadedLayout = findViewById(R.id.llDownload1);
        deleteButton = findViewById(R.id.btnDelete);

        deleteButton.setOnClickListener(this);
        profileButton = findViewById(R.id.btnprofile);
        profileButton.setOnClickListener(this);
        whatsAppButton = findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
        // Defaults to page 0 when the intent carries no position.
        currentPosition = getIntent().getIntExtra(Constants.IMG_POS, 0);
        viewPager = findViewById(R.id.pager);
        adapter = new ImagevViewAdapter(ImageViewerActivity.this, Constants.mRecentImageList);
        // setCurrentItem comes after setAdapter because the pager has no pages to move to until an
        // adapter is set.
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);
        // The first argument reverses the drawing order, so pages are drawn last to first while
        // the DEPTH transform is applied.
        viewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame and checks the pager's current item rather than the
                // scrolled position, so the bar switches to the new page's state once the current
                // item changes; each call is a database query.
                boolean isDownloaded = dbHelper.getsavesData(Constants.mRecentImageList.get(viewPager.getCurrentItem()).getName());
                if (isDownloaded) {
                    downloadLayout.setVisibility(View.GONE);
                    downloadedLayout.setVisibility(View.VISIBLE);
                } else {
                    downloadedLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition and currentImage in step with the newly selected page.
                currentPosition = position;
                currentImage = Constants.mRecentImageList.get(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the bar for the opening page, since no scroll callback has run yet at this point.
        boolean isDownloaded = dbHelper.getsavesData(Constants.mRecentImageList.get(viewPager.getCurrentItem()).getName());
        if (isDownloaded) {
            downloadLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.VISIBLE);
        } else {
            downloadedLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
        downloadButton.setOnClickListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the viewer and consumes the event by returning true.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
