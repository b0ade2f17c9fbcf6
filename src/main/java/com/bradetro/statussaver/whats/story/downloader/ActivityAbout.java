/*
 * Builds the About screen. It picks a style from the theme name saved in preferences and applies
 * the app-wide night-mode flag before inflating the layout. It then sets up a toolbar with a back
 * arrow, shows the installed version name, and wires an update button that opens the app's store
 * listing. The store link tries the market: scheme first and falls back to the web page when no
 * app handles it. onResume repeats the theme and night-mode step each time the screen returns to
 * the foreground.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;


import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;

public class ActivityAbout extends AppCompatActivity {
    public TextView versionText;
    /**
     * Serves as the Context for the preference lookups in onCreate and onResume.
     */
    public Activity activity = this;
    public Button btnUpdate;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A switch on a String needs a non-null value, so a null theme name here would throw
        // NullPointerException.
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);

        // setTheme has to run before setContentView so the inflated views pick up the style. A
        // name not among the cases leaves the activity's existing theme in place.
        switch (theme) {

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


        // setDefaultNightMode is process-wide, so this choice applies to every AppCompat activity
        // in the app, not just this one.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.layout_activity_about);


        // This must follow setContentView, because bindToolbar looks up views in the inflated
        // layout.
        bindToolbar();

        btnUpdate = findViewById(R.id.btnupdate);
        versionText = findViewById(R.id.txtVersion);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store activity out of the history stack. NEW_DOCUMENT
                // together with MULTIPLE_TASK opens it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // This runs when no installed app handles the market: scheme. The same listing
                    // is then opened through an http URL by whichever app handles web links.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags of 0 request only the basic PackageInfo, which already includes versionName.
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;

        // The version is shown with a "V " prefix, so a versionName of 2.1 displays as "V 2.1".
        versionText.setText("V " + version);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id belongs to the up arrow enabled in bindToolbar, and pressing it acts exactly
        // like the system Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the saved theme name on every return to this screen, using the same mapping as
        // onCreate.
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);

        switch (theme) {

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

        // Night mode is re-applied so the process-wide setting again matches InitApplication's
        // flag whenever this screen resumes.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Needs the inflated layout. getSupportActionBar returns the toolbar just installed by
     * setSupportActionBar, and the title goes into a separate TextView in the layout.
     */
    private void bindToolbar() {
        Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText("About Us");
    }
}
