/*
 * Shows one image file full screen, titled with a category name, and hands the image on to
 * CreateStatusActivity1 when the apply button is tapped. onCreate applies the stored color theme
 * and the app-wide night mode before inflating the layout. It then reads the image path and
 * category name from the launching intent, builds the toolbar and decodes the file into the
 * ImageView. onResume compares the stored theme with the theme the activity is running under and
 * recreates the activity when they differ, so a theme change made on another screen shows up on
 * return.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FullImageActivity extends AppCompatActivity {
    /**
     * Kept as a field so the anonymous click listener and the preference reads can use this
     * activity as their context.
     */
    public Activity activity = this;
    public ImageView imageView;
    public Button applyButton;
    /**
     * Both stay null unless the launching intent carries the matching extra; they are read once in
     * onCreate, and imagePath is later forwarded to the next screen.
     */
    public String imagePath;
    public String catName;

    /**
     * Must run after setContentView and after catName is set, because it looks up toolbar views
     * and formats catName for the title.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = toolbar.findViewById(R.id.txtToolbarTitle);
        textView.setText(capitalize(catName));
    }

    /**
     * Title-cases every run of letters: the pattern matches letters in either case, the first
     * letter of each run is upper-cased and the rest lower-cased, and digits, spaces and other
     * characters are copied through unchanged by appendReplacement and appendTail. For example
     * "nature PICS 2" becomes "Nature Pics 2".
     */
    private String capitalize(String str) {
        StringBuffer result = new StringBuffer();
        Pattern pattern = Pattern.compile("([a-z])([a-z]*)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            matcher.appendReplacement(result,
                    matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(result).toString();
    }

    // Reads the current theme resource id reflectively; the method name comes from a string resource.
    public int fetchThemeResId() {
        try {
            // The method is looked up on Context, so it can be invoked on this activity; any
            // failure, such as the lookup or the call throwing, is caught and the method returns
            // 0.
            Method method = Context.class.getMethod(getResources().getString(R.string.getthemeresid));
            method.setAccessible(true);
            return (Integer) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentTheme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        // Maps the stored display name to a style; setTheme has to run before setContentView so
        // the layout inflates with that style. A name not listed here leaves the activity's
        // default theme in place.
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
        // setDefaultNightMode changes the process-wide AppCompat default, so it affects every
        // AppCompat activity, not only this one.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.layout_fullimage_activity);
        imageView = findViewById(R.id.imageview);
        applyButton = findViewById(R.id.btnApply);
        // Each extra is copied only when present, so a missing extra leaves the field null on a
        // fresh instance.
        if (getIntent().getStringExtra(Constants.CATEGORY_IMAGEPATH) != null) {
            imagePath = getIntent().getStringExtra(Constants.CATEGORY_IMAGEPATH);
        }
        if (getIntent().getStringExtra(Constants.CAT_NAME) != null) {
            catName = getIntent().getStringExtra(Constants.CAT_NAME);
        }
        // Called here rather than earlier because catName has only just been read from the intent.
        bindToolbar();
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 image takes about 8.3 MB once
        // decoded.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null when the file is missing or cannot be decoded, and setting a
        // null bitmap leaves the ImageView empty.
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        imageView.setImageBitmap(bitmap);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, CreateStatusActivity1.class);
                i.putExtra(Constants.CREATE_IMGPATH, imagePath);
                startActivity(i);
                // Finishing here removes this screen, so going back from the next screen does not
                // return to it.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed to the back behavior; the event still falls through to
        // the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentTheme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        // Starts at 0, and a stored name that matches no case leaves it 0.
        int themeResId = 0;
        switch (currentTheme) {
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
        // Example: the activity was built with Rajah, the user picks Astral on another screen and
        // comes back; the ids differ, so recreate rebuilds the activity and onCreate applies
        // Astral.
        // 0 on either side (unknown name, failed lookup) rebuilds nothing: onCreate keeps the theme.
        int currentThemeResId = fetchThemeResId();
        if (themeResId != 0 && currentThemeResId != 0 && themeResId != currentThemeResId) {
            recreate();
        }
        // Applied again on every resume so a night mode change made elsewhere takes effect here
        // too.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
