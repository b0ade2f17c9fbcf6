package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.app.Activity;
import android.content.Intent;

import com.bradetro.statussaver.whats.story.downloader.R;

/**
 * Holds the chosen theme name in a static field that is lost when the process dies.
 */
public class Themeutil {
    public static String sTheme;

    /**
     * Restarts the activity with a plain intent, so the original intent extras are not carried
     * over; the new activity reads the stored "theme" preference.
     */
    public static void changeToTheme(Activity activity, String theme){
        sTheme = theme;
        activity.finish();
        Intent intent = new Intent(activity , activity.getClass());
        activity.startActivity(intent);
    }

    /**
     * The style of a stored theme name; a name that matches none gives 0, which keeps the
     * manifest theme.
     */
    public static int getThemeId(String theme) {
        switch (theme) {
            case "Sunset Orange": return R.style.Sunset_Orange;
            case "Light Slate Blue": return R.style.Light_Slate_blue;
            case "Astral": return R.style.Astral;
            case "Caribbean Green": return R.style.Caribbean_green;
            case "Light Sea Green": return R.style.Light_sea_green;
            case "Infra Red": return R.style.Infra_red;
            case "Rajah": return R.style.Rajah;
            case "Medium Slate Blue": return R.style.Medium_slate_blue;
            case "Summer Sky": return R.style.Summer_sky;
            case "Deep Pink": return R.style.Deep_pink;
            case "Cerulean Blue": return R.style.Cerulean_Blue;
        }
        return 0;
    }
}
