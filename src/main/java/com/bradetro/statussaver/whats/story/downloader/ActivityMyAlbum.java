/*
 * Shows the files in the app's album folder on external storage as a grid, in the reverse of the
 * directory listing order, and lets the user open, share, inspect or delete them. onCreate applies
 * the saved theme and night mode, then runs bindToolbar, bindControls and initBottomSheet in that
 * order. onResume reads the folder again and builds a new adapter. imagePaths is shared by the
 * grid adapter, by the per-row bottom sheet (through clickedPosition) and by multi-select mode
 * (through the adapter's itemChecked array), so an index names the same file in all three.
 * Deletions go through deleteFileFromMediaStore and then restart the activity so the folder is
 * read afresh.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

public class ActivityMyAlbum extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set while multi-select mode is active and nulled when it ends. getView and both background
     * tasks test it before touching selection state.
     */
    public ActionMode mActionMode;
    /**
     * The folder named by R.string.folder_name under the external storage root. It is built once
     * in bindControls and listed again on every resume.
     */
    public File albumDir;
    public BottomSheetBehavior bottomSheetBehavior;
    public BottomSheetDialog bottomSheetDialog;
    public GridView albumGrid;
    public Activity activity = this;
    public TextView deleteText;
    public TextView detailsText;
    public ImageView deleteIcon;
    public ImageView detailsIcon;
    public ImageView shareIcon;
    public TextView shareText;
    public String fileName;
    /**
     * Absolute paths in display order. Grid positions, clickedPosition and itemChecked indexes all
     * point into this list, and the adapter holds this same list object.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Overwritten by each getView call with the file of the row being drawn.
     */
    public File currentFile;
    public Parcelable shareUri;
    /**
     * Grows by each file's length as getView draws rows, and is overwritten with a single file's
     * length when the details dialog opens.
     */
    public long totalSize = 0;
    public String[] filePaths;
    public MyPhotosAdapter photosAdapter;
    public LinearLayout noMediaLayout;
    public Button goButton;
    /**
     * The last position whose check state changed in multi-select mode.
     */
    public int selectedPosition;
    /**
     * Static index of the last tapped grid item, set just before the gallery activity starts.
     */
    public static int currentposition;
    /**
     * The row whose more button was last pressed. The bottom sheet's share, details and delete
     * actions all act on imagePaths at this index.
     */
    public int clickedPosition;

    /**
     * Used by the adapter's more button. pos is passed on, but bsShow does not read it. The row
     * comes from clickedPosition, which the button's listener sets right after this call and
     * before any sheet row can be pressed.
     */
    public static void openBottomSheet(ActivityMyAlbum album, int pos) {
        album.bsShow(pos);
    }

    /**
     * Finds the grid views, fills imagePaths from the album folder, and wires the multi-select,
     * tap and go-button listeners. It must run after setContentView, because every lookup targets
     * that layout.
     */
    private void bindControls() {
        albumGrid = findViewById(R.id.gvMyalbum);
        noMediaLayout = findViewById(R.id.llnomedia);
        goButton = findViewById(R.id.btngo);

        albumDir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/" + getResources().getString(R.string.folder_name));
        if (albumDir.isDirectory()) {
            // listFiles can return null on an I/O error even when isDirectory is true, for
            // example without the storage permission; the folder then counts as empty.
            File[] listFiles = albumDir.listFiles();
            filePaths = new String[listFiles == null ? 0 : listFiles.length];
            for (int i = 0; i < filePaths.length; i++) {
                filePaths[i] = listFiles[i].getAbsolutePath();
                imagePaths.add(filePaths[i]);
            }
        }
        // When files exist, the list is reversed so the last listed file shows first. When there
        // are none, the no-media panel shows and no adapter is set.
        if (imagePaths.size() > 0) {
            noMediaLayout.setVisibility(View.GONE);
            Collections.reverse(imagePaths);
            photosAdapter = new MyPhotosAdapter(activity, imagePaths);
            albumGrid.setAdapter(photosAdapter);
        } else {
            noMediaLayout.setVisibility(View.VISIBLE);
        }
        // Modal multiple choice starts an action mode on long press and sends each check change to
        // the listener below.
        albumGrid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        albumGrid.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                // Both actions run in the background over the adapter's itemChecked flags.
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        new ShareMultiple().execute();
                        break;
                    case R.id.menu_delete:
                        new DeleteMultiple().execute();
                        break;
                }
                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode,
                                              Menu menu) {
                // Storing the mode makes getView start drawing selection overlays and lets the
                // tasks end the mode.
                mActionMode = mode;
                // A fresh flag array, sized to the current list, is made each time selection
                // begins, so its indexes line up with imagePaths.
                photosAdapter.resetData();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_setting, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears every flag before removeSelection redraws, so no overlay remains after
                // the mode ends.
                for (int i = 0; i < photosAdapter.itemChecked.length; i++)
                    photosAdapter.itemChecked[i] = false;
                photosAdapter.removeSelection();
                // With the mode nulled, getView skips the itemChecked lookup again.
                mActionMode = null;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {
                // The title is the checked count followed by Constants.SELECTED; three checked
                // items give "3" plus that suffix.
                mode.setTitle(albumGrid.getCheckedItemCount() + Constants.SELECTED);
                photosAdapter.toggleSelection(position, checked);
                selectedPosition = position;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }
        });

        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole path list travels as an extra, and the tapped index is left in the
                // static currentposition.
                Intent mIntent = new Intent(activity, MyPhotoGalleryActivity.class);
                currentposition = position;
                mIntent.putStringArrayListExtra(Constants.imgList, imagePaths);
                activity.startActivity(mIntent);
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // A stored first-launch value of "0" opens the intro screen; any other value opens
                // the status screen.
                if (SharedPreferences.getSharedPrefData(activity, Constants.PRFS_IS_FIRST_LAUNCH_INTRO).equals(
                        "0")) {
                    intent = new Intent(activity, IntroActivity.class);
                } else {
                    intent = new Intent(activity, ActivityStatusPic.class);
                }
                startActivity(intent);
            }
        });
    }


    /**
     * Installs the custom toolbar as the action bar with a back arrow. A press on the arrow
     * arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Gallery");
    }

    /**
     * Collapses and closes the sheet, then sets all three icons and labels back to white, undoing
     * the highlight that onClick gave the chosen row.
     */
    private void bsDismiss() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetDialog.dismiss();
        shareIcon.setColorFilter(activity.getResources().getColor(R.color.white));
        detailsIcon.setColorFilter(activity.getResources().getColor(R.color.white));
        deleteIcon.setColorFilter(activity.getResources().getColor(R.color.white));
        shareText.setTextColor(getResources().getColor(R.color.white));
        detailsText.setTextColor(getResources().getColor(R.color.white));
        deleteText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Shows the one sheet built in initBottomSheet.
     */
    private void bsShow(int pos) {
        bottomSheetDialog.show();
    }

    /**
     * Builds a single reusable bottom sheet with details, share and delete rows. It keeps the icon
     * and label views so onClick and bsDismiss can recolour them.
     */
    private void initBottomSheet() {
        final View view = LayoutInflater.from(activity).inflate(R.layout.layout_bottomsheet_dialog, null);
        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(view);

        deleteIcon = bottomSheetDialog.findViewById(R.id.ivdelet);
        detailsIcon = bottomSheetDialog.findViewById(R.id.ivdetails);
        shareIcon = bottomSheetDialog.findViewById(R.id.ivshare);

        deleteText = bottomSheetDialog.findViewById(R.id.txtdelt);
        detailsText = bottomSheetDialog.findViewById(R.id.txtdetails);
        shareText = bottomSheetDialog.findViewById(R.id.txtshare);

        // The behaviour belongs to the parent that the dialog wraps around the content view, so
        // this must follow setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());

        BottomSheetBehavior.BottomSheetCallback bottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet fully down also dismisses the dialog, which keeps the dialog
                // and the sheet state in step.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };

        bottomSheetBehavior.setBottomSheetCallback(bottomSheetBehaviorCallback);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismiss collapses the sheet, so the next show starts from the same state.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });
        // All three rows share this activity's onClick, which tells them apart by view id.
        bottomSheetDialog.findViewById(R.id.llDialogdelete).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.llDialogDetails).setOnClickListener(this);
        bottomSheetDialog.findViewById(R.id.llDialogshare).setOnClickListener(this);
    }

    // Reads the theme resource id currently applied to this activity via reflection
    public int getCurrentThemeResId() {
        try {
            // The method name comes from a string resource. It is looked up on Context with no
            // parameters and invoked on this activity, and its result is unboxed to the theme id.
            Method method = Context.class.getMethod(getResources().getString(R.string.getthemeresid));
            method.setAccessible(true);
            return (Integer) method.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflective failure gives 0, which onResume treats as unknown and never compares.
        return 0;
    }

    /**
     * Deletes rows in the external Files table whose data column equals the file's canonical path.
     * If nothing matched and the absolute path differs from it, for example through a symbolic
     * link, it tries once more with the absolute path.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            // If resolving the canonical path fails, both paths are the same string, so the second
            // query below is skipped.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }


    /**
     * Handles the three bottom-sheet rows. Each highlights its own icon and label in colorPrimary
     * and then acts on imagePaths at clickedPosition.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.llDialogDetails:
                shareText.setTextColor(getResources().getColor(R.color.white));
                detailsText.setTextColor(getResources().getColor(R.color.colorPrimary));
                deleteText.setTextColor(getResources().getColor(R.color.white));

                shareIcon.setColorFilter(activity.getResources().getColor(R.color.white));
                detailsIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                deleteIcon.setColorFilter(activity.getResources().getColor(R.color.white));
                // The details dialog shows the file's name, its size formatted by
                // Constants.getFileSize, and its absolute path. Its close label dismisses only
                // this dialog.
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_for_album_detail);
                File currentFile = new File(imagePaths.get(clickedPosition));
                totalSize = currentFile.length();
                TextView txtName = dialog.findViewById(R.id.txtTitle);
                txtName.setText(currentFile.getName());
                TextView txtSize = dialog.findViewById(R.id.txtSize);
                txtSize.setText(Constants.getFileSize(totalSize));
                TextView txtPath = dialog.findViewById(R.id.txtPath);
                txtPath.setText(currentFile.getAbsolutePath());
                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.show();
                // The sheet closes as the details dialog opens, and the highlight colours go back
                // to white.
                bsDismiss();
                break;


            case R.id.llDialogdelete:
                shareText.setTextColor(getResources().getColor(R.color.white));
                detailsText.setTextColor(getResources().getColor(R.color.white));
                deleteText.setTextColor(getResources().getColor(R.color.colorPrimary));
                shareIcon.setColorFilter(activity.getResources().getColor(R.color.white));
                detailsIcon.setColorFilter(activity.getResources().getColor(R.color.white));
                deleteIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                ad.setMessage("Are you sure want to delete this image?");
                ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Removal goes through the MediaStore delete. imagePaths itself is not
                        // edited here, so the restart below rebuilds the list from the folder.
                        File deleteFile = new File(imagePaths.get(clickedPosition));
                        if (deleteFile.exists()) {
                            deleteFileFromMediaStore(getContentResolver(), deleteFile);
                        }
                        if (imagePaths.size() > 0) {
                            if (photosAdapter != null) {
                                photosAdapter.notifyDataSetChanged();
                            }
                        } else {
                            noMediaLayout.setVisibility(View.VISIBLE);
                        }
                        // Finishing and then starting the same intent, with both transitions set
                        // to zero, restarts the screen without animation. onCreate and onResume
                        // then list the folder again.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }
                });
                ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                // The prompt cannot be cancelled, so only Yes or No closes it.
                ad.setCancelable(false);
                ad.show();
                bsDismiss();


                break;

            case R.id.llDialogshare:
                shareIcon.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                detailsIcon.setColorFilter(activity.getResources().getColor(R.color.white));
                deleteIcon.setColorFilter(activity.getResources().getColor(R.color.white));
                shareText.setTextColor(getResources().getColor(R.color.colorPrimary));
                detailsText.setTextColor(getResources().getColor(R.color.white));
                deleteText.setTextColor(getResources().getColor(R.color.white));


                File file = new File(imagePaths.get(clickedPosition));
                // FileProvider maps the path to a content URI under the app's provider authority.
                // It throws if the file lies outside the provider's configured paths.
                shareUri = FileProvider.getUriForFile(activity, "com.bradetro.statussaver.whats.story.downloader.provider", file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(Constants.MIME_IMAGE);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_APP);
                // A chooser is shown each time instead of a remembered default app.
                startActivity(Intent.createChooser(shareIntent, Constants.SHARE_IMG));
                bsDismiss();
                break;


        }

    }

    /**
     * The theme must be set before setContentView inflates views, so the preference is read first.
     * A name with no matching case leaves the theme already in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        switch (theme) {
            case "Sunset Orange":
                setTheme(R.style.Sunset_Orange);
                break;
            case "Light Slate Blue":
                setTheme(R.style.Light_Slate_blue);
                break;
            case "Astral":
                setTheme(R.style.Astral);
                break;
            case "Caribbean Green":
                setTheme(R.style.Caribbean_green);
                break;
            case "Light Sea Green":
                setTheme(R.style.Light_sea_green);
                break;
            case "Infra Red":
                setTheme(R.style.Infra_red);
                break;
            case "Rajah":
                setTheme(R.style.Rajah);
                break;
            case "Medium Slate Blue":
                setTheme(R.style.Medium_slate_blue);
                break;
            case "Summer Sky":
                setTheme(R.style.Summer_sky);
                break;
            case "Deep Pink":
                setTheme(R.style.Deep_pink);
                break;
            case "Cerulean Blue":
                setTheme(R.style.Cerulean_Blue);
                break;
        }

        // Night mode is set process-wide through AppCompatDelegate from the application's flag.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The three bind steps follow setContentView because they look up views in this layout.
        setContentView(R.layout.activity_my_album);
        bindToolbar();
        bindControls();
        initBottomSheet();

    }


    /**
     * Only the toolbar's up arrow is handled. Any other item returns false, so the framework keeps
     * looking for a handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }


    /**
     * Repeats onCreate's preference-to-style mapping so it can be compared with the theme actually
     * applied, and reloads the folder on every return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        int themeId = 0;
        String theme = SharedPreferences.getSharedPrefData(activity, Constants.THEME);
        switch (theme) {
            case "Sunset Orange":
                themeId = R.style.Sunset_Orange;
                break;
            case "Light Slate Blue":
                themeId = R.style.Light_Slate_blue;
                break;
            case "Astral":
                themeId = R.style.Astral;
                break;
            case "Caribbean Green":
                themeId = R.style.Caribbean_green;
                break;
            case "Light Sea Green":
                themeId = R.style.Light_sea_green;
                break;
            case "Infra Red":
                themeId = R.style.Infra_red;
                break;
            case "Rajah":
                themeId = R.style.Rajah;
                break;
            case "Medium Slate Blue":
                themeId = R.style.Medium_slate_blue;
                break;
            case "Summer Sky":
                themeId = R.style.Summer_sky;
                break;
            case "Deep Pink":
                themeId = R.style.Deep_pink;
                break;
            case "Cerulean Blue":
                themeId = R.style.Cerulean_Blue;
                break;
        }

        // A theme that differs from the saved preference forces a recreate, so onCreate applies
        // the new style. An unrecognised preference leaves themeId at 0. A failed reflective
        // lookup also returns 0. A 0 on either side rebuilds nothing, as onCreate keeps the theme.
        int currentThemeId = getCurrentThemeResId();
        if (themeId != 0 && currentThemeId != 0 && themeId != currentThemeId) {
            recreate();
        }
        // Reapplied on each resume, so a night-mode change made on another screen takes effect
        // here.
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        // Runs after onCreate as well: the folder is read again on every resume, in the order
        // bindControls gives it, so a picture deleted elsewhere is gone on return.
        imagePaths.clear();
        File[] listFiles = albumDir.listFiles();
        for (int i = 0; listFiles != null && i < listFiles.length; i++) imagePaths.add(listFiles[i].getAbsolutePath());
        if (imagePaths.size() > 0) {
            noMediaLayout.setVisibility(View.GONE);
            Collections.reverse(imagePaths);
            // A new adapter replaces the earlier one and wraps the same imagePaths list object.
            photosAdapter = new MyPhotosAdapter(activity, imagePaths);
            albumGrid.setAdapter(photosAdapter);
        } else {
            noMediaLayout.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Adapter over the shared path list, where a row's position is its index in imagePaths.
     * itemChecked and selectedItemIds hold the multi-select state by that same index.
     */
    public class MyPhotosAdapter extends BaseAdapter {

        public static final int ID_DETAILS = 1;
        public static final int ID_SHARE = 2;
        public static final int ID_DELETE = 3;
        /**
         * Allocated by resetData when selection begins. Its length is the list size at that
         * moment.
         */
        public boolean[] itemChecked;
        /**
         * Holds only the positions that are currently checked.
         */
        public SparseBooleanArray selectedItemIds;
        public Activity context;
        public LayoutInflater inflater;
        public ArrayList<String> items;

        public MyPhotosAdapter(Activity a,
                               ArrayList<String> items) {
            this.context = a;
            this.items = items;
            this.inflater = LayoutInflater.from(a);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the path. Callers go to imagePaths for the file.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder mHolder;
            View mView;
            // Each call inflates a fresh row and does not use convertView.
            mView = inflater.inflate(
                    R.layout.adapter_myphoto, null, false);
            mHolder = new Holder();
            mHolder.thumbnail = mView.findViewById(R.id.imageView);
            mHolder.nameText = mView.findViewById(R.id.txtimgname);
            mHolder.moreButton = mView.findViewById(R.id.imgMore);
            mHolder.selectedLayout = mView.findViewById(R.id.llSelected);
            // Glide loads the file path into the thumbnail asynchronously, tied to the activity's
            // lifecycle.
            Glide.with(context).load(items.get(position)).into(mHolder.thumbnail);
            currentFile = new File(items.get(position));
            // Adds this file's length to the activity-wide totalSize each time the row is drawn.
            totalSize += currentFile.length();

            fileName = currentFile.getName();
            mHolder.nameText.setText(fileName);
            // itemChecked exists only after onCreateActionMode has called resetData. The
            // mActionMode check comes first so the array is never read before selection mode
            // begins.
            if (mActionMode != null && itemChecked[position]) {
                mHolder.selectedLayout.setVisibility(View.VISIBLE);
            } else {
                mHolder.selectedLayout.setVisibility(View.GONE);
            }
            // The listener captures this row's position, so the sheet acts on the row whose button
            // was pressed.
            mHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBottomSheet(ActivityMyAlbum.this, position);
                    clickedPosition = position;
                }
            });
            return mView;
        }

        /**
         * Clears the checked-id map and redraws. The caller clears itemChecked first, so every
         * overlay disappears.
         */
        public void removeSelection() {
            selectedItemIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Sized from imagePaths, which is the same list as items, so the flag count matches the
         * row count.
         */
        public void resetData() {
            itemChecked = new boolean[imagePaths.size()];
            selectedItemIds = new SparseBooleanArray();
        }

        /**
         * Keeps both stores in step: true sets the flag and adds the position, false clears the
         * flag and removes it. The redraw then shows or hides the overlay. position must be below
         * itemChecked.length.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value)
                selectedItemIds.put(position, value);
            else
                selectedItemIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Row view references; getView makes a new one for every row it draws.
         */
        public class Holder {
            public ImageView thumbnail, moreButton;
            public TextView nameText;
            public RelativeLayout selectedLayout;
        }
    }

    /**
     * Collects a URI for each checked item off the main thread, then ends selection mode and opens
     * a multi-item share. It needs itemChecked, so it runs only from the action mode.
     */
    public class ShareMultiple extends AsyncTask<Void, Void, Void> {
        public ArrayList uris = new ArrayList();
        public Dialog progressDialog;

        public ShareMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A progress dialog that cannot be cancelled is shown on the UI thread before the
            // background work starts.
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            uris.clear();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                // itemChecked indexes match imagePaths, so each true flag adds exactly one file,
                // in grid order.
                for (int i = 0; i < photosAdapter.itemChecked.length; i++) {
                    if (photosAdapter.itemChecked[i]) {
                        File imageFile = new File(imagePaths.get(i));
                        try {

                            uris.add(FileProvider.getUriForFile(
                                    activity,
                                    "com.bradetro.statussaver.whats.story.downloader.provider", imageFile));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A file the provider cannot map still gets a plain file URI, so it
                            // stays in the share.
                            uris.add(Uri.fromFile(imageFile));
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The action mode ends only after the background loop has finished reading the flags,
            // because ending it runs onDestroyActionMode, which clears them.
            DialogDismiss.dismissWithCheck(progressDialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            if (uris != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType(Constants.MIME_IMAGE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        uris);
                // NEW_TASK starts the receiving activity in a task of its own.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(shareIntent);
            }

        }

    }

    /**
     * Removes the MediaStore entries of every checked item in the background, then ends selection
     * mode and restarts the screen so the folder is read again.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                // Walks from the last index down. imagePaths is not edited in the loop, so every
                // index still names the same file.
                for (int i = photosAdapter.itemChecked.length - 1; i >= 0; i--) {
                    if (photosAdapter.itemChecked[i]) {
                        File deleteFile = new File(imagePaths.get(i));
                        // Missing files are skipped, and a failure on one file is swallowed so the
                        // rest are still tried.
                        if (deleteFile.exists()) {
                            try {
                                deleteFileFromMediaStore(getContentResolver(), deleteFile);
                                // The grid may only be told of the change on the UI thread.
                                // onPostExecute repeats it there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        photosAdapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(progressDialog);
            // Ending the mode runs onDestroyActionMode, which clears the flags and redraws the
            // grid.
            if (mActionMode != null) {
                mActionMode.finish();
            }

            photosAdapter.notifyDataSetChanged();
            // Same no-animation restart as the single delete, so onCreate and onResume rebuild the
            // list from the folder.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

    }
}
