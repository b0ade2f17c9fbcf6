/*
 * Shows saved status images and videos, found in a folder built from the public DCIM path and
 * Constants.camera, as a grid, and lets the user open, multi-select, delete or share them. MyTask
 * scans the folder in the background into the shared list Constants.mRecentStatus, sorts it newest
 * first and builds SavedListAdapter, which reads that list directly for its count and rows.
 * Selection lives in the adapter's itemChecked array and mSelectedItemsIds map, which resetData
 * must size before a selection mode uses them. MyActionModeListener drives that state, and the
 * DeleteMultiple and ShareMultiple tasks read itemChecked to pick their entries. The static
 * RESUME_FROM_ACTIVITY flag, set by the startActivity override, lets onResume choose a quick
 * refresh over a full reload.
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

import androidx.annotation.NonNull;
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
import com.bradetro.statussaver.whats.story.downloader.Customclass.SquareImageView;
import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.Models.StatusModel;
import com.bradetro.statussaver.whats.story.downloader.R;
import com.bradetro.statussaver.whats.story.downloader.VideoViewerActivity;
import com.bradetro.statussaver.whats.story.downloader.saveImageViewerActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds all screen state as fields that the adapter, the action mode listener and the three tasks
 * share; these are inner classes, so they read the fields directly.
 */
public class SavedListFragment  extends Fragment {

    public GridView gridView;
    public SavedListAdapter listAdapter;
    public Dbhelper dbHelper;
    public LinearLayout noMediaLayout;
    /**
     * Static, so every instance of this fragment shares it; startActivity sets it to true and the
     * end of each onResume clears it.
     */
    public static boolean RESUME_FROM_ACTIVITY = false;
    public Button whatsAppButton;
    /**
     * Non-null only while a selection mode is open; getView uses it to decide whether rows show
     * checkboxes, and the delete and share tasks finish it when they are done.
     */
    public ActionMode mActionMode;
    public View clickedView;
    /**
     * clickedView and clickedPosition record the last tapped cell; checkedPosition records the
     * last position whose check state changed.
     */
    public int clickedPosition;
    public int checkedPosition;
    public int totalCount;
    /**
     * totalCount and selectedCount are filled only by the select-all action, which uses them to
     * choose between checking and clearing every row.
     */
    public int selectedCount;
    public int imagePosition;
    public String selectedName;
    /**
     * Images-only copy of the shared list, rebuilt on each image tap so the viewer index matches a
     * list that has no videos.
     */
    public ArrayList<ImageModel> mImageslist = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.saved_list_fragment, container, false);

        gridView = view.findViewById(R.id.gvsavedlist);
        dbHelper = new Dbhelper(getActivity());
        noMediaLayout = view.findViewById(R.id.llnomedia);
        whatsAppButton = view.findViewById(R.id.whtsappbtn);

        // The column count depends on the saved preference and the current orientation, and
        // landscape always has two columns more than portrait. For example, PORTRAIT_OF_THREE
        // gives 3 in portrait and 5 in landscape, and any other value falls back to 2 and 4.
        int orientation = getResources().getConfiguration().orientation;

        String gridlayout = SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        switch (gridlayout) {
            case Constants.PORTRAIT_OF_TWO:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case Constants.PORTRAIT_OF_THREE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case Constants.PORTRAIT_OF_FOUR:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
        }

          // The multi-choice listener stays null here and is attached by MyTask once a non-empty
          // list has loaded.
          gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);

        // Opens WhatsApp through its launch intent only when the package lookup succeeds, and
        // shows a toast otherwise. The call goes through the overridden startActivity, so the next
        // onResume takes the return path.
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                } else {
                    Intent waIntent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(waIntent);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Clearing first means main_menu replaces any items already in the menu instead of adding
        // to them.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                // The help dialog is closed only through its OK view, via DialogDismiss.
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                return true;
            case R.id.menu_whatsapp:
                // Uses the same check and launch as the WhatsApp button.
                if (!appInstalledOrNot(Constants.WHATSAPP_PKG)) {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                } else {
                    Intent waIntent = getActivity().getPackageManager().getLaunchIntentForPackage(Constants.WHATSAPP_PKG);
                    startActivity(waIntent);
                }
                break;
            case R.id.menu_select_all:
                // Needs a loaded, non-empty adapter. resetData sizes fresh selection state to the
                // current list. Only the rows now on screen get their checkbox shown and cleared,
                // because the grid holds child views only for those.
                if (listAdapter!=null&&listAdapter.getCount()>0) {
                    listAdapter.resetData();
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        SquareFrameLayout frameLayout = (SquareFrameLayout) gridView.getChildAt(i);
                        CheckBox checkBox = frameLayout.findViewById(R.id.grid_item_checkbox2);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);
                    }
                    // Started from the activity rather than the grid; onCreateActionMode then
                    // resets the adapter data again and stores the mode in mActionMode.
                    getActivity().startActionMode(new SavedListFragment.MyActionModeListener());
                }
                break;
        }

        // The WhatsApp and select-all cases break to here, so their result comes from the
        // superclass rather than a fixed true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a return from an activity started here, a list shown by an adapter is rebuilt on the
     * main thread and only refreshed. Otherwise MyTask rescans in the background and creates the
     * adapter. The flag is then cleared either way. listAdapter is null until MyTask has found at
     * least one status.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RESUME_FROM_ACTIVITY) {

            if (Constants.mRecentStatus.size() > 0 && listAdapter != null) {
                scanSavedWhatsAppStatus();
                sortByTime();
                listAdapter.notifyDataSetChanged();
            } else {
                noMediaLayout.setVisibility(View.VISIBLE);
                new MyTask().execute();
            }
        } else {
            new MyTask().execute();
        }
        RESUME_FROM_ACTIVITY = false;

        // Columns are applied again only once an adapter exists. Unlike onCreateView, an
        // unrecognised preference leaves the current count as it is.
        if (listAdapter != null) {
            int orientation = getResources().getConfiguration().orientation;
            String gridlayout = SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
            switch (gridlayout) {
                case Constants.PORTRAIT_OF_TWO:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(4);
                    }
                    break;
                case Constants.PORTRAIT_OF_THREE:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(3);
                    } else {
                        gridView.setNumColumns(5);
                    }
                    break;
                case Constants.PORTRAIT_OF_FOUR:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {

        // Marks the next onResume as a return from this launch, so it refreshes the existing list
        // instead of starting MyTask. Every launch in this fragment passes through this override,
        // including the viewers and WhatsApp.
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }


    /**
     * Drives the selection action mode. It keeps mActionMode, the title count and the adapter's
     * selection state in step, and hands delete and share to background tasks.
     */
    public class MyActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            listAdapter.resetData();
            // The title starts at zero because the selection state was just reset.
            mode.setTitle("0" + Constants.SELECTED);
            mode.getMenuInflater().inflate(R.menu.menu_save_select, menu);
            return true;
        }


        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title comes from the grid's own checked count, while toggleSelection records the
            // same change in the adapter's array and map.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);
            listAdapter.toggleSelection(position, checked);
            checkedPosition = position;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed here.
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every branch returns false; the delete and share tasks finish the mode themselves in
            // onPostExecute.
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    new SavedListFragment.DeleteMultiple().execute();
                    return false;
                case R.id.menu_share:
                    new SavedListFragment.ShareMultiple().execute();
                    return false;

                case R.id.menu_select_all:
                    // Select-all works as a toggle. With 5 rows and 3 selected, 3 < 5, so all five
                    // are checked; with all 5 selected, every row is cleared. Each index is set in
                    // both the adapter array and the grid's check state.
                    totalCount = listAdapter.getCount();
                    selectedCount = listAdapter.mSelectedItemsIds.size();
                    if (selectedCount < totalCount) {
                        for (int i = 0; i < listAdapter.itemChecked.length; i++) {
                            listAdapter.itemChecked[i] = true;
                            gridView.setItemChecked(i, true);
                        }
                    } else if (selectedCount == totalCount) {
                        for (int i = 0; i < listAdapter.itemChecked.length; i++) {
                            listAdapter.itemChecked[i] = false;
                            gridView.setItemChecked(i, false);
                        }
                    }

            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Clears the array and the map so the next mode starts empty. removeSelection calls
            // notifyDataSetChanged, and the redraw comes after mActionMode is set to null below,
            // so rows then hide their checkboxes.
            for (int i = 0; i < listAdapter.itemChecked.length; i++) {
                listAdapter.itemChecked[i] = false;
            }
            listAdapter.removeSelection();
            mActionMode = null;
        }
    }

    /**
     * Binds the shared Constants.mRecentStatus list to grid cells. It holds no copy, so any change
     * to that list shows on the next redraw.
     */
    public class SavedListAdapter extends BaseAdapter {

        public Context context;
        /**
         * The map keeps only checked positions, so its size is the selected count; itemChecked
         * holds one flag per row.
         */
        public SparseBooleanArray mSelectedItemsIds;
        public boolean[] itemChecked;

        public SavedListAdapter(FragmentActivity activity) {
            this.context = activity;
            new Dbhelper(activity);
        }

        @Override
        public int getCount() {
            // Reads the shared list on every call, so the count follows scans and deletions
            // without rebuilding the adapter.
            return Constants.mRecentStatus.size();
        }

        @Override
        public Object getItem(int position) {
            // Both methods return the position itself, so a grid item's id is its index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are never recycled, so a view is never handed back to another position, and the
         * one type count holds however long the list grows after setAdapter.
         */
        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A holder caches the three child views on the cell via setTag, so later binds skip
            // the view lookups.
            ImageViewHolder mViewHolder;


            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.saved_list_adaapter, null);
                mViewHolder = new ImageViewHolder();

                mViewHolder.imageView = convertView.findViewById(R.id.imgView);
                mViewHolder.videoIcon = convertView.findViewById(R.id.imgVideo);
                mViewHolder.checkBox = convertView.findViewById(R.id.grid_item_checkbox2);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ImageViewHolder) convertView.getTag();
            }

            // itemChecked is only read while an action mode is active. resetData sizes it to the
            // list when the mode is created, and a reload closes an open mode before it builds a
            // new adapter, so it is non-null here.
            if (mActionMode != null) {
                mViewHolder.checkBox.setVisibility(View.VISIBLE);
                mViewHolder.checkBox.setChecked(itemChecked[position]);
                mViewHolder.checkBox.setTag(position);
                mViewHolder.checkBox.setOnCheckedChangeListener(null);
            } else {
                mViewHolder.checkBox.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and captures this call's position. It
            // writes the checkbox's new state, true or false, into itemChecked and into the grid.
            mViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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

            // Glide loads the file path into the square image asynchronously. The video badge is
            // shown only for entries the scan marked as video.
            Glide.with(context).load(Constants.mRecentStatus.get(position).getPath()).into(mViewHolder.imageView);
            if (Constants.mRecentStatus.get(position).isVideo()) {
                mViewHolder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.videoIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Keeps the array and the map in step: checking position 2 puts key 2 in the map, and
         * unchecking it deletes the key, so the map is empty again. resetData must have run first.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value) {
                mSelectedItemsIds.put(position, value);
            } else {
                mSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }


        /**
         * Empties the map but leaves itemChecked as it is; callers clear that array themselves.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Sizes the flag array to the current list and replaces any previous map; for example, 7
         * statuses give 7 false flags. Call it before toggleSelection or removeSelection.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentStatus.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        /**
         * Cached child views of one cell, stored as the cell's tag.
         */
        public class ImageViewHolder {
            public SquareImageView imageView;
            public ImageView videoIcon;
            public AppCompatCheckBox checkBox;

        }
    }

    /**
     * Rescans and sorts the saved folder in the background. On the main thread it then builds a
     * new adapter and wires clicks and selection, or shows the empty layout when nothing was
     * found.
     */
    public class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            gridView.setAdapter(null); // the grid reads the shared list no more while it is refilled
        }


        /**
         * Runs off the main thread and fills Constants.mRecentStatus in place; the scan must come
         * before the sort.
         */
        public Void loadStatuses() {
            scanSavedWhatsAppStatus();
            sortByTime();
            return null;
        }

        @Override
        public Void doInBackground(Void... voids) {
            return loadStatuses();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (Constants.mRecentStatus.size() > 0) {
                if (mActionMode != null) mActionMode.finish(); // a selection still open is closed first
                // A new adapter is created on each successful load, so selection state from an
                // earlier adapter is not carried over.
                listAdapter = new SavedListAdapter(getActivity());
                gridView.setAdapter(listAdapter);
                noMediaLayout.setVisibility(View.GONE);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Videos open directly by path and name. Images open by index in an
                        // images-only list, because the image viewer is given only a position.
                        clickedView = view;
                        clickedPosition = position;

                        if (Constants.mRecentStatus.get(position).isVideo()) {
                            Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                            intent.putExtra(Constants.VIDEOPATH, Constants.mRecentStatus.get(position).getPath());
                            intent.putExtra(Constants.VIDEONAME, Constants.mRecentStatus.get(position).getName());
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);
                            startActivity(intent);
                        } else {
                            buildImageList();

                            selectedName = Constants.mRecentStatus.get(position).getName();
                            // Finds the tapped image by name. With [video, imgA, imgB] and a tap
                            // on position 2, the list built is [imgA, imgB] and imagePosition
                            // becomes 1. If names repeat, the last match wins; with no match, the
                            // previous imagePosition is kept.
                            for (int i = 0; i < mImageslist.size(); i++) {

                                if (mImageslist.get(i).getName().equals(selectedName)) {
                                    imagePosition = i;
                                }
                            }

                            Intent intent = new Intent(getActivity(), saveImageViewerActivity.class);
                            intent.putExtra(Constants.IMG_POS, imagePosition);
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);

                            startActivity(intent);
                        }
                    }
                });

                // The selection listener is attached only now that an adapter exists for it to
                // use.
                gridView.setMultiChoiceModeListener(new MyActionModeListener());

            } else {
                // With nothing found, the shared field is pointed at a fresh empty list;
                // listAdapter keeps whatever value it had.
                Constants.mRecentStatus = new ArrayList<>();
                Constants.mRecentStatus.clear();
                noMediaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes every checked status behind a non-cancelable progress dialog, then closes the
     * selection mode.
     */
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

        public Void deleteSelected() {
            try {
                // Walks from the last index down, so removing an entry does not shift entries
                // still to be visited. With rows 1 and 3 checked out of 5, row 3 goes first and
                // row 1 still names the right entry. Going upward instead, removing row 1 would
                // move the old row 3 to index 2.
                for (int i = listAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (listAdapter.itemChecked[i]) {

                        // The path is read before the list entry is removed. For each entry, the
                        // database row is dropped by name, then the list entry, then the file.
                        File file = new File(Constants.mRecentStatus.get(i).getPath());

                        dbHelper.removeBySavedName(Constants.mRecentStatus.get(i).getName());

                        Constants.mRecentStatus.remove(i);


                        FileOperation.deleteFile(file);
                    }
                }

            } catch (Exception e) {
                // An exception ends the loop. Deletions already done stay done, and the toast
                // below still reports success.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Void doInBackground(Void... params) {
            return deleteSelected();
        }

        @Override
        public void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // Finishing the mode clears the selection and hides checkboxes before the grid is
            // refreshed or the empty layout is shown.
            DialogDismiss.dismissWithCheck(progressDialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (Constants.mRecentStatus.size() > 0) {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                noMediaLayout.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects URIs for the checked statuses in the background, closes the selection mode, then
     * passes them to AppUtils.shareMultipleFile.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {
        /**
         * Raw list of Uri values, cleared before each run.
         */
        public ArrayList uriList = new ArrayList();
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            uriList.clear();
        }

        public Void collectUris() {
            try {
                // Collects a URI for every checked index in list order. Any other failure ends the
                // loop, and whatever has been collected so far is still shared.
                for (int i = 0; i < listAdapter.itemChecked.length; i++) {
                    if (listAdapter.itemChecked[i]) {
                        File file = new File(Constants.mRecentStatus.get(i).getPath());
                        Uri uri;
                        try {
                            // FileProvider gives a content URI under the app's provider authority.
                            // If that throws, the plain file URI is used instead, so the item is
                            // still included.
                            uri = FileProvider.getUriForFile(getActivity(), "com.bradetro.statussaver.whats.story.downloader.provider", file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = Uri.fromFile(file);
                        }
                        uriList.add(uri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public Void doInBackground(Void... params) {
            return collectUris();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(progressDialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }

            // Called even when no URI was collected.
            AppUtils.shareMultipleFile(getActivity(), uriList);

        }

    }

    /**
     * Orders statuses newest first by modification time. For example, lhs at 100 and rhs at 200
     * gives rhsTime = 200 and lhsTime = 100, so the result is 1 and lhs goes after rhs. Both
     * branches give the same order.
     */
    public void sortByTime() {
        // Sorts the shared list in place. Ties return 0, and Collections.sort is stable, so files
        // with equal times keep their scan order.
        Collections.sort(Constants.mRecentStatus, new Comparator<StatusModel>() {
            @Override
            public int compare(StatusModel lhs, StatusModel rhs) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    long rhsTime = rhs.getMediaTakenMilli();
                    long lhsTime = lhs.getMediaTakenMilli();
                    return rhsTime < lhsTime ? -1 : rhsTime == lhsTime ? 0 : 1;
                }
                return Long.valueOf(rhs.getMediaTakenMilli()).compareTo(lhs.getMediaTakenMilli());
            }
        });
    }


    /**
     * Copies only non-video entries, in list order, with their path, name and selection flag.
     * Clearing first stops repeated taps from stacking copies.
     */
    public void buildImageList() {

        mImageslist.clear();
        for (int i = 0; i < Constants.mRecentStatus.size(); i++) {

            if (!Constants.mRecentStatus.get(i).isVideo()) {
                StatusModel item = Constants.mRecentStatus.get(i);

                ImageModel imageModel = new ImageModel();
                imageModel.setPath(item.getPath());
                imageModel.setName(item.getName());
                imageModel.setSelected(item.isSelected());
                mImageslist.add(imageModel);
            }
        }
    }

    /**
     * Replaces the shared list with the current contents of one folder. If that path is not a
     * directory, the list is left empty.
     */
    public void scanSavedWhatsAppStatus() {
        Constants.mRecentStatus.clear();

        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.camera);
        if (directory.isDirectory()) {
            File[] dirList = directory.listFiles();
            for (int id = 0; id < dirList.length; id++) {
                StatusModel item;
                // A file counts as a video when its name contains the MP4 or THREE_GP marker and
                // the VDI_PREFIX marker. It counts as an image when its name contains JPG, PNG or
                // JPEG and IMG_PREFIX. contains matches anywhere in the name, and all other files
                // are skipped.
                if ((dirList[id].getName().contains(Constants.MP4) || dirList[id].getName().contains(Constants.THREE_GP)) && (dirList[id].getName().contains(Constants.VDI_PREFIX))) {
                    item = new StatusModel();
                    item.setName(dirList[id].getName());
                    item.setPath(dirList[id].getPath());
                    // lastModified supplies the time that sortByTime orders by.
                    item.setMediaTakenMilli(dirList[id].lastModified());
                    item.setVideo(true);
                } else if ((dirList[id].getName().contains(Constants.JPG)
                        || dirList[id].getName().contains(Constants.PNG) || dirList[id].getName().contains(Constants.JPEG)) && (dirList[id].getName().contains(Constants.IMG_PREFIX))) {
                    item = new StatusModel();
                    item.setName(dirList[id].getName());
                    item.setPath(dirList[id].getPath());
                    item.setMediaTakenMilli(dirList[id].lastModified());
                    item.setVideo(false);
                    item.setSelected(false);
                } else {
                    continue;
                }
                Constants.mRecentStatus.add(item);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same mapping as onCreateView when the configuration changes. As in onResume, an
        // unrecognised preference keeps the current column count.
        int orientation = getResources().getConfiguration().orientation;
        String str_grid = SharedPreferences.getSharedPrefData(getActivity(), SharedPreferences.gridColumn);
        switch (str_grid) {
            case Constants.PORTRAIT_OF_TWO:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case Constants.PORTRAIT_OF_THREE:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case Constants.PORTRAIT_OF_FOUR:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks PackageManager for the package's info: a successful lookup returns true, and a
     * NameNotFoundException returns false.
     */
    private boolean appInstalledOrNot(String packageName) {

        PackageManager pm = getActivity().getPackageManager();
        try {

            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }
}
