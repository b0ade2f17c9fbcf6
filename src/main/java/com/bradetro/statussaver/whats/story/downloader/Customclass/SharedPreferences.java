/*
 * Wraps one private preference file, named by MyPref, in static getters and setters, so every
 * value here shares that store and its keys. Int, boolean and string values read with defaults of
 * 0, false and "0". Four lists of image or video models are stored as Gson JSON strings: two main
 * lists and two save lists. Each setter commits synchronously, and each list getter falls back to
 * an empty list when nothing is stored or parsing fails. The platform type is written fully
 * qualified throughout because this class has the same simple name.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.content.Context;

import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.Models.VideoModel;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferences {

    /**
     * Name of the preference file that every method here opens in private mode.
     */
    public static final String MyPref = "MyPref";
    /**
     * Keys of the four JSON lists; each getter reads the same key its matching setter writes.
     */
    public static final String LIST="list";
    public static final String LIST_VIDEO="listvideo";
    public static final String LIST_SAVE="listsave";
    public static final String LIST_VIDEO_SAVE="listvideosave";
     /**
      * Keys for scalar settings, which callers pass to the getters and setters below.
      */
     public static final String gridColumn="gridColumn";
    public static final String CHECKED="checked";
    public static final String CHECKED_AUTOSAVE="checked_autosave";
    public static final String theme = "theme";


    public static int getSharedPref(Context mContext, String key) {
        android.content.SharedPreferences sharedPreferences = mContext.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // An unset key reads as 0, so callers cannot tell it apart from a stored 0.
        return sharedPreferences.getInt(key, 0);
    }

    public static void setSharedPref(Context mContext, String key, int value) {
        android.content.SharedPreferences sharedPreferences = mContext.getSharedPreferences(MyPref, Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key,value);
        // commit writes to disk before returning, so the value is persisted when the call ends, at
        // the cost of blocking the calling thread.
        editor.commit();
    }


    public static ArrayList<ImageModel> getListimage(Context context)
    {
        // Starts as an empty list, so a parse exception, which is swallowed below, still returns
        // an empty list rather than null.
        ArrayList<ImageModel> lst= new ArrayList<>();
        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);

        try {
            Gson gson = new Gson();
            String json = mPrefs.getString(LIST, "");
            // An absent key reads as "", which is the case before any list has been saved.
            if(json.isEmpty()) {
                lst= new ArrayList<>();
            }else{
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ImageModel objects rather than maps. Gson creates an ArrayList for a List type,
                // and the assignment to ArrayList relies on that.
                Type type = new TypeToken<List<ImageModel>>(){}.getType();
                lst = gson.fromJson(json, type);
            }

        } catch (Exception e) {
        }
        return lst;
    }


    /**
     * Reads the auto-save image list, stored apart from getListimage's under LIST_SAVE.
     */
    public static ArrayList<ImageModel> getListimageforSave(Context context)
    {
        ArrayList<ImageModel> lst= new ArrayList<>();
        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);

        try {
            Gson gson = new Gson();
            String json = mPrefs.getString(LIST_SAVE, "");
            if(json.isEmpty()) {
                lst= new ArrayList<>();
            }else{
                Type type = new TypeToken<List<ImageModel>>(){}.getType();
                lst = gson.fromJson(json, type);
            }

        } catch (Exception e) {
        }
        return lst;
    }
    public static void setListimage(Context context, ArrayList<ImageModel> lst) {

        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = mPrefs.edit();

        try {
            Gson gson = new Gson();
            // If toJson throws, putString is skipped and the commit below leaves the stored list
            // as it was.
            String json = gson.toJson(lst);
            prefsEditor.putString(LIST, json);
        } catch (Exception e) {
            // Logged to Crashlytics, and the old stored value is kept.
            Crashlytics.logException(e);
        }
        prefsEditor.commit();
    }

    /**
     * Writes the auto-save image list under LIST_SAVE, without logging failures.
     */
    public static void setListimageforSave(Context context, ArrayList<ImageModel> lst) {

        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = mPrefs.edit();

        try {
            Gson gson = new Gson();
            String json = gson.toJson(lst);
            // Replaces the whole stored save list with the JSON of lst, so callers must pass the
            // full list, not only new items.
            prefsEditor.putString(LIST_SAVE, json);
        } catch (Exception e) {
        }
        prefsEditor.commit();
    }

    public static ArrayList<VideoModel> getList(Context context)
    {
        ArrayList<VideoModel> lst= new ArrayList<>();
        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);

        try {
            Gson gson = new Gson();
            String json = mPrefs.getString(LIST_VIDEO, "");
            if(json.isEmpty()) {
                lst= new ArrayList<>();
            }else{
                // The token names VideoModel so Gson builds the elements callers read as videos.
                Type type = new TypeToken<List<VideoModel>>(){}.getType();
                lst = gson.fromJson(json, type);
            }

        } catch (Exception e) {
            // Unlike getListimage and getListforSave, a parse failure here is logged before the
            // empty list is returned.
            Crashlytics.logException(e);
        }
        return lst;
    }

    /**
     * Reads the auto-save video list, stored apart from getList's under LIST_VIDEO_SAVE, without
     * logging failures.
     */
    public static ArrayList<VideoModel> getListforSave(Context context)
    {
        ArrayList<VideoModel> lst= new ArrayList<>();
        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);

        try {
            Gson gson = new Gson();
            String json = mPrefs.getString(LIST_VIDEO_SAVE, "");
            if(json.isEmpty()) {
                lst= new ArrayList<>();
            }else{
                Type type = new TypeToken<List<VideoModel>>(){}.getType();
                // The same typed-token parsing as getList, but read from LIST_VIDEO_SAVE.
                lst = gson.fromJson(json, type);
            }

        } catch (Exception e) {

        }
        return lst;
    }
    public static void setList(Context context, ArrayList<VideoModel> lst) {

        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = mPrefs.edit();

        try {
            Gson gson = new Gson();
            String json = gson.toJson(lst);
            // Replaces the whole stored video list with the JSON of lst.
            prefsEditor.putString(LIST_VIDEO, json);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        prefsEditor.commit();
    }
    /**
     * Writes the auto-save video list under LIST_VIDEO_SAVE, without logging failures.
     */
    public static void setListforSave(Context context, ArrayList<VideoModel> lst) {

        android.content.SharedPreferences mPrefs = context.getSharedPreferences(MyPref,Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor prefsEditor = mPrefs.edit();

        try {
            Gson gson = new Gson();
            String json = gson.toJson(lst);
            prefsEditor.putString(LIST_VIDEO_SAVE, json);
        } catch (Exception e) {

        }
        prefsEditor.commit();
    }


    public static  boolean getSharedPrefDatavalue(Context context, String key) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public static  void setSharedPrefDatavalue(Context context, String key, boolean value) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static  String getSharedPrefData(Context context, String key) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // A missing key reads as the string "0", never null.
        return sharedPreferences.getString(key, "0");
    }

    public static  void setSharedPrefData(Context context, String key, String txt) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, txt);
        // Synchronous write, as in the other setters.
        editor.commit();
    }
}
