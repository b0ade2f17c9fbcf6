/*
 * Editor screen that places stickers over an image and saves the result as a new picture. onCreate
 * applies the saved theme, reads the image path from the "createimagepath" extra and wires the
 * views in a fixed order: toolbar, controls, image display, sticker tabs, sticker pages, ad.
 * Stickers arrive through the static addStickerlayout, which writes to the static stickerView.
 * Saving captures captureLayout into a bitmap, scales it, stores it with ImageOperation, and then
 * opens ShareActivity either at once or after the interstitial closes. onResume recreates the
 * screen when the saved theme no longer matches the one in use.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.ImageOperation;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Stickerview.DrawableSticker;
import com.bradetro.statussaver.whats.story.downloader.Stickerview.Fragment_Sticker;
import com.bradetro.statussaver.whats.story.downloader.Stickerview.StickerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CreateStatusActivity1 extends AppCompatActivity {

    public Activity activity;
    /**
     * Written by savetophone and read by the ad listener's onAdClosed, so the path must be set
     * before the ad is shown.
     */
    public String savedPath;
    public LinearLayout captureLayout;
    public ImageView imageView;
    public Bitmap bitmap;

    public String imagePath;
    public RelativeLayout blurLayout;
    public SpotsDialog loadingDialog;
    public SpotsDialog adDialog;

    /**
     * Static so addStickerlayout can reach it without an instance. It points at the view bound by
     * the most recent bindcontrols call, until that screen is destroyed.
     */
    public static StickerView stickerView;


    public Button saveButton;
    public ViewPager viewPager;
    public SmartTabLayout tabLayout;
    /**
     * Sized from imageView once the delayed run in setupview has measured it.
     */
    public LinearLayout.LayoutParams layoutParams;
    /**
     * Becomes true on the first save and never resets. After that, back navigation skips the
     * unsaved-changes prompt.
     */
    public boolean saveornot = false;

    public InterstitialAd interstitial;

    /**
     * Keeps a reference to the instance for the anonymous listeners and dialogs that need a
     * Context.
     */
    public CreateStatusActivity1() {
        activity = this;

    }

    /**
     * Needs bindcontrols to have run first; until then stickerView is null and this call throws.
     */
    public static void addStickerlayout(Drawable drawable) {
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * getSupportActionBar returns the toolbar just installed, so the following calls act on it.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_black);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void bindcontrols() {
        imageView = findViewById(R.id.imageview);
        blurLayout = findViewById(R.id.blur_layout);
        stickerView = findViewById(R.id.stickerView);
        captureLayout = findViewById(R.id.captureLayout);
        saveButton = findViewById(R.id.txtsave);
        stickerView.setBackgroundColor(Color.WHITE);
        // Starts unlocked so stickers can be edited. savetophone locks it only while capturing.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savetophone();
            }
        });
    }

    /**
     * Gives each tab a custom view whose title is stickerNames at the tab's index. The switch
     * covers positions 0 to 6, which matches the seven pages added in fillStickerData, so
     * stickerNames must hold at least seven entries.
     */
    private void bindstickerviewpager() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup tab1 = findViewById(R.id.tab1);
        tab1.addView(inflater.inflate(R.layout.demo_custom_tab_icons, tab1, false));
        final ArrayList<String> stickerNames = DataBinder.stickerNames(activity, true);
        viewPager = findViewById(R.id.viewpager1);
        tabLayout = findViewById(R.id.viewpagertab);
        tabLayout.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));
        final LayoutInflater tabInflater = LayoutInflater.from(tabLayout.getContext());
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tab = tabInflater.inflate(R.layout.custom_tab_icon, container, false);
                TextView title = tab.findViewById(R.id.textView);
                switch (position) {
                    case 0:
                        title.setText(stickerNames.get(0));
                        break;
                    case 1:
                        title.setText(stickerNames.get(1));
                        break;
                    case 2:
                        title.setText(stickerNames.get(2));
                        break;
                    case 3:
                        title.setText(stickerNames.get(3));
                        break;
                    case 4:
                        title.setText(stickerNames.get(4));
                        break;
                    case 5:
                        title.setText(stickerNames.get(5));
                        break;
                    case 6:
                        title.setText(stickerNames.get(6));
                        break;
                    default:
                        // Reached only if the pager has more than seven pages. Adding a page in
                        // fillStickerData needs a matching case here.
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tab;
            }
        });
    }

    /**
     * Loads the interstitial ad. Its close handler is the only route to ShareActivity when an ad
     * is shown, so savedPath must already be set by the time the ad closes.
     */
    private void loadInterstitialAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.create_status_save_screen_interstitial_placement));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(Constants.GOOGLE_TEST_DEVICE)
                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra(Constants.INT_STOREPATH, savedPath);
                startActivity(intent);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Decodes the full image at imagePath and shows it, covering the screen with a non-cancelable
     * loading dialog. The 2000 ms delay gives imageView time to be laid out, so its width and
     * height are real when captureLayout is resized to match. The captured area then equals the
     * displayed image area.
     */
    private void setupview() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        imageView.setImageBitmap(bitmap);
        blurLayout.setVisibility(View.VISIBLE);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutParams = new LinearLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());
                captureLayout.setLayoutParams(layoutParams);
                loadingDialog.dismiss();
                blurLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Calls, by reflection, a no-argument Context method whose name is held in a string resource,
     * and returns its result as a style id. Any failure is printed and gives 0.
     */
    public int getThemeResourceId() {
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
     * Does nothing when no ad is loaded. Otherwise it shows adDialog for 1000 ms and then the
     * interstitial, whose close handler opens ShareActivity.
     */
    public void displayInterstitialAd() {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                adDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogDismiss.dismissWithCheck(adDialog);
                        interstitial.show();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Adds seven pages of the same Fragment_Sticker class; they differ only by their item names.
     * The adapter must be set before setViewPager, because the tab layout builds its tabs from the
     * pager's adapter.
     */
    public void fillStickerData() {
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Sticker1", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker2", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker3", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker4", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker5", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker6", Fragment_Sticker.class));
        pages.add(FragmentPagerItem.of("Fragment_Sticker7", Fragment_Sticker.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * After a save, back returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
     * screen. Before a save, a non-cancelable dialog offers three choices: Yes leaves without
     * saving, No stays, Save saves first.
     */
    @Override
    public void onBackPressed() {
        if (saveornot) {
            Intent intent = new Intent(CreateStatusActivity1.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getResources().getString(R.string.alert_save_image));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(CreateStatusActivity1.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    savetophone();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * setTheme runs before setContentView so the chosen style affects the inflated layout. A theme
     * string that matches no case leaves the default theme in place. Night mode is set on
     * AppCompatDelegate, which applies app-wide.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.layout_create_status1);

        adDialog = new SpotsDialog(activity, "Showing ADS...", R.style.Custom);
        loadingDialog = new SpotsDialog(activity, "Please wait...", R.style.Custom);
        new Dbhelper(activity);
        if (getIntent().getStringExtra(Constants.CREATE_IMGPATH) != null) {
            imagePath = getIntent().getStringExtra(Constants.CREATE_IMGPATH);
        }
        // Order matters: setupview reads imageView and blurLayout set by bindcontrols, and
        // fillStickerData needs viewPager and tabLayout set by bindstickerviewpager.
        bindToolbar();
        bindcontrols();
        setupview();
        bindstickerviewpager();
        fillStickerData();
        loadInterstitialAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stickerView == findViewById(R.id.stickerView)) {
            stickerView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the saved theme name to a style id, or 0 when no case matches, and recreates the screen
     * if that differs from the id getThemeResourceId reports, when neither is 0. Example: the
     * theme was "Astral" and the settings changed it to "Rajah"; on return, i is R.style.Rajah,
     * which differs from the current id, so recreate runs onCreate again and applies Rajah.
     */
    @Override
    public void onResume() {
        super.onResume();
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        int i = 0;

        switch (theme) {
            case "Sunset Orange":
                i = R.style.Sunset_Orange;
                break;

            case "Light Slate Blue":
                i = R.style.Light_Slate_blue;
                break;

            case "Astral":
                i = R.style.Astral;
                break;

            case "Caribbean Green":
                i = R.style.Caribbean_green;
                break;

            case "Light Sea Green":
                i = R.style.Light_sea_green;
                break;

            case "Infra Red":
                i = R.style.Infra_red;
                break;

            case "Rajah":
                i = R.style.Rajah;
                break;
            case "Medium Slate Blue":
                i = R.style.Medium_slate_blue;
                break;
            case "Summer Sky":
                i = R.style.Summer_sky;
                break;
            case "Deep Pink":
                i = R.style.Deep_pink;
                break;
            case "Cerulean Blue":
                i = R.style.Cerulean_Blue;
                break;

        }
        // 0 on either side (unknown name, failed lookup) rebuilds nothing: onCreate keeps the theme.
        int current = getThemeResourceId();
        if (i != 0 && current != 0 && i != current) {
            recreate();
        }
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Captures the sticker layout, scales it, saves it and moves on to sharing. The sticker view
     * is locked for the capture and unlocked at the end.
     */
    public void savetophone() {
        saveornot = true;
        if (!stickerView.isLocked()) {
            stickerView.setLocked(true);
        }
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap finalbitmap = captureLayout.getDrawingCache();
        // A width of 1000 or more keeps the original size. Below that, a portrait bitmap gets
        // height 1000 and width 1000 * ratio: 600x900 becomes 667x1000. A landscape or square
        // bitmap gets width 1000 and height 1000 / ratio: 800x400 becomes 1000x500.
        float original_ratio = (float) finalbitmap.getWidth() / finalbitmap.getHeight();
        int final_width, final_height;
        final_width = 1000;
        final_height = 1000;
        if (finalbitmap.getWidth() >= 1000) {
            final_width = finalbitmap.getWidth();
            final_height = finalbitmap.getHeight();
        } else if (finalbitmap.getWidth() < finalbitmap.getHeight()) {
            final_width = Math.round(1000 * original_ratio);
        } else {
            final_height = Math.round(1000 / original_ratio);
        }

        Matrix matrix = new Matrix();
        // The scale factors take the captured size to the target size. createBitmap with filtering
        // set to true then produces the resized copy.
        matrix.postScale((float) final_width / finalbitmap.getWidth(), (float) final_height / finalbitmap.getHeight());

        finalbitmap = Bitmap.createBitmap(finalbitmap, 0, 0, finalbitmap.getWidth(), finalbitmap.getHeight(), matrix, true);
        // The scaled copy is taken, so the full-size cache is let go.
        captureLayout.setDrawingCacheEnabled(false);
        // The returned path is kept in savedPath for ShareActivity, reached either directly below
        // or through the ad's close handler.
        savedPath = ImageOperation.takeScreenshot(activity, finalbitmap, getResources().getString(R.string.app_name));
        // When an ad is loaded, ShareActivity opens only after the ad is closed. Otherwise it
        // opens at once.
        if (interstitial != null && interstitial.isLoaded()) {
            displayInterstitialAd();
        } else {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra(Constants.INT_STOREPATH, savedPath);
            startActivity(intent);
        }
        // Runs right away, before the delayed ad appears, so stickers are editable again when the
        // user returns.
        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }
    }

}
