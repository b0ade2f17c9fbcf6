/*
 * Shows the image statuses found in the WhatsApp status folder as a grid, and lets the user open
 * one, save one, or select several to save, share or delete. A background MyTask scans the folder
 * into the shared Constants.mRecentImageList and sorts it newest first. Only after that does it
 * create the adapter and the multi-choice listener, and every other part reads that same list by
 * position. Selection lives in the adapter's itemChecked array and mSelectedItemsIds, and the
 * download, share and delete tasks read itemChecked to pick their files. RESUME_FROM_ACTIVITY, set
 * by the startActivity override, makes onResume reload a list the grid already shows on the main
 * thread instead of starting a new MyTask.
 */
package com.bradetro.statussaver.whats.story.downloader.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.statussaver.whats.story.downloader.Customclass.AppUtils;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.FileOperation;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SquareFrameLayout;
import com.bradetro.statussaver.whats.story.downloader.ImageViewerActivity;
import com.bradetro.statussaver.whats.story.downloader.Models.CopyFiles;
import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.R;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public class RecentImageListFragment extends Fragment {
    public GridView gridView;
    public LinearLayout emptyView;
    public RecentImageAdapter1 imageAdapter;
    public ActionMode mActionMode;
    /**
     * selectedPosition and selectedView record the last grid tap, and lastCheckedPosition records
     * the last toggled item. totalCount and selectedCount are only filled while the select-all
     * action runs.
     */
    public int selectedPosition, lastCheckedPosition, totalCount, selectedCount;
    /**
     * Static, so it is shared by every instance. It is set true by the startActivity override and
     * cleared at the end of onResume, so it lasts for exactly one resume.
     */
    public static boolean RESUME_FROM_ACTIVITY;
    public View selectedView;
    public Dbhelper dbHelper;
    public Button whatsappButton;
    /**
     * Rebuilt by the download action just before DownloadImages runs; that task then reads it on
     * its background thread.
     */
    public ArrayList<CopyFiles> copyFiles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in; the items are
        // handled in onOptionsItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.main_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Dialog dialog ;
        switch (item.getItemId()){
            case R.id.menu_help:
                // The help dialog closes through its ok button; the listener captures the local
                // dialog, which is why it is assigned exactly once.
                dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                View button = dialog.findViewById(R.id.txtok);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                return true;
            case R.id.menu_whatsapp:
                Intent intent ;
                // Goes through this fragment's startActivity override, so returning from WhatsApp
                // sets RESUME_FROM_ACTIVITY.
                if (appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(), "WhatsApp Is Not Install",
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.menu_select_all:
                // Allocates fresh selection arrays sized to the current list and starts the action
                // mode by hand. Only the rows currently on screen are reached here, because
                // getChildCount counts visible children only; rows drawn later get their checkbox
                // state from getView.
                if(imageAdapter != null && imageAdapter.getCount() > 0){
                    imageAdapter.resetData();
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        // The cast requires every grid child to be a SquareFrameLayout; a row with
                        // a different root would throw ClassCastException.
                        SquareFrameLayout frameLayout = (SquareFrameLayout) gridView.getChildAt(i);
                        CheckBox checkBox = frameLayout.findViewById(R.id.grid_item_checkbox);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);
                    }
                    getActivity().startActionMode(new MyActionModeListener());
                }
                break;
        }
        // The help case returns true early; the WhatsApp and select-all cases fall through to here
        // and return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    //check for empty state of the screen
    public static void refreshEmptyState(RecentImageListFragment fragment) {
        fragment.checkDataEmpty();
    }

    public static boolean isPackageInstalled(RecentImageListFragment fragment, String packageName) {
        return fragment.appInstalledOrNot(packageName);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. This needs the fragment to be attached, because getActivity is used.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void checkDataEmpty() {
        Constants.mRecentImageList.size();
    }

    //Method for getting all status images from whatsapp media path
    public void scanWhatsAppStatusImages() {
        // The list is cleared first so that repeated scans do not add duplicate entries.
        Constants.mRecentImageList.clear();

        File directory = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);

        // If the folder does not exist, the list stays empty and the callers show the empty view.
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                // The match uses contains, so a name with one of the extension constants anywhere
                // in it qualifies, not only at the end.
                if (file.getName().contains(Constants.JPG) ||
                        file.getName().contains(Constants.PNG) ||
                        file.getName().contains(Constants.JPEG)) {
                    ImageModel model = new ImageModel();
                    model.setName(file.getName());
                    model.setPath(file.getPath());
                    // lastModified is the sort key used by sortByTime. File.lastModified returns 0
                    // when the time cannot be read, which sorts that file last.
                    model.setMediaTakenMilli(file.lastModified());
                    model.setSelected(false);
                    Constants.mRecentImageList.add(model);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an activity launched through the override, a non-empty list is rescanned
        // synchronously and the existing adapter is notified. An empty list, or one with no
        // adapter yet, shows the empty view and is loaded again by MyTask. Item taps start the
        // viewer through the activity's startActivity, which bypasses the override, so returning
        // from the viewer runs the else branch.
        if(RESUME_FROM_ACTIVITY){
            if (Constants.mRecentImageList.size() > 0 && imageAdapter != null) {
                if (imageAdapter != null ){
                    scanWhatsAppStatusImages();
                    sortByTime();
                    imageAdapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                new MyTask().execute();
            }
        }else {
            // A full background load, which builds a new adapter if images are found.
            new MyTask().execute();
        }
        RESUME_FROM_ACTIVITY = false;
        // The column count is re-applied only once an adapter exists. This switch has no default,
        // so a preference value it does not recognise leaves the current count unchanged. For
        // example, "3 in portrait(5 in landscape)" in landscape gives 5 columns.
        if(imageAdapter != null){
            int currentOrientation = getResources().getConfiguration().orientation;
            String column = SharedPreferences.getSharedPrefData(getActivity(),SharedPreferences.gridColumn);
            switch (column) {
                case Constants.PORTRAIT_OF_TWO:
                    if (currentOrientation == ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(4);
                    }
                    break;
                case Constants.PORTRAIT_OF_THREE:
                    if (currentOrientation == ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(3);
                    } else {
                        gridView.setNumColumns(5);
                    }
                    break;
                case Constants.PORTRAIT_OF_FOUR:
                    if (currentOrientation == ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                    break;
            }
        }
    }

    //view for imagefregment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagefregment, container, false);
        gridView = view.findViewById(R.id.gvimagelist);
        dbHelper = new Dbhelper(getContext());

        int currentOrientation = getResources().getConfiguration().orientation;

        emptyView = view.findViewById(R.id.llnomedia);
        whatsappButton = view.findViewById(R.id.whtsappbtn);
        // The saved preference and the current orientation together choose the column count; for
        // example, "4 in portrait(6 in landscape)" in portrait gives 4.
        String column = SharedPreferences.getSharedPrefData(getActivity(),SharedPreferences.gridColumn);
        // unknown values fall back to the two-column layout
        switch (column) {
            case Constants.PORTRAIT_OF_TWO:
            default:
                if (currentOrientation == ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case Constants.PORTRAIT_OF_THREE:
                if (currentOrientation == ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case Constants.PORTRAIT_OF_FOUR:
                if (currentOrientation == ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
        }
        // In modal multiple-choice mode, a long press starts an action mode. No listener is set
        // here; MyTask installs the real one only when images were found.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        // The empty-state button opens WhatsApp through the static helper and the startActivity
        // override, in the same way as the menu item.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent ;
                if (isPackageInstalled(RecentImageListFragment.this,Constants.WHATSAPP_PKG)) {
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(intent);

                }else {

                    Toast.makeText(getContext(), "WhatsApp Is Not Install",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }

    //Sort Image list by date latest first
    public void sortByTime() {
        // Sorts the shared list in place in descending modification time. For example, with o1 at
        // 100 and o2 at 200, o2Time is 200 and o1Time is 100, so the comparator returns 1 and o1 is
        // placed after o2, putting the newest first.
        Collections.sort(Constants.mRecentImageList, new Comparator<ImageModel>() {
            @Override
            public int compare(ImageModel o1, ImageModel o2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    long o2Time = o2.getMediaTakenMilli();
                    long o1Time = o1.getMediaTakenMilli();
                    return o2Time < o1Time ? -1 : (o2Time == o1Time ? 0 : 1);
                } else {
                    // This gives the same descending order as the other branch, computed by
                    // comparing boxed values.
                    return Long.valueOf(o2.getMediaTakenMilli()).
                            compareTo(o1.getMediaTakenMilli());
                }
            }
        });
    }

    /**
     * Drives the contextual action bar. The grid installs it for long presses, and the select-all
     * menu item also starts it directly.
     */
    public class MyActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed after creation.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears every flag and the sparse array. mActionMode becomes null, so the redraw
            // requested by removeSelection hides all checkboxes.
            for (int i = 0; i < imageAdapter.itemChecked.length; i++)
                imageAdapter.itemChecked[i] = false;
            imageAdapter.removeSelection();
            mActionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_download:
                    // Walks the checked positions and skips any image whose name the database
                    // already records as saved. Each remaining image gets its own destination from
                    // FileOperation.
                    copyFiles.clear();
                    for (int i = imageAdapter.itemChecked.length - 1; i >= 0; i--) {
                        if (imageAdapter.itemChecked[i]) {
                            if (!dbHelper.getsavesData(Constants.mRecentImageList.get(i).getName())) {
                                CopyFiles copyInfo = new CopyFiles();
                                copyInfo.setSource(new File(Constants.mRecentImageList.get(i).getPath()));
                                copyInfo.setDestination(FileOperation.getDestinationImagePath(getActivity(),Constants.IMG_PREFIX));
                                copyFiles.add(copyInfo);
                            }
                        }
                    }
                    // If every selected image was already saved, no task runs, and the action mode
                    // stays open because nothing finishes it.
                    if (copyFiles.size() > 0){
                        new DownloadImages().execute();
                    }
                    break;
                case R.id.menu_share:
                    new ShareMultiple().execute();
                    break;
                case R.id.menu_delete:
                    new DeleteMultiple().execute();
                    break;
                case R.id.menu_select_all:
                    // mSelectedItemsIds holds one key per selected position, so its size is the
                    // selected count. With 3 of 5 selected, all 5 become checked; with 5 of 5
                    // selected, all become unchecked.
                    totalCount = imageAdapter.getCount();
                    selectedCount = imageAdapter.mSelectedItemsIds.size();

                    if (selectedCount < totalCount) {
                        for (int i = 0; i < imageAdapter.itemChecked.length; i++) {
                            imageAdapter.itemChecked[i] = true;
                            gridView.setItemChecked(i, true);
                        }
                    } else if (selectedCount == totalCount) {
                        for (int i = 0; i < imageAdapter.itemChecked.length; i++) {
                            imageAdapter.itemChecked[i] = false;
                            gridView.setItemChecked(i, false);
                        }
                    }
                    break;
            }
            // Returns false for every item; the mode is closed only by the tasks' onPostExecute.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Storing the mode makes getView show checkboxes. resetData must run before any
            // toggleSelection, because the arrays are null or sized to an old list until it does.
            mActionMode = mode;
            imageAdapter.resetData();
            mode.setTitle("0" + Constants.SELECTED);
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_select,menu);
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title comes from the grid's own checked count, and the adapter's state is
            // updated to match, which also redraws the rows.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);
            imageAdapter.toggleSelection(position, checked);
            lastCheckedPosition = position;
        }
    }

    //Adapter thats set on the recent image list screen
    public class RecentImageAdapter1 extends BaseAdapter {
        public Context context;
        public boolean[] itemChecked;
        public SparseBooleanArray mSelectedItemsIds;
        public Dbhelper dbHelper;

        public RecentImageAdapter1(FragmentActivity activity) {
            this.context = activity;
            dbHelper = new Dbhelper(activity);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are never recycled, so a convertView never comes back bound to another position,
         * and the one type count holds however long the list grows after setAdapter.
         */
        @Override
        public int getItemViewType(int i) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return Constants.mRecentImageList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.image_row, null);
                holder = new ImageViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.imgView);
                holder.checkBox = convertView.findViewById(R.id.grid_item_checkbox);
                holder.downloadIcon = convertView.findViewById(R.id.imgdownload);
                holder.savedIcon = convertView.findViewById(R.id.imgsaved);
                convertView.setTag(holder);

            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            // itemChecked must already hold at least position + 1 entries here, which resetData
            // guarantees for the list size at the time it ran.
            if (mActionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(itemChecked[position]);
                holder.checkBox.setTag(position);
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Both branches write the new state into itemChecked and copy it to the grid's checked
            // state.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemChecked[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    } else {
                        itemChecked[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    }
                }
            });
            //image download on imageview
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File src =  new File(Constants.mRecentImageList.get(position).getPath());
                    File des = FileOperation.getDestinationImagePath(getActivity(),Constants.IMG_PREFIX);
                    try {
                        FileOperation.copy(src, des);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return; // nothing was saved: no record, the download icon stays
                    }
                    dbHelper.insertdata(Constants.mRecentImageList.get(position).getName(), des.getName());
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.savedIcon.setVisibility(View.VISIBLE);
                }
            });
            
            // Glide loads the thumbnail asynchronously from the file path.
            Glide.with(context).load(Constants.mRecentImageList.get(position).getPath()).into(holder.thumbnail);

            // The saved state comes from a database lookup by original file name, so the icons
            // stay correct across redraws.
            if (dbHelper.getsavesData(Constants.mRecentImageList.get(position).getName())) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.savedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }


        /**
         * For example, toggleSelection(2, true) sets itemChecked[2] and stores key 2;
         * toggleSelection(2, false) deletes key 2.
         */
        public void toggleSelection(int pos, boolean value) {
            itemChecked[pos] = value;
            if (value)
                mSelectedItemsIds.put(pos, value);
            else
                mSelectedItemsIds.delete(pos);
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse array; callers reset itemChecked themselves.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Both arrays are replaced and sized to the current list, with every position starting
         * unselected.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentImageList.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        public class ImageViewHolder {
            public ImageView thumbnail;
            public AppCompatCheckBox checkBox;
            public ImageView downloadIcon, savedIcon;
        }

    }

    /**
     * Every startActivity call made through this fragment passes here, which marks the next
     * onResume as a return from a launched activity.
     */
    @Override
    public void startActivity(Intent intent) {
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    //A Task of multiple images delete
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Iterating from the end means removing index i never shifts the lower indices
                // still to be visited. For example, with 1 and 3 checked out of 5, index 3 is
                // removed first and index 1 is still correct.
                for (int i = imageAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (imageAdapter.itemChecked[i]) {
                        FileOperation.deleteFile(new File(Constants.mRecentImageList.get(i).getPath()));
                        Constants.mRecentImageList.remove(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(progressDialog);
            if (mActionMode != null) {
                // Finishing the mode runs onDestroyActionMode, which clears the selection and
                // redraws the rows.
                mActionMode.finish();
            }

            if (Constants.mRecentImageList.size() > 0) {
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The success toast is shown whether or not every deletion completed.
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();

            refreshEmptyState(RecentImageListFragment.this);
        }
    }

    //A task of multiple image share to social apps
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {

        public ArrayList shareUris = new ArrayList();
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            shareUris.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Forward iteration keeps the shared files in list order.
                for (int i = 0; i < imageAdapter.itemChecked.length; i++) {
                    if (imageAdapter.itemChecked[i]) {
                        File file = new File(Constants.mRecentImageList.get(i).getPath());
                        try {
                            // Prefers a content URI from the app's FileProvider authority. If
                            // getUriForFile throws, for example because the path is not covered by
                            // the provider, it falls back to a file URI.
                            shareUris.add(FileProvider.getUriForFile(getActivity(), "com.bradetro.statussaver.whats.story.downloader.provider", file));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            shareUris.add(Uri.fromFile(file));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(progressDialog);
            // The URIs are already collected, so the mode is finished before the share sheet
            // opens.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            AppUtils.shareMultipleFile(getActivity(), shareUris);
        }
    }


    //A Task of multiple images download
    public class DownloadImages extends AsyncTask<Void, Void, Long> {
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Long doInBackground(Void... voids) {
            try {
                // Copies each prepared pair and records the source and destination names. The
                // first IOException stops the remaining copies and is reported to Crashlytics;
                // pairs already copied stay recorded.
                for (int i =0 ; i < copyFiles.size(); i++){
                    FileOperation.copy(copyFiles.get(i).getSource(), copyFiles.get(i).getDestination());
                    dbHelper.insertdata(copyFiles.get(i).getSource().getName(),copyFiles.get(i).getDestination().getName());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Long aLong) {
            DialogDismiss.dismissWithCheck(progressDialog);
            // Finishing the mode triggers removeSelection's redraw, and getView then re-reads the
            // database and shows the saved icons.
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }


    }

    //Task for loading all WhatsApp status images into the list
    public class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            gridView.setAdapter(null); // the grid reads the shared list no more while it is refilled
        }

        @Override
        public Void doInBackground(Void... params) {
            // Scanning and sorting run off the main thread, with no adapter on the grid; the
            // adapter is built only afterwards, in onPostExecute.
            scanWhatsAppStatusImages();
            sortByTime();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (Constants.mRecentImageList.size() > 0) {
                // A new adapter is created on every load. Item taps pass the position as IMG_POS,
                // so the viewer indexes the same shared list. A selection still open is closed first.
                if (mActionMode != null) mActionMode.finish();
                imageAdapter = new RecentImageAdapter1(getActivity());
                gridView.setAdapter(imageAdapter);
                emptyView.setVisibility(View.GONE);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        selectedView=view;
                        selectedPosition=position;
                        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                        intent.putExtra(Constants.IMG_POS,position);
                        getActivity().startActivity(intent);
                    }
                });
                gridView.setMultiChoiceModeListener(new MyActionModeListener());

            } else {
                // The shared list is replaced with an empty one and the empty view is shown, while
                // the grid stays without an adapter.
                Constants.mRecentImageList = new ArrayList<>();
                Constants.mRecentImageList.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
