/*
 * Application subclass that, when the process starts, publishes itself and the application context
 * through static fields. It then loads the stored night-mode flag, configures the shared
 * DownloadManager and starts OneSignal notifications. The night-mode flag is kept in memory and
 * mirrored to the default shared preferences under NIGHT_MODE.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadConfiguration;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadManager;
import com.onesignal.OneSignal;

public class InitApplication extends Application {

    public boolean isNightModeEnabled = false;
    public static final String NIGHT_MODE = "NIGHT_MODE";

    public static InitApplication singleton;
    public static Context sContext;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext(){
        return sContext;
    }


    public static InitApplication getInstance() {
        // onCreate assigns singleton, so after start-up this returns the running application
        // object.
        if (singleton == null) {
            singleton = new InitApplication();
        }
        return singleton;

    }

    /**
     * 初始化
     */
    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        // These thread counts are handed to DownloadManager, which is initialised with the
        // application context.
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    public boolean isNightModeEnabled() {
        return isNightModeEnabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        singleton = this;

        // Read from the default preferences file, not from the MyPref file that the
        // SharedPreferences class in this package uses.
        isNightModeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NIGHT_MODE, false);
        sContext = getApplicationContext();
        initDownloader();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

    }

    public void setIsNightModeEnabled(boolean isNightModeEnabled) {
        // The field changes at once, while apply writes the preference in the background.
        this.isNightModeEnabled = isNightModeEnabled;
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(NIGHT_MODE, isNightModeEnabled);
        editor.apply();
    }
}
