/*
 * Shows a four-slide onboarding flow whose Done and Skip buttons, on first launch, run a one-time
 * setup before opening ActivityStatusPic. The setup downloads a zip of category thumbnails to
 * external storage, extracts it into an app-private folder, and adds one category row to the local
 * database for each extracted file. onDonePressed and onSkipPressed branch the same way on a
 * stored first-launch flag and hand the work to UnZipTask1, which runs UnzipUtil off the main
 * thread. onCreate must run before either button because it builds the loading dialog that the
 * task shows.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;
import com.crashlytics.android.Crashlytics;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IntroActivity extends AppIntro {
    /**
     * Holds this same activity so the inner classes can pass it as the Context for the database
     * helper, preferences and intents.
     */
    public Activity activity;
    public File categoryThumbDir;
    /**
     * Set from the server's reported length; only a positive value starts the download, so an
     * unknown length (-1) or zero leaves downloadStatus empty and the task reports failure.
     */
    public int contentLength;
    /**
     * Fixed external-storage file where the zip is saved and then read back by UnzipUtil; each
     * download overwrites it.
     */
    public String downloadPath;
    /**
     * Starts as "" and becomes "true" after a complete download or "false" after an exception;
     * only "true", compared case-insensitively, counts as success.
     */
    public String downloadStatus;
    public SpotsDialog loadingDialog;

    /**
     * Extracts a zip into location and registers each file entry in the database as it is written;
     * location must end in a separator because entry names are appended to it directly.
     */
    public class UnzipUtil {
        public String location;
        public String zipFile;

        public UnzipUtil(String zipFile, String location) {
            this.zipFile = zipFile;
            this.location = location;
            dirChecker("");
        }

        /**
         * Creates location plus dir, including missing parents; with dir "" this creates location
         * itself.
         */
        private void dirChecker(String dir) {
            File f = new File(this.location + dir);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }

        /**
         * Reads entries one by one until getNextEntry returns null, which is the only path that
         * sets the first-launch flags.
         */
        public void unzip() {
            try {
                InputStream is=new FileInputStream(this.zipFile);
                ZipInputStream zis=new ZipInputStream(is);
                while (true) {
                    ZipEntry ze;
                    if ((ze=zis.getNextEntry())!=null) {
                        Log.v("Decompress", "Unzipping "+ze.getName());
                        File file=new File(location, ze.getName());
                        // Skip entries that would resolve outside the target folder
                        boolean isWithinLocation=file.getCanonicalPath().startsWith(this.location);
                        // Entries failing the canonical-prefix test are only logged and not
                        // written; extraction continues with the next entry. The prefix only
                        // matches when location is itself canonical, which the callers supply via
                        // getCanonicalPath().
                        if (!isWithinLocation) {
                            Log.d("SecurityException", "");
                        } else if (ze.isDirectory()) {
                            dirChecker(ze.getName());
                        }
                        else
                        {
                            FileOutputStream fout;
                            int len;
                            fout = new FileOutputStream(this.location+ze.getName());
                            // The database row is added before the entry's bytes are copied, so a
                            // copy failure leaves a row whose thumb file is incomplete.
                            Dbhelper dbhelper = new Dbhelper(activity);
                            SingleCategoryModel sc = new SingleCategoryModel();
                            sc.setThumb(file.getCanonicalPath());
                            // File names are expected as "<title>_<id>"
                            String title_id[] = file.getName().split("_");
                            sc.setTitle(title_id[0]);
                            // For example, an entry named "nature_12" yields title "nature" and id
                            // 12. A name without "_" or with a non-numeric second part throws
                            // here, and the outer catch then ends the whole extraction with the
                            // flags left unset.
                            sc.setId(Integer.parseInt(title_id[1]));
                            sc.setDownloaded(false);
                            dbhelper.addCategoryData(sc);
                            byte[] buffer = new byte[8192];
                            while ((len=zis.read(buffer))!=-1) {
                                fout.write(buffer, 0, len);
                            }
                            fout.close();
                            // Closing the entry lets getNextEntry move on to the following entry.
                            zis.closeEntry();
                        }
                    }
                    else {
                        zis.close();
                        // Both flags become "1" only after every entry is read, so an interrupted
                        // extraction makes the next Done or Skip press run the setup again.
                        SharedPreferences.setSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_FOR_CATEGORY, "1");
                        SharedPreferences.setSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_INTRO, "1");
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, so callers cannot tell a partial extraction
                // from a full one.
                Log.e("Decompress", "unzip", e);
            }
        }
    }

    /**
     * Expects params[0] as the zip path and params[1] as the destination folder ending in a
     * separator.
     */
    public class UnZipTask1 extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed, which keeps the user on this screen until the task
            // finishes.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                // This first connection is used only to read the content length; the download
                // opens a second stream to the same URL.
                URLConnection urlConnection=new URL("http://downloads.example/files/background_thumb.zip").openConnection();
                urlConnection.connect();
                contentLength = urlConnection.getContentLength();
                // When the length is zero or unknown, nothing is downloaded, downloadStatus stays
                // "" and the task returns false.
                if (contentLength > 0) {
                    InputStream initialStream=new BufferedInputStream(new URL("http://downloads.example/files/background_thumb.zip").openStream());
                    FileOutputStream outStream=new FileOutputStream(downloadPath);
                    byte[] data=new byte[1024];
                    while (true) {
                        int i;
                        if ((i=initialStream.read(data))!=-1) {
                            outStream.write(data, 0, i);
                        }
                        else {
                            outStream.close();
                            initialStream.close();
                            downloadStatus = "true";
                            break;
                        }
                    }
                }
            }
            catch (Exception e) {
                downloadStatus = "false";
            }
            if (downloadStatus.equalsIgnoreCase("true")) {
                String zipFile = params[0];
                String location = params[1];
                try {
                    // UnzipUtil catches its own exceptions, so this catch only sees failures from
                    // constructing it.
                    new UnzipUtil(zipFile, location).unzip();
                } catch (Exception e2) {
                    Crashlytics.logException(e2);
                }
            }
            // The result reflects only the download: an extraction that stopped early still
            // returns true and leads on to ActivityStatusPic.
            return downloadStatus.equalsIgnoreCase("true");
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the user stays on the intro and can press Done or Skip again to retry.
            DialogDismiss.dismissWithCheck(loadingDialog);
            if (!result) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkinternet), Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(activity, ActivityStatusPic.class));
            finish();
        }
    }

    public IntroActivity() {
        this.activity = this;
        this.downloadStatus = "";
        // The download path is computed once, when the activity object is created.
        this.downloadPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        if (SharedPreferences.getSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_FOR_CATEGORY).equals("0")) {
            if (DataBinder.checkInternet(activity)) {
                // The thumbnail folder lives in internal app storage, separate from the external
                // downloadPath.
                this.categoryThumbDir = new File(String.valueOf(activity.getFilesDir()), Constants.CATEGORY_THUMB);
                if (!this.categoryThumbDir.exists()) {
                    this.categoryThumbDir.mkdir();
                }
                try {
                    // If getCanonicalPath throws, the stack trace is printed and nothing else
                    // happens, leaving the user on the intro.
                    new UnZipTask1().execute(new String[]{this.downloadPath, this.categoryThumbDir.getCanonicalPath() + File.separator});
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a connection the setup is not attempted and the flag stays unchanged.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkinternet), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            startActivity(new Intent(activity, ActivityStatusPic.class));
            finish();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        if (SharedPreferences.getSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_FOR_CATEGORY).equals("0")) {
            if (DataBinder.checkInternet(activity)) {
                this.categoryThumbDir = new File(String.valueOf(activity.getFilesDir()), Constants.CATEGORY_THUMB);
                if (!this.categoryThumbDir.exists()) {
                    this.categoryThumbDir.mkdir();
                }
                try {
                    new UnZipTask1().execute(new String[]{this.downloadPath, this.categoryThumbDir.getCanonicalPath() + File.separator});
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.checkinternet), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            startActivity(new Intent(activity, ActivityStatusPic.class));
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFlowAnimation();
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle(getResources().getString(R.string.title_1));
        sliderPage1.setDescription(getResources().getString(R.string.desc_1));
        sliderPage1.setImageDrawable(R.drawable.img_step_1);
        sliderPage1.setBgColor(getResources().getColor(R.color.white));
        sliderPage1.setTitleColor(getResources().getColor(R.color.font_color));
        sliderPage1.setDescColor(getResources().getColor(R.color.font_color));
        addSlide(AppIntroFragment.newInstance(sliderPage1));
        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getResources().getString(R.string.title_2));
        sliderPage2.setDescription(getResources().getString(R.string.desc_2));
        sliderPage2.setImageDrawable(R.drawable.img_step_2);
        sliderPage2.setBgColor(getResources().getColor(R.color.white));
        sliderPage2.setTitleColor(getResources().getColor(R.color.font_color));
        sliderPage2.setDescColor(getResources().getColor(R.color.font_color));
        addSlide(AppIntroFragment.newInstance(sliderPage2));
        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getResources().getString(R.string.title_3));
        sliderPage3.setDescription(getResources().getString(R.string.desc_3));
        sliderPage3.setImageDrawable(R.drawable.img_step_3);
        sliderPage3.setBgColor(getResources().getColor(R.color.white));
        sliderPage3.setTitleColor(getResources().getColor(R.color.font_color));
        sliderPage3.setDescColor(getResources().getColor(R.color.font_color));
        addSlide(AppIntroFragment.newInstance(sliderPage3));
        SliderPage sliderPage4 = new SliderPage();
        sliderPage4.setTitle(getResources().getString(R.string.title_4));
        sliderPage4.setDescription(getResources().getString(R.string.desc_4));
        sliderPage4.setImageDrawable(R.drawable.img_step_4);
        sliderPage4.setBgColor(getResources().getColor(R.color.white));
        sliderPage4.setTitleColor(getResources().getColor(R.color.font_color));
        sliderPage4.setDescColor(getResources().getColor(R.color.font_color));
        addSlide(AppIntroFragment.newInstance(sliderPage4));
        // Created here because UnZipTask1 shows and dismisses this dialog; a button press before
        // onCreate would find it null.
        this.loadingDialog = new SpotsDialog(this, "Please Wait Initialize App", R.style.Custom1);
        setBarColor(getResources().getColor(R.color.dark_theme_bgcolor));
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
