package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageOperation {

    /**
     * Writes the bitmap as a new timestamped JPG into the folder of that name directly under
     * external storage, creating the folder when needed, and returns the file's path. A failed
     * write is only printed; the path is returned either way.
     */
    public static String takeScreenshot(Activity activity, Bitmap bitmap, String folderName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, Constants.QTS_PREFIX + "_" + new SimpleDateFormat(Constants.dateformat).format(new Date()) + Constants.JPG);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
