/*
 * Shows a list of category images, each with a thumbnail and either a download control or, once
 * downloaded, a control that opens the image full screen. A download click checks connectivity,
 * swaps the button for a progress bar and asks the API for file entries keyed by the item's title
 * and id. It then copies the chosen name and URL onto the item and hands them to the shared
 * DownloadManager. A DownloadCallback updates that item and its row, and on completion records the
 * file path in the database and shows the open control. The fileInfos list and imageFolder are
 * shared by all rows and reset on each click.
 */
package com.bradetro.statussaver.whats.story.downloader.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MoreImageAdapter extends RecyclerView.Adapter<MoreImageAdapter.ViewHolder> {
    public Context mcontext;
     /**
      * Set on each download click to the CATEGORY_THUMB folder under the app's files directory;
      * download() and onCompleted both read it, so it must be set before either runs.
      */
     public File imageFolder;
    /**
     * Formats megabyte counts with exactly two decimals for getDownloadPerSize.
     */
    public static final DecimalFormat DF = new DecimalFormat("0.00");
   
    public Dbhelper dbHelper;
    /**
     * Scratch list reused by every row's response handler: cleared and refilled with the entries
     * that have a non-empty image URL.
     */
    public ArrayList<FileInfo> fileInfos = new ArrayList<>();
    public ArrayList<SingleCategoryModel> itemsList;

    public MoreImageAdapter(Context context, ArrayList<SingleCategoryModel> allItemsInSection) {
        this.itemsList = allItemsInSection;
        mcontext = context;
        dbHelper = new Dbhelper(mcontext);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return null != itemsList ? itemsList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final SingleCategoryModel singleCategoryModel = itemsList.get(position);
        Glide.with(holder.itemView.getContext()).
                load(singleCategoryModel.getThumb()).
                into(holder.itemImage);

        // The downloaded flag picks which control shows, so a row bound after its download
        // completed opens the image instead of offering another download.
        if (singleCategoryModel.isDownloaded()){
            holder.rldownload.setVisibility(View.GONE);
            holder.rlGo.setVisibility(View.VISIBLE);
            }
            else {
            holder.rlGo.setVisibility(View.GONE);
            holder.rldownload.setVisibility(View.VISIBLE);
        }
      
        // Keeps this holder from being reused for another position, so the listeners and the
        // DownloadCallback that hold it keep updating the row they were made for.
        holder.setIsRecyclable(false);
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection nothing is requested and the download button stays visible.
                if (!DataBinder.checkInternet(mcontext)) {
                    Toast.makeText(mcontext, mcontext.getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
                } else {
                    holder.download_Btn_Layout.setVisibility(View.INVISIBLE);
                    holder.progressBar_Layout.setVisibility(View.VISIBLE);
                    // Ask the server for the full image of this category item, then download it
                    ApiService apiInterface = ApiClient.getDWIClient().create(ApiService.class);
                    // The requested name is the item title and id joined by an underscore; for
                    // example, title Nature and id 7 give Nature_7.
                    Call<List<FileInfo>> call = apiInterface.getbackgroundimage(Constants.APP_ID, Constants.DIRECTORY_NAME, singleCategoryModel.getTitle() + "_" + itemsList.get(position).getId());
                    call.enqueue(new Callback<List<FileInfo>>() {
                        @Override
                        public void onResponse(Call<List<FileInfo>> call, Response<List<FileInfo>> response) {
                            try {
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    if (response.body() != null) {
                                        if (!response.body().isEmpty()) {
                                            FileInfo fileInfo;
                                            fileInfos.clear();
                                            
                                            for (int i = 0; i < response.body().size(); i++) {
                                                fileInfo = response.body().get(i);
                                                
                                                // Entries with an empty image URL are dropped; a
                                                // null URL throws here and lands in the catch, which
                                                // restores the button.
                                                if(!fileInfo.getImageUrl().equals("")) {
                                                    fileInfos.add(fileInfo);
                                                }
                                            }
                                            // Each pass overwrites name and URL, so the last kept
                                            // entry in the response is the one downloaded.
                                            for (int i = 0; i < fileInfos.size(); i++) {
                                                singleCategoryModel.setName(fileInfos.get(i).getImageName());
                                                singleCategoryModel.setUrl(fileInfos.get(i).getImageUrl());

                                            }

                                            // The return skips the button restore below, leaving
                                            // the progress bar up until the DownloadCallback
                                            // reports.
                                            download(position, singleCategoryModel.getUrl(), singleCategoryModel, holder);
                                            return;
                                        }


                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // A non-200 code, null body, empty list or thrown exception starts no
                            // download, so the download button comes back for another try.
                            holder.progressBar_Layout.setVisibility(View.GONE);
                            holder.download_Btn_Layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<List<FileInfo>> call, Throwable t) {
                            // Network or conversion failures restore the download button and show
                            // the same no-connection message as the pre-check.
                            holder.progressBar_Layout.setVisibility(View.GONE);
                            holder.download_Btn_Layout.setVisibility(View.VISIBLE);
                            Toast.makeText(mcontext, mcontext.getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Runs as soon as the request is queued; Retrofit on Android delivers
                    // onResponse later on the main thread, so download() sees this folder already
                    // set.
                    imageFolder = new File(String.valueOf(mcontext.getFilesDir()), Constants.CATEGORY_THUMB);
                    if (!imageFolder.exists()) {
                        // mkdir creates only the last level, which is enough because getFilesDir
                        // already exists.
                        imageFolder.mkdir();
                    }
                   
                }
            }
        });

        holder.rlGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, FullImageActivity.class);
                // Passes the item's image path, which onCompleted sets to the downloaded file, and
                // its title to FullImageActivity.
                intent.putExtra(Constants.CATEGORY_IMAGEPATH, singleCategoryModel.getImage());
                intent.putExtra(Constants.CAT_NAME, singleCategoryModel.getTitle());
                mcontext.startActivity(intent);

            }
        });

        
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_more_image_adapter, null);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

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
        
        

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through MoreImageAdapter$ViewHolder_ViewBinding; each
            // field stays null until this call.
            ButterKnife.bind(this, itemView);

        }
    }

    private String getDownloadPerSize(long downloadedLength, long totalLength){
        // Float division turns bytes into megabytes; for example, 1572864 of 3145728 bytes gives
        // 1.50M/3.00M.
        return DF.format(downloadedLength/(1024*1024f)) + "M/" + DF.format(totalLength/(1024*1024f))+"M";
    }

    private void download(int position, String image_url, SingleCategoryModel singleCategoryModel, ViewHolder holder) {
        // The file is saved under the item's name in imageFolder, and onCompleted joins the same
        // two values to rebuild its path.
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(singleCategoryModel.getName())
                .setUri(singleCategoryModel.getUrl())
                .setFolder(imageFolder)
                .build();
        // Passes the URL both inside the request and as a separate argument; the caller supplies
        // the same value for both.
        DownloadManager.getInstance().download(request, image_url, new DownloadCallback(position, singleCategoryModel, holder));
    }


    /**
     * Receives DownloadManager events for one item and mirrors them into that item's status,
     * progress and size text and into the row it started from. Status codes set here are 1
     * connecting, 3 connected or in progress, 4 paused, 5 failed, 6 completed and 0 canceled.
     */
    public class DownloadCallback implements CallBack {
        public SingleCategoryModel mItem;
        public ViewHolder holder;
        public int mPosition;

        public DownloadCallback(int position, SingleCategoryModel item, ViewHolder holder) {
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
            // The percentage goes to the row's label and bar, while the megabyte text is stored
            // only on the model.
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
            File file = new File(imageFolder,mItem.getName());
            // The path is recorded in the database only when the file exists, but the item's image
            // path and downloaded flag are set either way.
            if(file.isFile()&&file.exists()){
                dbHelper.updateCategoryImage(mItem.getId(),file.getAbsolutePath(),mItem.getTitle());
            }
            holder.tvDownloadPerSize.setText("100%");
            holder.progressBar.setProgress(100);
            // Hiding rldownload and showing rlGo flips the row to the open-image control, matching
            // what onBindViewHolder shows for a downloaded item.
            holder.progressBar_Layout.setVisibility(View.GONE);
            holder.rldownload.setVisibility(View.GONE);
            holder.rlGo.setVisibility(View.VISIBLE);
            mItem.setImage(file.getAbsolutePath());
            mItem.setDownloaded(true);
            
            
        }

        @Override
        public void onDownloadPaused() {
            mItem.setStatus(4);
        }

        @Override
        public void onDownloadCanceled() {
            mItem.setStatus(0);
            // Cancel clears the size text but leaves the progress bar and button layouts as they
            // were.
            mItem.setDownloadPerSize("");
            holder.tvDownloadPerSize.setText("");
            
        }

        @Override
        public void onFailed(DownloadException e) {
            mItem.setStatus(5);
            mItem.setDownloadPerSize("");
            holder.tvDownloadPerSize.setText("");
            // Failure puts the download button back so the user can retry.
            holder.progressBar_Layout.setVisibility(View.GONE);
            holder.download_Btn_Layout.setVisibility(View.VISIBLE);
            e.printStackTrace();
          

        }
    }
}
