/*
 * When a broadcast arrives, scans the WhatsApp status folder for images and videos and copies any
 * new ones into the app's own storage. Each media type is handled the same way: the last stored
 * list is read from SharedPreferences and compared with a fresh scan. Whenever the scan holds
 * entries the stored list is replaced; entries whose names were not in the old list are copied,
 * and each copy is recorded in Dbhelper. A notification is posted once for each type of which a
 * copy was saved.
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
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.FileOperation;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.CopyFiles;
import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.Models.VideoModel;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SaveStatusReceiver extends BroadcastReceiver {

    /**
     * Posts the "Statuses" notification under Constants.SAVE_NOTIFICATION_ID, so a later post
     * replaces the earlier one rather than adding another.
     */
    private void addNotificationSave(Context context){
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; creating a channel with an existing id
        // again leaves that channel as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(Constants.SAVE_ID, Constants.SAVE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(Constants.CHANNEL_DESC);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, Constants.SAVE_ID)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText(Constants.STATUS_AUTO_SAVED)
                .setColor(ActivitySetting.fetchprimaryColor(context))
                .setAutoCancel(true);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and refreshes its
        // extras; tapping the notification opens MainActivity.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, Constants.SAVE_NOTIFICATION_ID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotifyMgr.notify(Constants.SAVE_NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ArrayList<ImageModel> savedImages = SharedPreferences.getListimageforSave(context);
        ArrayList<ImageModel> scannedImages = getWhatsAppStatusImages(context);

        // Names count, not sizes: if 3 names were stored and 2 of them expired while 2 others
        // came, the list is stored and the 2 names that are new get copied.
        if (!scannedImages.isEmpty()) {
            // The new list is stored before copying, so files whose copy fails are not retried on
            // the next broadcast.
            SharedPreferences.setListimageforSave(context, scannedImages);
                    ArrayList<ImageModel> newImages = new ArrayList<>();
                    newImages.addAll(scannedImages);

                    // keep only the statuses that were not saved before
                    for (int i = 0; i < scannedImages.size(); i++) {
                        for (int k = 0; k < savedImages.size(); k++) {

                            if (scannedImages.get(i).getName().equals(savedImages.get(k).getName())) {
                                newImages.remove(scannedImages.get(i));
                            }
                        }
                    }


                    ArrayList<CopyFiles> copyFilesImages = new ArrayList<>();
                    Dbhelper dbhelper = new Dbhelper(context);
                    for (int i = 0; i < newImages.size(); i++) {

                        CopyFiles copyFiles = new CopyFiles();
                        copyFiles.setSource(new File(newImages.get(i).getPath()));
                        // A fresh destination is asked for each file using the image prefix;
                        // copying is done in a separate pass below.
                        copyFiles.setDestination(FileOperation.getDestinationImagePath(context, Constants.IMG_PREFIX));
                        copyFilesImages.add(copyFiles);
                    }




                    boolean saved = false;
                    for (int i=0;i<copyFilesImages.size();i++){
                        try {
                            FileOperation.copy(copyFilesImages.get(i).getSource(), copyFilesImages.get(i).getDestination());
                            // The source and destination names are recorded only after the copy
                            // succeeds.
                            dbhelper.insertdata(copyFilesImages.get(i).getSource().getName(),copyFilesImages.get(i).getDestination().getName());
                            saved = true;

                        } catch (IOException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);

                        }

                    }


        if (saved) {
            addNotificationSave(context);
        }
        }


        //videos handling

        ArrayList<VideoModel> savedVideos = SharedPreferences.getListforSave(context);
        ArrayList<VideoModel> scannedVideos = getWhatsAppStatusVideos(context);

        // Videos follow the same name matching and copy steps as the images, against their own
        // stored list.
        if (!scannedVideos.isEmpty()) {
            SharedPreferences.setListforSave(context, scannedVideos);
            ArrayList<VideoModel> newVideos = new ArrayList<>();
            newVideos.addAll(scannedVideos);

            for (int i = 0; i < scannedVideos.size(); i++) {
                for (int k = 0; k < savedVideos.size(); k++) {

                    if (scannedVideos.get(i).getName().equals(savedVideos.get(k).getName())) {
                        newVideos.remove(scannedVideos.get(i));
                    }
                }
            }


            ArrayList<CopyFiles> copyFilesVideos = new ArrayList<>();
            Dbhelper dbhelper = new Dbhelper(context);
            for (int i = 0; i < newVideos.size(); i++) {

                CopyFiles copyFiles = new CopyFiles();
                copyFiles.setSource(new File(newVideos.get(i).getPath()));
                // The destination keeps the video's own extension, using the video prefix.
                copyFiles.setDestination(FileOperation.getDestinationVideoPath(context, Constants.VDI_PREFIX, FileOperation.getExtension(new File(newVideos.get(i).getPath()).getName())));
                copyFilesVideos.add(copyFiles);
            }




            boolean saved = false;
            for (int i=0;i<copyFilesVideos.size();i++){
                try {
                    FileOperation.copy(copyFilesVideos.get(i).getSource(), copyFilesVideos.get(i).getDestination());
                    dbhelper.insertdata(copyFilesVideos.get(i).getSource().getName(),copyFilesVideos.get(i).getDestination().getName());
                    saved = true;

                } catch (IOException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);

                }

            }


            if (saved) {
                addNotificationSave(context);
            }
        }




    }


 /**
  * Lists every file in the status folder whose name contains one of the image extension constants;
  * a missing folder or a listFiles failure returns an empty list.
  */
 public static ArrayList<ImageModel> getWhatsAppStatusImages(Context context) {
     ArrayList<ImageModel> file_list= new ArrayList<ImageModel>();



     // The folder is fixed under the external storage root; the context parameter is not used for
     // it.
     File targetDirectory=new File(Environment.getExternalStorageDirectory() +Constants.WHATSAPP_PATH);
     if (targetDirectory.isDirectory()){
         File[] allfile = targetDirectory.listFiles();
         if (allfile != null) {
         for (int i = 0; i < allfile.length;i++){
             File file = allfile[i];
             // contains matches the extension text anywhere in the name, not only at its end.
             if (file.getName().contains(Constants.JPG)||file.getName().contains(Constants.PNG)||file.getName().contains(Constants.JPEG)) {
                 ImageModel allImg=new ImageModel();
                 allImg.setName(file.getName());
                 allImg.setPath(file.getPath());
                 // Each entry starts unselected.
                 allImg.setSelected(false);
                 file_list.add(allImg);

             }	}	}	}

     return file_list;
}

 /**
  * Scans the same folder as the image scan but keeps names that contain the video extension
  * constants.
  */
 public static ArrayList<VideoModel> getWhatsAppStatusVideos(Context context) {
     ArrayList<VideoModel> videoList = new ArrayList<>();

     File targetDirectory = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
     if (targetDirectory.isDirectory()) {
         File[] allfile = targetDirectory.listFiles();
         if (allfile != null) {
             for (int i = 0; i < allfile.length; i++) {
                 File file = allfile[i];
                 if (file.getName().contains(Constants.MP4)||file.getName().contains(Constants.THREE_GP)) {
                     VideoModel videoModel = new VideoModel();
                     videoModel.setName(file.getName());
                     videoModel.setPath(file.getPath());
                     videoList.add(videoModel);                 }
             }
         }
     }
     return videoList;
 }
}
