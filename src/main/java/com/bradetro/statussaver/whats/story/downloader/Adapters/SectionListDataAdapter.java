/*
 * Shows up to eight image cards of a section in a RecyclerView and fetches each full image when
 * the user asks for it. Tapping a card's download button checks the connection, asks the API for
 * the file entries matching the item's key, stores a name and url on the item and hands a request
 * to DownloadManager. DownloadCallback then moves the item's status and the row's progress views
 * along; on completion it writes the file path to the database and switches the card to its open
 * button. The open button starts FullImageActivity with the stored path. thumbFolder and fileInfos
 * are shared by all rows: each click sets them, and download and onCompleted read them.
 */
package com.bradetro.statussaver.whats.story.downloader.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DataBinder;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.FullImageActivity;
import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.CallBack;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadException;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadManager;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadRequest;
import com.bradetro.statussaver.whats.story.downloader.R;
import com.bradetro.statussaver.whats.story.downloader.api.ApiClient;
import com.bradetro.statussaver.whats.story.downloader.api.ApiService;
import com.bradetro.statussaver.whats.story.downloader.api.FileInfo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    public Context mContext;
    public ArrayList<SingleCategoryModel> itemsList;
    public Dbhelper dbHelper;
    /**
     * Folder under the app's private files dir, set on each download click and read by download()
     * and DownloadCallback.onCompleted.
     */
    public File thumbFolder;
    /**
     * Two decimal places, as in 1.50 for 1572864 bytes once divided by 1048576.
     */
    public static final DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * Holder most recently created by onCreateViewHolder; each new row replaces it.
     */
    public SectionListDataAdapter.SingleItemRowHolder currentHolder;
    /**
     * Shared by all rows: each API response clears it and refills it with those of its entries
     * that have a non-empty image url.
     */
    public ArrayList<FileInfo> fileInfos = new ArrayList<>();

    public SectionListDataAdapter(Context context, ArrayList<SingleCategoryModel> itemsList) {

        this.itemsList = itemsList;
        this.mContext = context;
        // Used in onCompleted to record the path of each finished image against the item's id.
        dbHelper = new Dbhelper(context);
    }

    @Override
    @NonNull
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        currentHolder = new SectionListDataAdapter.SingleItemRowHolder(view);
        return currentHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SingleItemRowHolder holder, int position) {

        final SingleCategoryModel singleItem = itemsList.get(position);
        Glide.with(holder.itemView.getContext())
                .load(singleItem.getThumb())
                .into(holder.itemImage);
        // Exactly one of the two areas shows: the download area for items not yet fetched, the
        // open area for items already downloaded.
        if (singleItem.isDownloaded()) {
            holder.rldownload.setVisibility(View.GONE);
            holder.rlGo.setVisibility(View.VISIBLE);
        } else {
            holder.rldownload.setVisibility(View.VISIBLE);
            holder.rlGo.setVisibility(View.GONE);
        }
        // Keeps this holder out of the recycled pool, so the holder captured by the listeners
        // below stays tied to this item while its download runs.
        holder.setIsRecyclable(false);
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown and the row keeps its download
                // button.
                if (DataBinder.checkInternet(mContext)) {
                    // Swaps the button for the progress area before the request goes out. The
                    // no-result, exception and failure paths below swap them back.
                    holder.download_Btn_Layout.setVisibility(View.INVISIBLE);
                    holder.progressBar_Layout.setVisibility(View.VISIBLE);

                    // The request key "<title>_<id>"
                    String key = singleItem.getTitle() + "_" + itemsList.get(position).getId();

                    Retrofit retrofit = ApiClient.getDWIClient();
                    ApiService apiService = retrofit.create(ApiService.class);
                    // The call runs asynchronously, and its callbacks update this row's holder and
                    // item when the response arrives.
                    apiService.getbackgroundimage(Constants.APP_ID, Constants.DIRECTORY_NAME, key).enqueue(new Callback<List<FileInfo>>() {
                        @Override
                        public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {
                            try {

                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    // Only a 200 response with a non-empty list starts a download.
                                    // Anything else, including a thrown exception, falls through
                                    // to restore the button.
                                    if (response.body() != null && !response.body().isEmpty()) {

                                        fileInfos.clear();
                                        for (int i = 0; i < response.body().size(); i++) {

                                            FileInfo fileInfo = response.body().get(i);
                                            // Entries with an empty image url are dropped. A null
                                            // url would throw here and be caught below.
                                            if (!fileInfo.getImageUrl().equals("")) {
                                                fileInfos.add(fileInfo);
                                            }
                                        }
                                        // Each pass overwrites the item's name and url, so the
                                        // item ends up with the last kept entry; with three kept
                                        // entries, only the third is downloaded. If every entry
                                        // was dropped, the item keeps the name and url it already
                                        // had.
                                        for (int i = 0; i < fileInfos.size(); i++) {
                                            singleItem.setName(fileInfos.get(i).getImageName());
                                            singleItem.setUrl(fileInfos.get(i).getImageUrl());
                                        }

                                        download(position, singleItem.getUrl(), singleItem, holder);
                                        // Returning skips the restore below, so the progress area
                                        // stays up while the download runs.
                                        return;
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // No download started, so the download button comes back for another
                            // try.
                            holder.progressBar_Layout.setVisibility(View.GONE);
                            holder.download_Btn_Layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                            // A transport failure restores the button and shows the same toast as
                            // the offline case.
                            holder.progressBar_Layout.setVisibility(View.GONE);
                            holder.download_Btn_Layout.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext,mContext.getString(R.string.checkinternet),Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Creates the folder the download saves into if it is missing; mkdir creates
                    // only this one level.
                    thumbFolder = new File(mContext.getFilesDir(), Constants.CATEGORY_THUMB);
                    if (!thumbFolder.exists()) {
                        thumbFolder.mkdir();
                    }
                } else {
                    Toast.makeText(mContext,mContext.getString(R.string.checkinternet),Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.rlGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full image from the item's stored path, which onCompleted sets to the
                // saved file.
                Intent intent = new Intent(mContext, FullImageActivity.class);
                intent.putExtra(Constants.CATEGORY_IMAGEPATH, singleItem.getImage());
                intent.putExtra(Constants.CAT_NAME, singleItem.getTitle());

                mContext.startActivity(intent);
            }
        });

    }

    private void download(int position, String url, SingleCategoryModel singleCategoryModel, SingleItemRowHolder holder) {
        // Saves the item's current url under its current name inside thumbFolder. The callback
        // carries this row's position, item and holder.
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(singleCategoryModel.getName())
                .setUri(singleCategoryModel.getUrl())
                .setFolder(thumbFolder)
                .build();
        DownloadManager.getInstance().download(request, url, new DownloadCallback(position, singleCategoryModel, holder));
    }

    private String getDownloadPerSize(long soFarBytes, long totalBytes) {
        // Converts bytes to megabytes with 1048576 = 1024 * 1024; for example, 5242880 of 10485760
        // bytes gives "5.00M/10.00M".
        return DF.format((float) soFarBytes / 1048576) + "M/" + DF.format((float) totalBytes / 1048576) + "M";
    }

    /**
     * Returns zero when the list is null.
     */
    @Override
    public int getItemCount() {
        // At most eight rows: the section shows its first eight, or fewer when it holds fewer.
        return null != itemsList ? Math.min(8, itemsList.size()) : 0;
    }

    /**
     * Returns the default display's width in pixels, as filled in by Display.getSize.
     */
    public int getScreenWidth() {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;

    }

    /**
     * Row views for one card; ButterKnife fills the annotated fields in the constructor through
     * the matching binding class.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemImage)
        public ImageView itemImage;
        @BindView(R.id.llview)
        public CardView llview;
        @BindView(R.id.rlDownloadPIP)
        public RelativeLayout rldownload;
        @BindView(R.id.rlGo)
        public RelativeLayout rlGo;
        @BindView(R.id.download_Btn_Layout)
        public RelativeLayout download_Btn_Layout;
        @BindView(R.id.progressBar_Layout)
        public RelativeLayout progressBar_Layout;
        @BindView(R.id.tvDownloadPerSize)
        public TextView tvDownloadPerSize;
        @BindView(R.id.progressBar)
        public ProgressBar progressBar;
        @BindView(R.id.btnDownload)
        public ImageView btnDownload;

        public SingleItemRowHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives one download's events and mirrors them onto the item and row holder it was built
     * for. Each event sets the item's status to a fixed number.
     */
    public class DownloadCallback implements CallBack {
        public SingleCategoryModel mItem;
        public int mPosition;
        public SingleItemRowHolder holder;

        public DownloadCallback(int position, SingleCategoryModel item, SingleItemRowHolder holder) {
            mItem = item;
            mPosition = position;
            this.holder = holder;

        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onConnecting() {
            mItem.setStatus(1);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            mItem.setStatus(3);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // The item keeps the megabyte text, such as "2.50M/10.00M", while the row shows only
            // the percent.
            String downloadPerSize = getDownloadPerSize(finished, total);
            mItem.setProgress(progress);
            mItem.setDownloadPerSize(downloadPerSize);
            mItem.setStatus(3);
            holder.tvDownloadPerSize.setText(progress + "%");
            holder.progressBar.setProgress(progress);
        }

        @Override
        public void onCompleted() {
            mItem.setStatus(6);
            // Looks for the file in thumbFolder under the item's name, the same name the request
            // was built with.
            File file = new File(thumbFolder, mItem.getName());
            // The database is updated only when the file exists, but the item still switches to
            // downloaded either way.
            if (file.isFile() && file.exists()) {
                dbHelper.updateCategoryImage(mItem.getId(), file.getAbsolutePath(), mItem.getTitle());
            }
            holder.tvDownloadPerSize.setText("100%");
            holder.progressBar.setProgress(100);
            holder.progressBar_Layout.setVisibility(View.GONE);
            holder.rldownload.setVisibility(View.GONE);
            holder.rlGo.setVisibility(View.VISIBLE);
            // Later binds of this item show the open button and pass this path to
            // FullImageActivity.
            mItem.setImage(file.getAbsolutePath());
            mItem.setDownloaded(true);
        }

        @Override
        public void onDownloadPaused() {
            mItem.setStatus(4);
        }

        @Override
        public void onDownloadCanceled() {
            // Clears the size text only; the progress area keeps showing.
            mItem.setStatus(0);
            mItem.setDownloadPerSize("");
            holder.tvDownloadPerSize.setText("");
        }

        @Override
        public void onFailed(DownloadException e) {
            mItem.setStatus(5);
            mItem.setDownloadPerSize("");
            holder.tvDownloadPerSize.setText("");
            // Brings back the download button so the user can try again.
            holder.progressBar_Layout.setVisibility(View.GONE);
            holder.download_Btn_Layout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }
}
