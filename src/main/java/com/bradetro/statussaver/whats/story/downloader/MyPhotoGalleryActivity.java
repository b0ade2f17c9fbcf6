/*
 * Shows the image files whose paths arrive in the launching intent as a swipeable, zoomable
 * gallery, and lets the user view details of, share or delete the image on screen. onCreate
 * applies the saved theme and night mode, inflates the layout, then bindToolbar, bindControls and
 * bindGallery run in that order. bindControls must fill imagePaths before bindGallery turns each
 * path into a lazily loaded gallery entry. Every action reads the on-screen index from galleryView
 * and uses it to index imagePaths, so both lists must stay in the same order. After a delete the
 * activity finishes and restarts itself with its own intent to rebuild the gallery.
 */
package com.bradetro.statussaver.whats.story.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.DialogDismiss;
import com.bradetro.statussaver.whats.story.downloader.Customclass.InitApplication;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.scrollgalleryview.MediaInfo;
import com.bradetro.statussaver.whats.story.downloader.scrollgalleryview.MediaLoader;
import com.bradetro.statussaver.whats.story.downloader.scrollgalleryview.ScrollGalleryView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the three bottom action layouts through its own onClick; no menu is inflated, so the
 * delete and share cases of onOptionsItemSelected are not reached.
 */
public class MyPhotoGalleryActivity extends AppCompatActivity  implements View.OnClickListener {
    /**
     * Holds the swipe gallery; getCurrentItem on it is the index every action uses into
     * imagePaths.
     */
    public ScrollGalleryView galleryView;
    public Activity activity = this;
    /**
     * Byte length of the file last opened in the details dialog; it is formatted for display by
     * Constants.getFileSize.
     */
    public long fileSize = 0;

    public TextView noDataView;

    public LinearLayout detailsLayout;
    public LinearLayout shareLayout;
    public LinearLayout deleteLayout;

    /**
     * File paths shown in the gallery, in the same order as mediaList and the gallery pages.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    public List<MediaInfo> mediaList;
    /**
     * Refreshed from galleryView just before each action runs, because the user may have swiped
     * since the last action.
     */
    public int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String theme = SharedPreferences.getSharedPrefData(activity,Constants.THEME);
        // A theme name matching no case leaves the activity on its manifest theme.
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

        //night mode
        if (InitApplication.getInstance().isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }
        // The layout is inflated only after the theme and night mode are set, and the bind steps
        // below need its views to exist.
        setContentView(R.layout.activity_my_photo_gallery);
        bindToolbar();
        bindControls();
        bindGallery();
    }

    /**
     * Uses the layout's own toolbar as the action bar, with a back arrow whose press reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.MyPhotoGalleryActivity_Title));

    }

    private void bindControls() {
        // The path list comes from the launching intent under Constants.imgList; bindGallery and
        // all actions index into it.
        imagePaths = getIntent().getStringArrayListExtra(Constants.imgList);
        noDataView = findViewById(R.id.no_data);
        LinearLayout contentLayout = findViewById(R.id.content);

        galleryView = findViewById(R.id.scroll_gallery_view);

        deleteLayout = findViewById(R.id.lldelt);
        detailsLayout = findViewById(R.id.llDetails);
        shareLayout = findViewById(R.id.llshare);
        detailsLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // With no paths the activity closes and returns to MainActivity, with CLEAR_TOP so that an
        // existing MainActivity is reused and the activities above it are dropped. bindGallery
        // still runs afterwards over the empty list.
        if (imagePaths.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);


            finish();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }


    }

    /**
     * Builds one MediaInfo per path and hands them all to the gallery, which calls each loader
     * only when it needs that page.
     */
    private void bindGallery() {
        mediaList = new ArrayList<>(imagePaths.size());
        for (final String imagePath : imagePaths) {
            // The final loop variable is captured, so each anonymous loader keeps its own path.
            mediaList.add(MediaInfo.mediaLoader(new MediaLoader() {

                @Override
                public boolean isImage() {
                    return true;
                }

                @Override
                public void loadMedia(Context context, ImageView imageView, MediaLoader.SuccessCallback callback) {
                    try {



                            // compressToBitmap only decodes the file (halved while it stays at
                            // least Compressor's 612x816, and turned by its EXIF tag); the JPEG
                            // format and quality set here apply to compressToFile alone, and the
                            // file on disk is left unchanged.
                            Bitmap bmp1 = new Compressor(activity).setCompressFormat(Bitmap.CompressFormat.JPEG).setQuality(Constants.imageQuality).compressToBitmap(new File(imagePath));


                            imageView.setImageBitmap(bmp1);
                        } catch(IOException e){
                            e.printStackTrace();
                        }
                        // The success callback fires even when decoding threw, so the gallery
                        // never waits on a failed page.
                        callback.onSuccess();
                    }


                @Override
                public void loadThumbnail(Context context, ImageView thumbnailView, MediaLoader.SuccessCallback callback) {
                    // No thumbnail is set; the callback only reports completion.
                    callback.onSuccess();
                }
            }));

        }


        // Thumbnails are 100 in size, pinch zoom is on, and the gallery needs the support fragment
        // manager to host its pages.
        galleryView.setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(mediaList);
        // Opens on the index stored in the static ActivityMyAlbum.currentposition, which must be a
        // valid index into imagePaths.
        galleryView.setCurrentItem(ActivityMyAlbum.currentposition);


    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's path. The canonical path is
     * tried first; if resolving it throws, the absolute path is used in its place.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver,
                                         final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // When no row matched and the two forms differ, the absolute path is tried as well: for
        // "/a/b/../c.jpg" the canonical "/a/c.jpg" is tried first, then "/a/b/../c.jpg".
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }


    @Override
    public void onBackPressed() {
        // finish runs before the default back handling, so the activity closes whether or not the
        // superclass would have done so.
        finish();
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids handled here mirror the bottom-bar delete and share actions; any other id
        // returns false.
        switch (item.getItemId()) {
            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // The index is read when Yes is pressed rather than when the menu opened,
                        // so it matches the image on screen at confirmation.
                        currentPosition = galleryView.getCurrentItem();
                        File file = new File(imagePaths.get(currentPosition));
                        if (file.exists()) {
                            deleteFileFromMediaStore(getContentResolver(), file);
                        }

                        // This path drops the entry from imagePaths only; the bottom-bar delete
                        // also removes it from mediaList.
                        imagePaths.remove(currentPosition);

                        // restart the activity without animation to reload the gallery
                        finish();
                        // Zero enter and exit animations make the restart look like an in-place
                        // refresh; the second call covers the transition into the new instance.
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);


                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable(false);

                builder.show();

                // Returns false even though the dialog is already showing.
                return false;
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_share:


                currentPosition = galleryView.getCurrentItem();
                try {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String shareBody = getResources().getString(R.string.share_msg);
                    shareIntent.setData(Uri.parse(""));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setType(Constants.MIME_IMAGE);
                    File file = new File(imagePaths.get(currentPosition));
                    // The authority is the package name plus ".provider"; if FileProvider cannot
                    // map the file under it, the exception is caught below and nothing is sent.
                    final Uri contentUri = FileProvider.getUriForFile(activity, "com.bradetro.statussaver.whats.story.downloader" + ".provider", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;


        }
        return false;
    }

    /**
     * Dispatches the three bottom-bar layouts; each one first reads the current gallery index.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDetails:
                currentPosition = galleryView.getCurrentItem();
                File file = new File(imagePaths.get(currentPosition));
                // A missing file gives a length of 0, so the dialog then shows a size of zero.
                fileSize = file.length();
                String title = file.getName();
                String path = file.getAbsolutePath();
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_for_album_detail);
                TextView txttitle = dialog.findViewById(R.id.txtTitle);
                txttitle.setText(title);
                TextView txtsize = dialog.findViewById(R.id.txtSize);
                txtsize.setText(Constants.getFileSize(fileSize));
                TextView txtpath = dialog.findViewById(R.id.txtPath);
                txtpath.setText(path);
                View btnclose = dialog.findViewById(R.id.txtDialogClose);
                btnclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Closing goes through DialogDismiss.dismissWithCheck rather than calling
                       // dismiss directly.
                       DialogDismiss.dismissWithCheck(dialog);

                    }
                });
                dialog.show();

                break;
            case R.id.lldelt:

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure want to delete this image?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // The file is checked at confirmation time; a missing file skips the
                        // MediaStore removal but its entry is still dropped from both lists.
                        currentPosition = galleryView.getCurrentItem();
                        File file = new File(imagePaths.get(currentPosition));
                        if (file.exists()) {
                            deleteFileFromMediaStore(getContentResolver(), file);
                        }

                        imagePaths.remove(currentPosition);
                        // mediaList shrinks in step with imagePaths so the two stay index-aligned
                        // until the restart rebuilds them.
                        mediaList.remove(currentPosition);

                        // restart the activity without animation to reload the gallery
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);


                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable(false);
                builder.show();

                break;
            case R.id.llshare:

                // Same share flow as the menu item, built from the image at the current gallery
                // index.
                currentPosition = galleryView.getCurrentItem();

                try {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String shareBody = getResources().getString(R.string.share_msg);
                    shareIntent.setData(Uri.parse(""));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setType(Constants.MIME_IMAGE);
                    File shareFile = new File(imagePaths.get(currentPosition));
                    final Uri contentUri = FileProvider.getUriForFile(activity, "com.bradetro.statussaver.whats.story.downloader" + ".provider", shareFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }


}
