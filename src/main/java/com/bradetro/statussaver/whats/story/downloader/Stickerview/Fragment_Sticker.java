/*
 * Shows a grid of sticker image files for one sticker category, chosen by this page's pager
 * position, and lets the user download that category when fewer than two files are found locally.
 * The download button starts DownloadSticker, which streams a zip archive to the fixed zipPath
 * while reporting percent progress. It then hands the archive to UnZipTask, which unpacks it into
 * stickerDir under the app's files directory. stickerDir is set only by the download task and read
 * by unzip(), so extraction depends on a download having run first. The Done button reloads the
 * file list through fetchSticker. Tapping a sticker passes it as a drawable to
 * CreateStatusActivity1.
 */
package com.bradetro.statussaver.whats.story.downloader.Stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.statussaver.whats.story.downloader.CreateStatusActivity1;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.R;
import com.crashlytics.android.Crashlytics;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Fragment_Sticker extends Fragment {
    /**
     * Category name taken from DataBinder.stickerNames at the pager position. It is used to build
     * the download address, to pick the target folder, to list files and to tint the "text"
     * category.
     */
    public String stickerName = "";
    /**
     * Full paths of the sticker images. fetchSticker replaces this list on each run, and the
     * adapter reads it.
     */
    public ArrayList<String> stickerFiles = new ArrayList<>();
    /**
     * File-name parts of stickerFiles, cleared and refilled together with them in fetchSticker.
     */
    public ArrayList<String> stickerFileNames = new ArrayList<>();
    public GridView stickerGrid;
    public StickerAdapter adapter;
    public Context context;
    public RelativeLayout downloadLayer;
    public Button downloadButton;
    public LinearLayout downloadLayout, progressLayout,
            progressContainer, doneLayout, failedLayout;
    public ProgressBar progressBar;
    public TextView progressText, cancelText, downloadedText;
    public Button doneButton;
    /**
     * Holds the latest download so the cancel listener can stop it. It stays null until the first
     * download click.
     */
    public DownloadSticker downloadTask = null;
    /**
     * One fixed archive location, so each download overwrites the previous archive and unzip()
     * always reads from here.
     */
    public String zipPath = Environment.getExternalStorageDirectory() + "/DownloadedZip";
    /**
     * Assigned inside DownloadSticker.doInBackground, so unzip() would dereference null if called
     * before any download.
     */
    public File stickerDir;

    public void unzip() throws IOException {
        // The trailing slash matters because UnzipUtil joins location and entry names by plain
        // concatenation.
        new UnZipTask().execute(zipPath, stickerDir.getCanonicalPath() + "/");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker1, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        context = getActivity();
        // The pager position indexes DataBinder.stickerNames, so page order must match that list's
        // order.
        int position = FragmentPagerItem.getPosition(getArguments());
        stickerGrid = rootView.findViewById(R.id.gridView);
        downloadLayer = rootView.findViewById(R.id.downloadLayer);
        downloadButton = rootView.findViewById(R.id.btnDownloadSticker);
        downloadLayout = rootView.findViewById(R.id.lldownload);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        stickerName = DataBinder.stickerNames(getActivity(), false).get(position);
        // Lists the local files right away, which decides whether the download layer is shown.
        new fetchSticker().execute();

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataBinder.checkInternet(getActivity())) {
                    downloadLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);

                    // These views are looked up only on the first click that passes the internet
                    // check. DownloadSticker.onPreExecute uses progressBar, so these lookups must
                    // come before the task is executed.
                    progressContainer = rootView.findViewById(R.id.llProgress);
                    doneLayout = rootView.findViewById(R.id.llDone);
                    progressBar = rootView.findViewById(R.id.progressBar);
                    progressText = rootView.findViewById(R.id.txtProgress);
                    cancelText = rootView.findViewById(R.id.txtCancel);
                    doneButton = rootView.findViewById(R.id.txtDone);
                    downloadedText = rootView.findViewById(R.id.txtDownloadedText);
                    failedLayout = rootView.findViewById(R.id.llfailed);

                    progressBar.setIndeterminate(true);

                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (downloadTask != null) {
                                    // cancel(true) makes the framework call onCancelled instead of
                                    // onPostExecute. stopDownloading clears running, so the read
                                    // loop exits and the UI returns to the download button.
                                    downloadTask.cancel(true);
                                    downloadTask.stopDownloading();
                                    progressBar.setIndeterminate(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });




                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Refreshes the shared Constants.stickerArrayList on a background
                            // thread while fetchSticker relists this page's files.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Constants.stickerArrayList = DataBinder.fetchStickers(getActivity());
                                }
                            });
                            new fetchSticker().execute();
                        }
                    });

                    // A fresh task is built on each click because an AsyncTask instance can
                    // execute only once.
                    downloadTask = new DownloadSticker();
                    downloadTask.execute();
                } else {
                    Toast.makeText(getActivity(), "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes the zip path as args[0] and the destination directory as args[1]. It returns false if
     * UnzipUtil throws, but onPostExecute ignores the result and only calls the empty hook.
     */
    public class UnZipTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            String filePath = strings[0];
            String destinationPath = strings[1];

            try {
                new UnzipUtil(filePath, destinationPath).unzip();
            } catch (Exception e) {
                Crashlytics.logException(e);
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            onUnzipFinished();
        }

        public void onUnzipFinished() {
        }
    }

    /**
     * Extracts a zip file into location. The constructor already creates the destination
     * directory.
     */
    public class UnzipUtil {

        public String location;

        public String zipFile;

        public UnzipUtil(String zipFile, String location) {
            super();
            this.zipFile = zipFile;
            this.location = location;

            dirChecker("");
        }

        /**
         * Creates location+dir with any missing parents, and does nothing if it is already a
         * directory.
         */
        private void dirChecker(String dir) {
            File f = new File(location + dir);

            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }

        public void unzip() {
            FileInputStream fin;
            ZipInputStream zin;

            try {
                fin = new FileInputStream(zipFile);
                zin = new ZipInputStream(fin);

                ZipEntry ze;

                // Reads entries in archive order. A file entry gets its parent directories only if
                // a directory entry for them appeared earlier.
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + ze.getName());

                    File targetFile = new File(location, ze.getName());
                    String canonicalPath = targetFile.getCanonicalPath();
                    // Entries whose resolved path falls outside location are skipped. For example,
                    // with location "/files/stickers/", "a/b.png" resolves to
                    // "/files/stickers/a/b.png" and is kept, while "../x.png" resolves to
                    // "/files/x.png" and is skipped.
                    if (!canonicalPath.startsWith(location)) {
                        Log.d("SecurityException", "");
                        continue;
                    }

                    if (ze.isDirectory()) {
                        dirChecker(ze.getName());
                    } else {
                        // Copies the entry in 8 KB chunks. The next entry read stops at the
                        // current entry's end, so the copy loop ends per entry.
                        FileOutputStream fout = new FileOutputStream(location + ze.getName());
                        byte[] bytesIn = new byte[8192];
                        int read;
                        while ((read = zin.read(bytesIn)) != -1) {
                            fout.write(bytesIn, 0, read);
                        }
                        fout.close();
                        zin.closeEntry();
                    }
                }
                zin.close();
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.e("Decompress", "unzip", e);
            }
        }
    }

    /**
     * Lists the local files in the background, then chooses between the download layer and the
     * grid.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {
        @Override
        public void onPreExecute() {
            // Reset here so that if listing throws, onPostExecute sees an empty list and shows the
            // download layer.
            stickerFiles = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... strings) {
            try {
                stickerFileNames.clear();
                stickerFiles = DataBinder.listStickerFiles(stickerName, context);
                for (String file : stickerFiles) {
                    // Keeps the text after the last slash, for example "/x/y/happy.png" gives
                    // "happy.png".
                    stickerFileNames.add(file.substring(file.lastIndexOf("/") + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Fewer than two local files counts as not downloaded, so the download layer is shown.
            // The grid is still bound to whatever was found.
            if (stickerFiles.size() < 2) {
                progressLayout.setVisibility(View.GONE);
                downloadLayer.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                downloadLayout.setVisibility(View.GONE);
                downloadLayer.setVisibility(View.GONE);
            }
            adapter = new StickerAdapter(getActivity(), stickerFiles);
            stickerGrid.setAdapter(adapter);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * result is "" until the transfer ends. It becomes "true" when the read loop finishes while
     * still running, and "false" when stopped or on any exception.
     */
    public class DownloadSticker extends AsyncTask<Void, Integer, Void> {
        /**
         * Volatile because stopDownloading writes it on the UI thread while the read loop checks
         * it on the background thread.
         */
        public volatile boolean running = true;
        public int contentLength;
        public String result = "";

        @Override
        public void onPreExecute() {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            progressText.setText("0 %");
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            String folderName = stickerName;
            // If stickerName matches any entry of stickerIDNames, files go to the shared
            // Constants.DIRECTORY_STICKER folder. Otherwise they go to a folder named after the
            // sticker.
            for (int i = 0; i < DataBinder.stickerIDNames().size(); i++) {
                if (stickerName.equals(DataBinder.stickerIDNames().get(i).getName())) {
                    folderName = Constants.DIRECTORY_STICKER;
                    break;
                }
            }
            stickerDir = new File(String.valueOf(getActivity().getFilesDir()), folderName);
            // mkdir creates only one level, which is enough because the parent is the app's files
            // directory.
            if (!stickerDir.exists())
                stickerDir.mkdir();
            try {
                URL url = new URL("http://sticker-host.example/ARM/app/StatusSaverWhatsappStatusPhoto/status_sticker/" + stickerName + ".zip");
                Log.d("DownloadUrl",""+url);
                URLConnection connection = url.openConnection();
                connection.connect();
                // contentLength is used for calculating download progress
                contentLength = connection.getContentLength();
                Log.d("lenghtOfFile",""+contentLength);
                // When the server gives no length (-1) or zero, nothing is downloaded and result
                // stays "". onPostExecute treats that the same as failure.
                if (contentLength > 0) {
                    InputStream input = new BufferedInputStream(url.openStream());
                    // Output stream to write file
                    OutputStream output = new FileOutputStream(zipPath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // running is checked before every read, so a cancel takes effect within one 1
                    // KB chunk.
                    while (running && (count = input.read(data)) != -1) {
                        // Progress is the byte ratio as a percent. For example, with contentLength
                        // 200000, total 50000 publishes 25.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress((int) ((total * 100) / contentLength));
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // closing streams
                    output.close();
                    input.close();
                    // Reaching this line after a stop records failure even though a partial
                    // archive was written.
                    result = running ? "true" : "false";
                }
            } catch (Exception e) {
                result = "false";
            }
            return null;
        }

        @Override
        public void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
            progressText.setText(progress[0] + " %");
        }

        public void onPostExecute(Void param) {
            super.onPostExecute(param);
            progressBar.setIndeterminate(true);
            // While still running, both success and failure hide the progress views and show the
            // done layout, and failure also shows an error text. After a stop, the view returns to
            // the download button.
            if (running) {
                if (result.equalsIgnoreCase("true")) {
                    cancelText.setVisibility(View.GONE);
                    progressContainer.setVisibility(View.GONE);
                } else {
                    progressContainer.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    downloadedText.setText("Some Issue In -! Try Again.");
                }
                doneLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
            // Extraction starts only after a successful, uncancelled download. It runs on its own
            // task, so the done layout appears before extraction finishes.
            if (running && result.equalsIgnoreCase("true")) {
                try {
                    unzip();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopDownloading() {
            running = false;
        }
    }

    /**
     * getItem and getItemId both return the position, not the file path.
     */
    public class StickerAdapter extends BaseAdapter {
        public ArrayList<String> items;
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Inflates a new row and decodes the full bitmap on every call, without reusing
            // convertView.
            View rowView = inflater.inflate(R.layout.adapter_sticker, parent, false);
            MyViewHolder holder = new MyViewHolder();
            holder.image = rowView.findViewById(R.id.sticker_img);
            // The "text" category is drawn with a dark gray color filter.
            if (stickerName.equals("text")) {
                holder.image.setColorFilter(Color.DKGRAY);
            }
            holder.image.setImageBitmap(BitmapFactory.decodeFile(items.get(position)));

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bitmap bitmap = null;
                    try {
                        // The file is decoded again on tap. If decoding throws, bitmap stays null
                        // and the drawable is built from null.
                        bitmap = BitmapFactory.decodeFile(items.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BitmapDrawable icon = new BitmapDrawable(getActivity().getResources(), bitmap);
                    // The sticker is passed to the static addStickerlayout only when this fragment
                    // is hosted by CreateStatusActivity1. Otherwise the tap does nothing.
                    if (getActivity() instanceof CreateStatusActivity1) {
                        CreateStatusActivity1.addStickerlayout(icon);
                    }
                }
            });

            return rowView;
        }

        public StickerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A holder is created per row and never stored as a tag, so it only groups the lookup
         * inside getView.
         */
        public class MyViewHolder {
            public ImageView image;
        }
    }
}
