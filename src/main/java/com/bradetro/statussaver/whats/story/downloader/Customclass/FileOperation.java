/*
 * Static file helpers that copy bytes between files, delete a file, build timestamped destination
 * paths under the public DCIM folder, look up an extension and read a text asset. Both path
 * builders take their stamp from nextStamp, whose synchronized counter gives each call a later
 * millisecond than the call before it. The path builders only compute a File and never create it;
 * writing it is left to the caller, for example through copy.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileOperation {
    /**
     * Streams source into dest in 1 KB chunks, just as copy does; dest is created or truncated.
     * The nested try blocks close the input even when opening dest throws.
     */
    public static void Videocopy(File source , File dest) throws IOException {
        InputStream is = new FileInputStream(source);
        try {
            OutputStream os = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }
    /**
     * Overwrites dest with the bytes of source; the outer finally closes the input even if dest
     * cannot be opened.
     */
    public static void copy(File source , File dest) throws IOException {
        InputStream is = new FileInputStream(source);
        try {
            OutputStream os = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop; a 2,500-byte file is
                // written as 1024, 1024 and 452 bytes.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    public static void deleteFile(File file) {
        // Rebuilt from the path; a missing file is skipped, and a failed delete is not reported.
        File file2 = new File(file.getPath());
        if (file2.exists()) {
            file2.delete();
        }
    }

    private static long lastStamp;

    /**
     * Formats the current millisecond, or the one after the last name given, so that names made
     * within one millisecond (as in a loop) stay distinct.
     */
    private static synchronized String nextStamp() {
        // If the last stamp was 1000 and the clock still reads 1000, this gives 1001; if the clock
        // reads 1500, it gives 1500.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat(Constants.dateformat).format(new Date(lastStamp));
    }

    public static File getDestinationImagePath(Context context, String prefix) {

        File file = null;
        // Returns null unless external storage is mounted, so callers must check for null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.camera);

            if (!dir.exists()) {
                // Creates the folder and any missing parents; the file itself is not created.
                dir.mkdirs();
            }

            String absolutePath = dir.getAbsolutePath();

            // The name is the prefix, an underscore, the stamp and then Constants.JPG, so the
            // prefix "IMG" gives IMG_<stamp> followed by that suffix.
            file = new File(absolutePath + "/" + prefix + "_" + nextStamp() + Constants.JPG);


        }
        return file;
    }


    public static File getDestinationVideoPath(Context context, String prefix, String extension) {

        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.camera);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            String absolutePath = dir.getAbsolutePath();

            // The extension is joined with a dot, so pass it without one: "mp4" gives
            // prefix_<stamp>.mp4.
            file = new File(absolutePath + "/" + prefix + "_" + nextStamp() + "." + extension);


        }
        return file;
    }

    public static String getExtension(String str) {
        try {
            // Percent-encodes the name so spaces and reserved characters become %XX before the
            // lookup, and the + that URLEncoder uses for a space is turned into %20. The catch
            // cannot be reached for UTF-8, which Java always supports.
            str = URLEncoder.encode(str, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        // "Clip.MP4" yields "mp4"; a name with no dot yields an empty string.
        return MimeTypeMap.getFileExtensionFromUrl(str).toLowerCase();
    }

    public static String readFromFile(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Opens the file from the app's assets, not from the file system.
            inputStream = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_RANDOM);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Line breaks are dropped, so the lines "a" and "b" give "ab".
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // An error ends the reading; the text appended so far is returned, or "" if the asset
            // could not be opened.
            e.getMessage();
        } finally {
            // close errors are swallowed; other throwables from the read still propagate
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return stringBuilder.toString();
    }
}
