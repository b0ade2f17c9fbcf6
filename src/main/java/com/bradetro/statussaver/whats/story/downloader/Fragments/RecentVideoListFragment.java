/*
 * Scans the .Statuses folder under external storage for video files, keeps them newest first in
 * the shared static Constants.mRecentVideoList, and shows them as thumbnails in a grid. The grid's
 * column count follows a saved preference and the screen orientation. The adapter, the action mode
 * and every background task index that one list by grid position, so any scan, sort or removal
 * changes what each position means. The first resume runs MyTask to scan off the main thread and
 * then builds the adapter, while a resume after this fragment started another activity only
 * rescans and redraws a list the grid already shows. Long-press or the select-all menu opens a
 * multi-choice action mode whose itemChecked flags drive the share, delete and download tasks,
 * and each task closes that mode when it ends, which clears the flags.
 */
package com.bradetro.statussaver.whats.story.downloader.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import com.bradetro.statussaver.whats.story.downloader.Models.CopyFiles;
import com.bradetro.statussaver.whats.story.downloader.Models.VideoModel;
import com.bradetro.statussaver.whats.story.downloader.R;
import com.bradetro.statussaver.whats.story.downloader.VideoViewerActivity;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
Lists the WhatsApp status videos found in the .Statuses folder.
 */

public class RecentVideoListFragment extends Fragment {


    public GridView gridview;

    /**
     * Filled by the download action with only the checked files not yet marked as saved, then read
     * by DownloadVideos; cleared at the start of each download request.
     */
    public ArrayList<CopyFiles> copyFiles = new ArrayList<>();
    // Set when another activity is started, so onResume only refreshes the list.
    public static boolean RESUME_FROM_ACTIVITY = false;
    /**
     * Records saved status names; the action mode and the delete and download tasks read and
     * update it, while the adapter keeps its own instance.
     */
    public Dbhelper dbHelper;


    public LinearLayout noMediaLayout;
    public Button whatsAppButton;

    /**
     * Non-null only while the multi-choice action mode is open; getView shows checkboxes only
     * then, and each task finishes the mode when it is done.
     */
    public ActionMode mActionMode;
    public VideoAdapter1 adapter;
    public View clickedView;
    /**
     * Last position reported to onItemCheckedStateChanged.
     */
    public int checkedPosition;
    /**
     * Set together with clickedView on an item click, just before the viewer is launched.
     */
    public int clickedPosition;
    /**
     * itemCount and selectedCount are snapshots used by the action-mode select-all toggle to
     * compare the selected count against the total.
     */
    public int itemCount;
    public int selectedCount;



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Resets the selection arrays first so that itemChecked has one slot per current list
            // entry, then shows unchecked boxes on the rows already on screen; rows scrolled in
            // later get their box from getView once mActionMode is set.
            case R.id.menu_select_all:

                if (adapter != null && adapter.getCount() > 0) {
                    adapter.resetData();
                    for (int i = 0; i < gridview.getChildCount(); i++) {
                        SquareFrameLayout squareFrameLayout = (SquareFrameLayout) gridview.getChildAt(i);
                        CheckBox checkBox = squareFrameLayout.findViewById(R.id.grid_item_checkbox1);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);

                    }

                    // Starting the mode through the activity sets mActionMode in
                    // onCreateActionMode, which calls resetData once more.
                    getActivity().startActionMode(new MyActionModeListener());
                }
                break;
            case R.id.menu_whatsapp:

                // A launch intent is requested only after the package manager confirms the
                // package; the launch goes through this fragment's startActivity, so the next
                // resume only refreshes the list.
                if (isAppInstalled(Constants.WHATSAPP_PKG)) {
                    startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG));
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menu_help:

                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();

                View txtok = dialog.findViewById(R.id.txtok);
                txtok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });




                // Only the help case returns true directly; the other cases break out and return
                // the superclass result.
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {


        super.onResume();


        // RESUME_FROM_ACTIVITY is set by the startActivity override below; when the adapter
        // already exists, the list is refreshed in place instead of being rebuilt.
        if (RESUME_FROM_ACTIVITY) {

            // If the list still held entries, rescans and sorts on the main thread and redraws the
            // existing adapter; if it was empty or has no adapter yet, the empty-state layout is
            // shown and MyTask loads it again.
            if (Constants.mRecentVideoList.size() > 0 && adapter != null) {
                scanWhatsAppStatusVideos();
                sortByTime();
                adapter.notifyDataSetChanged();
            } else {

                noMediaLayout.setVisibility(View.VISIBLE);
                new MyTask().execute();

            }


        } else {

            // On the first show, or on a return from an activity not started through this fragment
            // (such as the viewer opened through getActivity()), scans in the background and
            // builds a new adapter.
            new MyTask().execute();
        }
        // Cleared on every path, so the next resume does a full rescan unless startActivity sets
        // the flag again.
        RESUME_FROM_ACTIVITY = false;

        // Column count is reapplied only once an adapter exists. Orientation 1 is
        // Configuration.ORIENTATION_PORTRAIT, so "3 in portrait(5 in landscape)" gives 3 columns
        // upright and 5 otherwise, and an unrecognised preference keeps the current count.
        if (null != adapter) {
            final int orientation = this.getResources().getConfiguration().orientation;


            switch (SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn)) {
                case Constants.PORTRAIT_OF_TWO:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridview.setNumColumns(2);
                    }


                    else {

                        gridview.setNumColumns(4);
                    }
                    break;
                case Constants.PORTRAIT_OF_THREE:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridview.setNumColumns(3);
                    }


                    else {

                        gridview.setNumColumns(5);
                    }
                    break;
                case Constants.PORTRAIT_OF_FOUR:

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridview.setNumColumns(4);
                    }


                    else {

                        gridview.setNumColumns(6);
                    }
                    break;
                default:
                    break;

            }
        }
    }
    /**
     * Rebuilds the shared list in place, keeping only files whose names contain Constants.MP4 or
     * Constants.THREE_GP and storing each file's last-modified time as its sort key. If the path is not
     * a directory the list stays empty. It runs both from MyTask in the background and from
     * onResume on the main thread.
     */
    public void scanWhatsAppStatusVideos(){
        // Clearing first keeps a rescan from duplicating entries; positions held elsewhere point
        // at new entries until the adapter redraws.
        Constants.mRecentVideoList.clear();
        File directory = new File(Environment.getExternalStorageDirectory() + Constants.WHATSAPP_PATH);
        if (directory.isDirectory()) {
            File[] listFiles = directory.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].getName().contains(Constants.MP4) || listFiles[i].getName().contains(Constants.THREE_GP)) {

                    VideoModel videoModel = new VideoModel();
                    videoModel.setName(listFiles[i].getName());
                    videoModel.setPath(listFiles[i].getPath());
                    videoModel.setMediaTakenMilli(listFiles[i].lastModified());
                    Constants.mRecentVideoList.add(videoModel);

                }

            }

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the already-updated orientation so that rotating applies the other count, e.g. "2
        // in portrait(4 in landscape)" switches from 2 to 4 columns; an unknown preference leaves
        // the count unchanged.
        final int orientation = this.getResources().getConfiguration().orientation;


        switch (SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn)) {
            case Constants.PORTRAIT_OF_TWO:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(2);
                }


                else {

                    gridview.setNumColumns(4);
                }
                break;
            case Constants.PORTRAIT_OF_THREE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(3);
                }


                else {

                    gridview.setNumColumns(5);
                }
                break;
            case Constants.PORTRAIT_OF_FOUR:

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(4);
                }


                else {

                    gridview.setNumColumns(6);
                }
                break;
            default:
                break;

        }



    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the menu from holding main_menu items twice when the fragment
        // inflates its own.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.videofregment, container, false);

        gridview = rootView.findViewById(R.id.gvvideolist);
        dbHelper = new Dbhelper(getActivity());

        noMediaLayout = rootView.findViewById(R.id.llnomedia);

        whatsAppButton = rootView.findViewById(R.id.whtsappbtn);


        final int orientation = this.getResources().getConfiguration().orientation;


        // Unlike onResume and onConfigurationChanged, the default case here sets 2 or 4 columns,
        // so a missing or unknown preference still yields a usable grid.
        switch (SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn)) {
            case Constants.PORTRAIT_OF_TWO:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(2);
                }


                else {

                    gridview.setNumColumns(4);
                }
                break;
            case Constants.PORTRAIT_OF_THREE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(3);
                }


                else {

                    gridview.setNumColumns(5);
                }
                break;
            case Constants.PORTRAIT_OF_FOUR:

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(4);
                }


                else {

                    gridview.setNumColumns(6);
                }
                break;
            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(2);
                }


                else {

                    gridview.setNumColumns(4);
                }
                break;

        }



        // Long-press starts a modal action mode only in this choice mode; the listener stays null
        // until MyTask installs MyActionModeListener after finding entries.
        gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

        gridview.setMultiChoiceModeListener(null);

        // Launches through this fragment's startActivity, so RESUME_FROM_ACTIVITY is set before
        // leaving.
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isAppInstalled(Constants.WHATSAPP_PKG)) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
            }
        });



        return  rootView;
    }
    /**
     * Binds each entry of Constants.mRecentVideoList to a thumbnail cell with a save icon and a
     * selection checkbox. itemChecked holds one flag per position, and mSelectedItemsIds holds
     * only the checked positions. Both exist only after resetData, so they must be created before
     * the action mode or select-all reads them.
     */
    public class VideoAdapter1 extends BaseAdapter {

        public boolean[] itemChecked;
        public SparseBooleanArray mSelectedItemsIds;

        public Context context;
        public Dbhelper dbHelper;

        public VideoAdapter1(FragmentActivity activity) {
            context = activity;
            dbHelper = new Dbhelper(activity);
        }

        @Override
        public int getCount() {
            // The count always follows the shared list, so removals show up after
            // notifyDataSetChanged.
            return Constants.mRecentVideoList.size();
        }

        /**
         * Items are identified by position only; callers read the file data from the shared list
         * themselves.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are never recycled, so a cell is never rebound to a different file, and the one
         * type count holds however long the list grows after setAdapter.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }


        /**
         * Clears only the sparse set; itemChecked is cleared separately in onDestroyActionMode.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }


        /**
         * Keeps itemChecked and the sparse set in step. For example, toggling position 2 on stores
         * true in both, and toggling it off sets false and deletes the key, so
         * mSelectedItemsIds.size() equals the number of checked cells.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Sizes itemChecked to the current list length, all false; it runs whenever an action mode
         * opens, so any scan that changes the length must come first.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentVideoList.size()];
            mSelectedItemsIds = new SparseBooleanArray();

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VideoViewholder viewholder;
            // Inflates the cell and caches its views in a holder on first use; later calls take
            // the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.video_row, null);
                viewholder = new VideoViewholder();
                viewholder.thumbnail = convertView.findViewById(R.id.imgView);
                viewholder.downloadIcon = convertView.findViewById(R.id.imgdownload);
                viewholder.savedIcon = convertView.findViewById(R.id.imgsaved);
                viewholder.checkBox = convertView.findViewById(R.id.grid_item_checkbox1);
                convertView.setTag(viewholder);
            } else {

                viewholder = (VideoViewholder) convertView.getTag();

            }

            // Checkboxes are shown only while the action mode is open.
            if (mActionMode != null) {
                viewholder.checkBox.setVisibility(View.VISIBLE);
                viewholder.checkBox.setChecked(itemChecked[position]);
                viewholder.checkBox.setTag(position);
                viewholder.checkBox.setOnCheckedChangeListener(null);
            } else {
                viewholder.checkBox.setVisibility(View.GONE);
            }

            // A tap on the box writes the flag and mirrors it into the grid's checked state. The
            // grid then calls onItemCheckedStateChanged, which updates the title and the sparse
            // set.
            viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemChecked[position] = isChecked;
                        getOuterFragment().gridview.setItemChecked(position, isChecked);
                    } else {
                        itemChecked[position] = isChecked;
                        getOuterFragment().gridview.setItemChecked(position, isChecked);
                    }
                }
            });

            viewholder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies one status to a destination path that FileOperation builds from
                    // Constants.VDI_PREFIX and the source's extension. Once the copy succeeds it
                    // records the source name against the destination name in the database and
                    // shows the saved icon in place of the download icon.
                    File source = new File(Constants.mRecentVideoList.get(position).getPath());
                    File destination = FileOperation.getDestinationVideoPath(getActivity(), Constants.VDI_PREFIX, FileOperation.getExtension(source.getName()));
                    try {
                        FileOperation.copy(source, destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    dbHelper.insertdata(Constants.mRecentVideoList.get(position).getName(), destination.getName());

                    viewholder.downloadIcon.setVisibility(View.GONE);
                    viewholder.savedIcon.setVisibility(View.VISIBLE);


                }
            });


            // Glide loads the thumbnail from the file path, and a database lookup by file name
            // decides which of the two icons is visible, so saved state carries across rescans
            // while the name is unchanged.
            Glide.with(context).load(Constants.mRecentVideoList.get(position).getPath()).into(viewholder.thumbnail);
            if (dbHelper.getsavesData(Constants.mRecentVideoList.get(position).getName())) {

                viewholder.downloadIcon.setVisibility(View.GONE);
                viewholder.savedIcon.setVisibility(View.VISIBLE);

            } else {
                viewholder.downloadIcon.setVisibility(View.VISIBLE);
                viewholder.savedIcon.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Gives the checkbox listener access to the fragment's grid.
         */
        private RecentVideoListFragment getOuterFragment() {
            return RecentVideoListFragment.this;
        }

        public class VideoViewholder {
            public ImageView thumbnail;
            public ImageView savedIcon;
            public ImageView downloadIcon;
            public AppCompatCheckBox checkBox;

        }
    }

    /**
     * Every launch through this fragment marks the next onResume as a return from another
     * activity.
     */
    @Override
    public void startActivity(Intent intent) {
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    /**
     * Scans and sorts off the main thread, then on the main thread either builds the adapter and
     * listeners or shows the empty-state layout.
     */
    public class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The grid reads the shared list no more while doInBackground refills it.
            gridview.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            scanWhatsAppStatusVideos();
            sortByTime();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (Constants.mRecentVideoList.size() > 0) {


                // A new adapter is built on each run, and the click and multi-choice listeners are
                // installed only here, so they exist only after a scan finds entries. A selection
                // still open is closed first.
                if (mActionMode != null) mActionMode.finish();
                adapter = new VideoAdapter1(getActivity());

                gridview.setAdapter(adapter);
                noMediaLayout.setVisibility(View.GONE);

                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickedView = view;
                        clickedPosition = position;
                        Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                        // The position is passed as an index into the shared list, which is sorted
                        // newest first at this point.
                        intent.putExtra(Constants.VIDEO_POS, position);
                        intent.putExtra(Constants.FROM_ALL_STATUS, false);
                        getActivity().startActivity(intent);

                    }
                });

                gridview.setMultiChoiceModeListener(new MyActionModeListener());

            } else {

                // When no entries are found, the shared list is replaced with an empty one and the
                // empty-state layout is shown.
                Constants.mRecentVideoList = new ArrayList<>();
                Constants.mRecentVideoList.clear();
                noMediaLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Sorts the shared list newest first by last-modified time, and both branches give the same
     * order. For lhs 100 and rhs 200, rhsTime is 200 and lhsTime is 100, so compare returns 1 and
     * the entry with time 200 goes first.
     */
    public void sortByTime() {
        Collections.sort(Constants.mRecentVideoList, new Comparator<VideoModel>() {
            @Override
            public int compare(VideoModel lhs, VideoModel rhs) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    long rhsTime = rhs.getMediaTakenMilli();
                    long lhsTime = lhs.getMediaTakenMilli();
                    if (rhsTime < lhsTime)
                        return -1;
                    else if (rhsTime == lhsTime)
                        return 0;
                    else
                        return 1;
                } else {
                    return Long.valueOf(rhs.getMediaTakenMilli()).compareTo(lhs.getMediaTakenMilli());
                }

            }
        });
    }


    /**
     * Drives the multi-choice action mode: it creates the selection arrays when the mode opens,
     * mirrors grid check changes into the adapter, runs the chosen action, and clears everything
     * when the mode closes.
     */
    public class MyActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Setting mActionMode makes the next redraws show checkboxes, and resetData gives a
            // fresh all-false itemChecked sized to the list.
            mActionMode = actionMode;
            adapter.resetData();
            actionMode.setTitle("0" + Constants.SELECTED);
            actionMode.getMenuInflater().inflate(R.menu.menu_select, menu);
            return true;
        }


        /**
         * Returning false means the menu inflated in onCreateActionMode is left unchanged.
         */
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }


        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // The title uses the grid's own checked count, e.g. three checked cells give "3"
            // followed by Constants.SELECTED.
            mode.setTitle(gridview.getCheckedItemCount() + Constants.SELECTED);
            adapter.toggleSelection(position, checked);
            checkedPosition = position;



        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    DeleteMultiple deleteMultiple = new DeleteMultiple();
                    deleteMultiple.execute();
                    break;


                case R.id.menu_download:


                    // Walks the flags from the end and queues only checked files that the database
                    // does not yet mark as saved, each with its own destination path; no task
                    // starts when nothing is queued.
                    copyFiles.clear();
                    for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {
                        if (adapter.itemChecked[i]) {
                            if (!dbHelper.getsavesData(Constants.mRecentVideoList.get(i).getName())) {
                                CopyFiles filedata = new CopyFiles();

                                filedata.setSource(new File(Constants.mRecentVideoList.get(i).getPath()));

                                filedata.setDestination(FileOperation.getDestinationVideoPath(getActivity(), Constants.VDI_PREFIX, FileOperation.getExtension(new File(Constants.mRecentVideoList.get(i).getPath()).getName())));

                                copyFiles.add(filedata);

                            }
                        }
                    }

                    if (copyFiles.size() > 0) {
                        DownloadVideos downloadVideos = new DownloadVideos();
                        downloadVideos.execute();
                    }


                    break;
                case R.id.menu_select_all:

                    // Works as a toggle: with 5 items and 3 selected, all 5 become checked, and
                    // with 5 of 5 selected, all are cleared. Each setItemChecked call comes back
                    // through onItemCheckedStateChanged, which updates the sparse set and the
                    // title.
                    itemCount = adapter.getCount();
                    selectedCount = adapter.mSelectedItemsIds.size();
                    if (selectedCount < itemCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = true;

                            gridview.setItemChecked(i, true);



                        }

                    } else if (selectedCount == itemCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = false;
                            gridview.setItemChecked(i, false);

                        }
                    }
                    break;


                case R.id.menu_share:
                    new ShareMultiple().execute();
                    break;

            }
            // Returning false leaves the action mode open; the tasks close it when they finish.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Clears the flags and the sparse set, then drops mActionMode so that the redraw hides
            // the checkboxes.
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }

            adapter.removeSelection();

            mActionMode = null;
        }
    }




    /**
     * Shows a non-cancelable progress dialog while it collects a URI for each checked file. It
     * then closes the action mode and passes the URIs to AppUtils.shareMultipleFile.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {

        public Dialog pDialog;
        public ArrayList<Uri> uris = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new Dialog(getActivity(), R.style.CustomDialog);
            pDialog.setContentView(R.layout.custom_progress_dialog);
            pDialog.setCancelable(false);
            pDialog.show();

            if (uris.size() > 0) {
                uris.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i]) {
                        File file = new File(Constants.mRecentVideoList.get(i).getPath());
                        try {
                            // FileProvider with the app's authority gives a content URI that can
                            // be shared; if it throws, a plain file URI is used instead.
                            uris.add(FileProvider.getUriForFile(getActivity(), "com.bradetro.statussaver.whats.story.downloader.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            uris.add(Uri.fromFile(file));
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(pDialog);
            // Finishing the mode clears itemChecked, so it has to come after doInBackground has
            // read the flags.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            AppUtils.shareMultipleFile(getActivity(), uris);

        }
    }

    /**
     * Deletes every checked file from storage, from the shared list and from the database behind a
     * progress dialog, then closes the action mode and refreshes the grid.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new Dialog(getActivity(), R.style.CustomDialog);
            pDialog.setContentView(R.layout.custom_progress_dialog);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Runs from the last index down, so removing entry i never shifts an index not yet
                // visited; with 1 and 3 checked, 3 is removed first and 1 still names the same
                // file. The name is read before removal so that the database record can be dropped
                // afterwards.
                for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {

                    if (adapter.itemChecked[i]) {

                        String name = Constants.mRecentVideoList.get(i).getName();
                        FileOperation.deleteFile(new File(Constants.mRecentVideoList.get(i).getPath()));
                        Constants.mRecentVideoList.remove(i);
                        dbHelper.removeByWaName(name);
                    }
                }
            }

            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the mode, redraws against the shorter list, and shows the empty-state layout
            // once nothing remains.
            DialogDismiss.dismissWithCheck(pDialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            adapter.notifyDataSetChanged();
            if (Constants.mRecentVideoList.size() > 0) {

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else {

                noMediaLayout.setVisibility(View.VISIBLE);

            }
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Copies the pairs queued in copyFiles behind a progress dialog, then closes the action mode.
     */
    public class DownloadVideos extends AsyncTask<Void, Void, Long> {
        public Dialog pDialog;

        public DownloadVideos() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new Dialog(getActivity(), R.style.CustomDialog);
            pDialog.setContentView(R.layout.custom_progress_dialog);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Copies each queued pair with FileOperation.Videocopy and records it by source name so
         * the cells show the saved icon. The try wraps the whole loop, so an IOException stops the
         * remaining copies and is logged to Crashlytics.
         */
        @Override
        protected Long doInBackground(Void... voids) {

            try {
                for (int i = 0; i < copyFiles.size(); i++) {
                    File source = copyFiles.get(i).getSource();
                    File destination = copyFiles.get(i).getDestination();
                    FileOperation.Videocopy(source, destination);
                    dbHelper.insertdata(source.getName(), destination.getName());


                }

            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // Closing the mode clears the flags, while copyFiles keeps its entries until the next
            // download request clears it.
            DialogDismiss.dismissWithCheck(pDialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }

        }

    }


}
