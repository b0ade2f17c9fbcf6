/*
 * Static helpers for handing files to other apps. A file becomes a content URI through a fixed
 * FileProvider authority, a package name is checked against the installed applications, and a list
 * of URIs is shared in one send-multiple intent. No state is kept between calls.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public static Parcelable getFileUri(Context context, File file) {
        // The authority string must match a FileProvider the app declares, or FileProvider throws
        // IllegalArgumentException. The URI is returned as a Parcelable, so it can go straight
        // into intent extras.
        return FileProvider.getUriForFile(context, "com.bradetro.statussaver.whats.story.downloader.provider", file);
    }

    public static boolean isPackageInstalled(Context context,String packagename) {
        PackageManager pm = context.getPackageManager();
        // Goes through every installed application. The result is true only on an exact,
        // case-sensitive package name match.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : packages) {

            if (applicationInfo.packageName.equals(packagename))
                return true;

        }
        return false;
    }

    /**
     * Sends the URIs together through a chooser. The type covers images and videos alike, and the
     * read grant lets the chosen app open the content URIs.
     */
    public static void shareMultipleFile(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, Constants.SHARE_ON));
    }
}
