/*
 * Static helpers that supply the app's sticker, section and theme data. Stickers are read from the
 * first top-level entry in the app's files directory whose name contains "stickers".
 * copystickersInternal fills such a folder from the good_luck asset folder. fetchStickers,
 * listStickerFiles and stickerNames later walk that entry to list paths or derive names, and
 * stickerNames also reorders the shared MainActivity.stickerNameList in place. Sections, sticker
 * names and themes come from fixed lists built new on every call.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradetro.statussaver.whats.story.downloader.MainActivity;
import com.bradetro.statussaver.whats.story.downloader.Models.NameIDModel;
import com.bradetro.statussaver.whats.story.downloader.Models.StickerData;
import com.bradetro.statussaver.whats.story.downloader.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBinder {

    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the null check returns false. Otherwise the result is whatever
        // isConnected reports for the active network.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void copystickersInternal(Context applicationContext) {
        // The target is filesDir/stickers, whose name passes the "stickers" test used by the
        // reading methods below.
        File dir = new File(applicationContext.getFilesDir() + "", Constants.DIRECTORY_STICKER);
        if (!dir.exists()) {
            // Only one folder level is created, which is enough because the files directory itself
            // already exists.
            dir.mkdir();
        }
        try {
            // Each asset file is copied under its own name, replacing any file with that name
            // already in the folder.
            String[] files = applicationContext.getResources().getAssets().list(Constants.DIRECTORY_GOODLUCK);
            AssetManager assetManager = applicationContext.getAssets();
            for (int i = 0; i < files.length; i++) {
                File des = new File(dir.getAbsolutePath(), files[i]);
                InputStream in = new BufferedInputStream(assetManager.open(Constants.DIRECTORY_GOODLUCK + "/" + files[i]), 8192);
                OutputStream out = new FileOutputStream(des.getAbsolutePath());
                // Copies in 1 KB chunks until read returns -1 at end of stream. Only count bytes
                // of each chunk are written, so a short last read adds no stale bytes.
                byte data[] = new byte[1024];
                int count;
                while ((count = in.read(data)) != -1) {
                    out.write(data, 0, count);
                }
                out.flush();
                out.close();
                in.close();
            }
        } catch (Exception e) {
            // Any exception ends the loop, so files after the failing one are not copied. The
            // error is only printed, and the method returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Returns a new list on every call, holding the seven section keys in alphabetical order at
     * indices 0 to 6.
     */
    public static ArrayList<String> fetchSection(Context context) {
        ArrayList<String> sections = new ArrayList<>();
        sections.add(0, Constants.SEC_BIRTHDAY);
        sections.add(1, Constants.SEC_COFFEECUP);
        sections.add(2, Constants.SEC_GOODMORNING);
        sections.add(3, Constants.SEC_GOODNIGHT);
        sections.add(4, Constants.SEC_LOVE);
        sections.add(5, Constants.SEC_RAINY);
        sections.add(6, Constants.SEC_VALENTINE);
        return sections;
    }

    public static ArrayList<String> stickerNames(Context applicationContext, boolean arrange) {
        // With arrange false, the shared list comes back untouched. Either way the returned value
        // is the MainActivity.stickerNameList object itself, so a reorder made here persists for
        // every later caller.
        if (arrange) {
            boolean found = false;
            ArrayList<String> list = new ArrayList<>();
            // fileList gives only the names of top-level entries, so the name test below checks
            // entry names, not full paths.
            String[] files2 = applicationContext.fileList();
            for (int k = 0; k < files2.length; k++) {
                if (files2[k].contains(Constants.DIRECTORY_STICKER)) {
                    found = true;
                    File dir = new File(applicationContext.getFilesDir(), files2[k]);
                    if (dir.isDirectory()) {
                        // Only direct children are read. A subfolder's own name goes through the
                        // same underscore rule; the files inside it are not read.
                        File[] files = dir.listFiles();
                        for (int i = 0; i < files.length; i++) {

                            // The sticker name is the part of the file name before the last
                            // underscore. For example, "Love_01.png" gives "Love" and
                            // "good_luck_01.png" gives "good_luck". Each name is kept once.
                            String fname = files[i].getName().replaceAll("_[^_]*$", "");
                            if (!list.contains(fname)) {
                                list.add(fname);
                            }

                        }
                    }
                }
                // Stops after the first entry whose name contains "stickers", whether or not that
                // entry was a folder.
                if (found) break;
            }
            // The loop starts at 1, so the first name in list is not itself moved. Each name
            // found on disk is moved to index i. Every name in list must already be in
            // stickerNameList, because indexOf would otherwise give -1 and remove would throw.
            for (int i = 1; i < list.size(); i++) {
                // Example: stickerNameList [Birthday, Love, Rainy] and list [Love, Rainy]. At i =
                // 1, Rainy is removed from index 2, leaving [Birthday, Love], and then inserted at
                // index 1, giving [Birthday, Rainy, Love].
                MainActivity.stickerNameList.add(i, MainActivity.stickerNameList.remove(MainActivity.stickerNameList.indexOf(list.get(i))));
            }
        }
        return MainActivity.stickerNameList;
    }

    /**
     * Builds one StickerData, with false as its flag, for each file under the first "stickers"
     * entry, going one level into subfolders. The order follows File.listFiles, which promises no
     * order.
     */
    public static ArrayList<StickerData> fetchStickers(Context applicationContext) {

        ArrayList<StickerData> stickers = new ArrayList<>();
        try {
            String[] name = applicationContext.fileList();
            for (int j = 0; j < name.length; j++) {
                if (name[j].contains(Constants.DIRECTORY_STICKER)) {
                    File sfiles = new File(applicationContext.getFilesDir(), name[j]);
                    if (sfiles.isDirectory()) {
                        File[] files = sfiles.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory()) {
                                File[] inner = files[i].listFiles();
                                for (int k = 0; k < inner.length; k++) {
                                    // Entries of a subfolder are added as they are, even if they
                                    // are folders themselves. Deeper levels are not walked.
                                    stickers.add(new StickerData(inner[k].getAbsolutePath(), false));
                                }
                            } else {
                                stickers.add(new StickerData(files[i].getAbsolutePath(), false));
                            }
                        }
                    }
                    // The break ends the search at the first matching entry, even when that entry
                    // is a plain file and nothing gets added.
                    break;
                }

            }


        } catch (Exception e) {
        }
        // Because any exception is swallowed, the caller gets the stickers collected before the
        // failure, or an empty list.
        return stickers;

    }

    /**
     * Seven fixed sticker names in a set order, wrapped in new NameIDModel objects on each call.
     */
    public static ArrayList<NameIDModel> stickerIDNames() {
        ArrayList<NameIDModel> stickerList = new ArrayList<>();
        stickerList.add(new NameIDModel(Constants.ST_BIRTHDAY));
        stickerList.add(new NameIDModel(Constants.ST_GOODLUCK));
        stickerList.add(new NameIDModel(Constants.ST_MORNING));
        stickerList.add(new NameIDModel(Constants.ST_GOODNIGHT));
        stickerList.add(new NameIDModel(Constants.ST_LOVE));
        stickerList.add(new NameIDModel(Constants.ST_RAINY));
        stickerList.add(new NameIDModel(Constants.ST_VALENTINEDAY));
        return stickerList;
    }


    /**
     * Each theme pairs a color resource with its display name. The list order is the order of the
     * swatches, and a theme is stored and found again by its name.
     */
    public static ArrayList<Theme> getthemedata() {
        ArrayList<Theme> dataList = new ArrayList<>();

        // Eleven themes. Sunset Orange is at index 0 and Summer Sky at index 8, which is not the
        // order the names are declared in Constants.
        dataList.add(new Theme(R.color.sunset_orange, Constants.SUNSET_ORANGE));
        dataList.add(new Theme(R.color.light_slate_blue, Constants.LIGHT_SLATE_BLUE));
        dataList.add(new Theme(R.color.astral, Constants.ASTRAL));
        dataList.add(new Theme(R.color.carebbean_green, Constants.CARIBBEAN_GREEN));
        dataList.add(new Theme(R.color.light_sea_green, Constants.LIGHT_SEA_GREEN));
        dataList.add(new Theme(R.color.infra_red, Constants.INFRA_RED));
        dataList.add(new Theme(R.color.rajah, Constants.RAJAH));
        dataList.add(new Theme(R.color.medium_slate_blue, Constants.MEDIUM_SLATE_BLUE));
        dataList.add(new Theme(R.color.summer_sky, Constants.SUMMER_SKY));
        dataList.add(new Theme(R.color.deep_pink, Constants.DEEP_PINK));
        dataList.add(new Theme(R.color.cerulean_blue, Constants.CERULEAN_BLUE));


        return dataList;
    }

    /**
     * Walks the same way as fetchStickers but keeps an absolute path only when filter appears in
     * it as a substring. With filter "Love", a path ending in stickers/Love_01.png is kept. So is
     * every file in a subfolder whose name contains Love, because the folder name is part of each
     * path.
     */
    public static ArrayList<String> listStickerFiles(String filter, Context applicationContext) {
        ArrayList<String> files = new ArrayList<>();
        try {
            String[] name = applicationContext.fileList();
            for (int j = 0; j < name.length; j++) {
                if (name[j].contains(Constants.DIRECTORY_STICKER)) {
                    File sfiles = new File(applicationContext.getFilesDir(), name[j]);
                    if (sfiles.isDirectory()) {
                        File[] f = sfiles.listFiles();
                        for (int i = 0; i < f.length; i++) {
                            if (f[i].isDirectory()) {
                                File[] file2 = f[i].listFiles();
                                for (int k = 0; k < file2.length; k++) {
                                    if (file2[k].getAbsolutePath().contains(filter)) {
                                        files.add(file2[k].getAbsolutePath());
                                    }
                                }
                            } else {
                                if (f[i].getAbsolutePath().contains(filter)) {
                                    files.add(f[i].getAbsolutePath());

                                }
                            }
                        }
                    }
                    break;
                }

            }


        } catch (Exception e) {
        }
        // Empty when no entry matches, or when an exception occurs before any match is added.
        return files;
    }
}
