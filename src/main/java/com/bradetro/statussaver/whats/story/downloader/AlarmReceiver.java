/*
 * Checks the status media folder on external storage for new image and video files each time the
 * broadcast arrives, and posts a notification for each kind that has grown. The two static
 * scanners turn the folder's files into ImageModel and VideoModel lists. onReceive compares each
 * list's size with the list saved earlier through the app's SharedPreferences wrapper. When a list
 * is larger, it posts that kind's notification; every scan is saved as the baseline for the next
 * broadcast.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.Models.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Builds and posts the image notification; tapping it opens MainActivity. On Android O and
     * later, a notification must belong to a registered channel, so the channel is created before
     * posting. IMAGE_NOTIFICATION_ID is both the PendingIntent request code and the notification
     * id, so a later image alert replaces the earlier one instead of stacking. FLAG_UPDATE_CURRENT
     * reuses the existing PendingIntent.
     */
    private void addNotificationimage(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel defaultChannel = new NotificationChannel(Constants.DEFAULT_CHANNEL_ID,
                    Constants.DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            defaultChannel.setDescription(Constants.CHANNEL_DESC);
            notificationManager.createNotificationChannel(defaultChannel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, Constants.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText(Constants.IMAGE_NOTIFY)
                .setColor(ActivitySetting.fetchprimaryColor(context))
                .setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                Constants.IMAGE_NOTIFICATION_ID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        notificationManager.notify(Constants.IMAGE_NOTIFICATION_ID, notification.build());
    }

    /**
     * Mirrors the image notification but uses CHANNEL_ID and VIDEO_NOTIFICATION_ID. Image and
     * video alerts therefore sit in separate channels and can both be shown at once.
     */
    private void addNotificationvideo(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel videoChannel = new NotificationChannel(Constants.CHANNEL_ID,
                    Constants.CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            videoChannel.setDescription(Constants.CHANNEL_DESC);
            notificationManager.createNotificationChannel(videoChannel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, Constants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText(Constants.VIDEO_NOTIFY)
                .setColor(ActivitySetting.fetchprimaryColor(context))
                .setAutoCancel(true);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                Constants.VIDEO_NOTIFICATION_ID,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        notificationManager.notify(Constants.VIDEO_NOTIFICATION_ID, notification.build());
    }

    /**
     * Returns an empty list when the folder is missing or cannot be listed. Otherwise it returns
     * one unselected model per matching file, in whatever order listFiles gives.
     */
    public static ArrayList<ImageModel> getWhatsAppStatusImages(Context context) {
        ArrayList<ImageModel> models = new ArrayList<>();
        File targetDirectory = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
        if (targetDirectory.isDirectory()) {
            File[] allFiles = targetDirectory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (allFiles == null) {
                return models;
            }
            for (int i = 0; i < allFiles.length; i++) {
                File file = allFiles[i];
                // A name matches if it contains any of the three constants anywhere, not only at
                // the end.
                if (file.getName().contains(Constants.JPG) || file.getName().contains(Constants.PNG) || file.getName().contains(Constants.JPEG)) {
                    ImageModel model = new ImageModel();
                    model.setName(file.getName());
                    model.setPath(file.getPath());
                    model.setSelected(false);
                    models.add(model);
                }
            }
        }
        return models;
    }

    public static ArrayList<VideoModel> getWhatsAppStatusVideos(Context context) {
        ArrayList<VideoModel> videomodels = new ArrayList<>();
        File targetDirectory = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
        if (targetDirectory.isDirectory()) {
            File[] allFiles = targetDirectory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (allFiles == null) {
                return videomodels;
            }
            for (int i = 0; i < allFiles.length; i++) {
                File file = allFiles[i];
                // Same scan as for images, but it keeps names that contain either video constant.
                // VideoModel gets no selected flag here.
                if (file.getName().contains(Constants.MP4) || file.getName().contains(Constants.THREE_GP)) {
                    VideoModel model = new VideoModel();
                    model.setName(file.getName());
                    model.setPath(file.getPath());
                    videomodels.add(model);
                }
            }
        }
        return videomodels;
    }

    /**
     * Only list sizes are compared. If one status disappears and another appears, the size stays
     * the same and no notification is posted. The baseline is saved on every broadcast.
     * Example: saved size 5, current 3 gives nothing and saves 3; a later current 4 notifies and
     * saves 4.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // imageTask
        int initialSize = SharedPreferences.getListimage(context).size();
        ArrayList<ImageModel> currentList = getWhatsAppStatusImages(context);
        if (currentList.size() > initialSize) {
            addNotificationimage(context);
        }
        // Saving the current list makes the next broadcast compare against it, so the same files
        // do not notify again and expired ones do not hide later arrivals.
        SharedPreferences.setListimage(context, currentList);

        // videoTask
        int initialvideoSize = SharedPreferences.getList(context).size();
        ArrayList<VideoModel> currentvideoList = getWhatsAppStatusVideos(context);
        if (currentvideoList.size() > initialvideoSize) {
            addNotificationvideo(context);
        }
        SharedPreferences.setList(context, currentvideoList);
    }
}
