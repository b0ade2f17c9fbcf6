package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds the chosen theme name in a static field that is lost when the process dies.
 */
public class Themeutil {
    public static String sTheme;

    /**
     * Restarts the activity with a plain intent, so the original intent extras are not carried
     * over; the new activity must read sTheme.
     */
    public static void changeToTheme(Activity activity, String theme){
        sTheme = theme;
        activity.finish();
        Intent intent = new Intent(activity , activity.getClass());
        activity.startActivity(intent);
    }
}
