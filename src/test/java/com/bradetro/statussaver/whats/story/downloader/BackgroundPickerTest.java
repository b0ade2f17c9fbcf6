/*
 * Robolectric tests for the intro, the background picker, the more-images grid and the full-image
 * screen, plus one Dbhelper check. Each test starts a ReplacementServer on a free port and points
 * the JVM's http proxy properties at it, so the app's plain-HTTP API calls and file downloads all
 * reach that local server whatever host their URLs name; tearDown stops it and clears the
 * properties. Most tests first run fetchThumbnails, which fills the categoryinfo table and the
 * categorythumb folder through the intro. The tall screen qualifier lets the RecyclerViews lay out
 * every row and cell as children. waitFor idles the main looper while background downloads finish
 * and post their results.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Dbhelper;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;
import com.bradetro.statussaver.whats.story.downloader.Models.SingleCategoryModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** Intro, background picker, more images, full image; on the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class BackgroundPickerTest {
    private Application app;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedPreferences.setSharedPrefData(app, "theme", "Sunset Orange"); // stored by MainActivity's first launch
        // Port 0 lets the server take any free port; getPort reports the one it got.
        server = ReplacementServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The default ProxySelector reads these JVM properties, so HTTP clients in this process
        // send plain-HTTP requests to the local server.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not try to reach a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void introDoneFetchesTheThumbnailsAndOpensThePicker() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Found by its visible text rather than an id; the first match is used.
        View next = button(intro, "NEXT");
        for (int i = 0; i < 4; i++) {
            next.performClick(); // three slides on, then Done on the fourth
        }
        // A dialog is up while the thumbnail fetch runs in the background.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(intro::isFinishing);
        assertEquals(ActivityStatusPic.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Ten birthday rows and 70 thumbnail files, which is seven sections of ten each.
        assertEquals(10, new Dbhelper(app).getCategoryDataFromDBbyname("birthday").size());
        assertEquals(70, new File(app.getFilesDir(), "categorythumb").list().length);
        // Both first-launch flags are stored as "1" once the fetch completes.
        assertEquals("1", SharedPreferences.getSharedPrefData(app, "firstLaunchcategory"));
        assertEquals("1", SharedPreferences.getSharedPrefData(app, "firstLaunchintro"));

        // A second intro skips straight to the picker; the birthday count is still 10, not 20, so
        // no rows were added twice.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        button(again, "SKIP").performClick();
        assertEquals(ActivityStatusPic.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, new Dbhelper(app).getCategoryDataFromDBbyname("birthday").size());
    }

    @Test
    public void introOfflineShowsTheToastAndStays() {
        // With no active network the app treats the device as offline before any request.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        button(intro, "SKIP").performClick();
        assertEquals(app.getString(R.string.checkinternet), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        // The category flag still reads "0", so a later launch will try the fetch again.
        assertEquals("0", SharedPreferences.getSharedPrefData(app, "firstLaunchcategory"));
    }

    @Test
    public void pickerShowsTheSevenSectionsAndMoreOpensOne() {
        fetchThumbnails();
        // Deletes Rainy's rows with an id above 3, leaving the three-entry section the loop below
        // expects at index 5.
        new Dbhelper(app).getWritableDatabase().delete("categoryinfo", "categoryname=? AND categoryID>?", new String[]{"rainy", "3"});
        ActivityStatusPic picker = Robolectric.buildActivity(ActivityStatusPic.class).setup().get();
        assertEquals("Select BG", ((TextView) picker.findViewById(R.id.txtToolbarTitle)).getText().toString());
        RecyclerView sections = picker.findViewById(R.id.my_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
            RecyclerView thumbs = row.findViewById(R.id.recycler_view_list);
            // The other sections hold ten rows but list eight in the picker; every row must also
            // have laid out some thumbnails.
            assertEquals(i == 5 ? 3 : 8, thumbs.getAdapter().getItemCount()); // Rainy: a section of three
            assertTrue(thumbs.getChildCount() > 0);
        }
        assertEquals(Arrays.asList("Birthday", "Coffeecup", "Goodmorning", "Goodnight", "Love", "Rainy", "Valentine"), titles);

        // Row 4 is Love; More passes the lowercase section name, not the title shown.
        sections.getChildAt(4).findViewById(R.id.btnMore).performClick();
        Intent more = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityMoreImages.class.getName(), more.getComponent().getClassName());
        assertEquals("love", more.getStringExtra("categoryname"));
    }

    @Test
    public void pickerDownloadsABackgroundAndOpensIt() throws Exception {
        fetchThumbnails();
        ActivityStatusPic picker = Robolectric.buildActivity(ActivityStatusPic.class).setup().get();
        RecyclerView sections = picker.findViewById(R.id.my_recycler_view);
        RecyclerView thumbs = sections.getChildAt(0).findViewById(R.id.recycler_view_list);
        // The first card of the first row belongs to Birthday.
        downloadAndOpen(picker, thumbs.getChildAt(0), "birthday");
    }

    @Test
    public void moreImagesShowsTheWholeSectionInFourColumnsWithDownload() throws Exception {
        fetchThumbnails();
        Intent intent = new Intent(app, ActivityMoreImages.class).putExtra("categoryname", "love");
        ActivityMoreImages more = Robolectric.buildActivity(ActivityMoreImages.class, intent).setup().get();
        assertEquals("Love", ((TextView) more.findViewById(R.id.txtToolbarTitle)).getText().toString());
        RecyclerView grid = more.findViewById(R.id.rvMoreimages);
        // All ten Love rows appear, and the tall screen lets all ten be laid out as children in
        // four columns.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(10, grid.getChildCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        downloadAndOpen(more, grid.getChildAt(0), "love");
    }

    @Test
    public void aFailedRequestOrDownloadBringsTheDownloadButtonBack() throws Exception {
        fetchThumbnails();
        ActivityStatusPic picker = Robolectric.buildActivity(ActivityStatusPic.class).setup().get();
        // Both views come from screens built while the server still answers, so their thumbnails
        // loaded normally.
        View card = ((RecyclerView) ((RecyclerView) picker.findViewById(R.id.my_recycler_view)).getChildAt(0).findViewById(R.id.recycler_view_list)).getChildAt(0);
        Intent intent = new Intent(app, ActivityMoreImages.class).putExtra("categoryname", "birthday");
        View cell = ((RecyclerView) Robolectric.buildActivity(ActivityMoreImages.class, intent).setup().get().findViewById(R.id.rvMoreimages)).getChildAt(1);
        // The proxy properties still point at the stopped port, so connections are refused.
        server.stop(); // the API request fails
        failsAndOffersTheDownloadAgain(card);
        failsAndOffersTheDownloadAgain(cell);
        // The failures also show the no-internet toast.
        assertEquals(app.getString(R.string.checkinternet), ShadowToast.getTextOfLatestToast());

        File data = Files.createTempDirectory("data").toFile(); // a server without the full images: the file download fails
        Files.copy(new File("stubs/replacement/data/thumb_birthday.png").toPath(), new File(data, "thumb_birthday.png").toPath());
        // Set only around start, so just this server instance serves from the reduced directory.
        System.setProperty("replacement.data", data.getPath());
        server = ReplacementServer.start(0);
        System.clearProperty("replacement.data");
        // The new server has a new port, so the proxy must be repointed before the retry.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        failsAndOffersTheDownloadAgain(card);
        failsAndOffersTheDownloadAgain(cell);
    }

    @Test
    public void fullImageShowsTheBackgroundAndApplyOpensTheEditor() throws Exception {
        File image = new File(app.getFilesDir(), "love_1_full.png");
        // The image is placed in the files dir and passed by absolute path, as a finished download
        // would be.
        Files.copy(new File("stubs/replacement/data/full_love.png").toPath(), image.toPath());
        Intent intent = new Intent(app, FullImageActivity.class)
                .putExtra("cat_imagepath", image.getAbsolutePath()).putExtra("catname", "love");
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        assertEquals("Love", ((TextView) full.findViewById(R.id.txtToolbarTitle)).getText().toString());
        ImageView imageView = full.findViewById(R.id.imageview);
        // The decoded bitmap's 640 px height shows the file itself was loaded into the view.
        assertEquals(640, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getHeight());

        // Apply hands the same path to CreateStatusActivity1 and finishes this screen.
        full.findViewById(R.id.btnApply).performClick();
        Intent edit = shadowOf(full).getNextStartedActivity();
        assertEquals(CreateStatusActivity1.class.getName(), edit.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), edit.getStringExtra("createimagepath"));
        assertTrue(full.isFinishing());
    }

    /** The card's download: progress shown, the full image saved and recorded, then open starts FullImageActivity. */
    private void downloadAndOpen(Activity activity, View card, String section) throws Exception {
        card.findViewById(R.id.btnDownload).performClick();
        // Progress is visible right after the click, before any background work has run.
        assertEquals(View.VISIBLE, card.findViewById(R.id.progressBar_Layout).getVisibility());
        waitFor(() -> card.findViewById(R.id.rlGo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.rlDownloadPIP).getVisibility());
        assertEquals(100, ((ProgressBar) card.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", ((TextView) card.findViewById(R.id.tvDownloadPerSize)).getText().toString());
        SingleCategoryModel row = new Dbhelper(app).getCategoryDataFromDBbyname(section).get(0);
        // For example a birthday row with id 1 maps to categorythumb/birthday_1_full.png; the
        // database row must hold this absolute path and be marked downloaded.
        File saved = new File(app.getFilesDir(), "categorythumb/" + section + "_" + row.getId() + "_full.png");
        assertTrue(row.isDownloaded());
        assertEquals(saved.getAbsolutePath(), row.getImage());
        // The saved file must match the server's full image byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/replacement/data/full_" + section + ".png").toPath()), Files.readAllBytes(saved.toPath()));

        // The go button, shown once the download completes, opens the stored file.
        card.findViewById(R.id.rlGo).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), open.getStringExtra("cat_imagepath"));
        assertEquals(section, open.getStringExtra("catname"));
    }

    /**
     * After a failed request or download the card returns to its download state, with progress and
     * go both hidden.
     */
    private static void failsAndOffersTheDownloadAgain(View card) {
        card.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> card.findViewById(R.id.download_Btn_Layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.progressBar_Layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rlGo).getVisibility());
    }

    /** First visit: Skip on the intro fetches the thumbnails into categoryinfo. */
    private void fetchThumbnails() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        button(intro, "SKIP").performClick();
        // Waits until the intro has finished, which happens only after the fetch succeeded.
        waitFor(intro::isFinishing);
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows that text.
        return found.get(0);
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of an idle plus a 50 ms sleep; each idle runs results that background
        // threads posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aCategoryIsStoredAndUpdatedAfterAStatusWasSavedOnTheSameHelper() {
        // Every call below goes through this one helper instance.
        Dbhelper db = new Dbhelper(app);
        db.insertdata("a.jpg", "wa_img_1.jpg");
        SingleCategoryModel love = new SingleCategoryModel();
        love.setId(1);
        love.setTitle("love");
        db.addCategoryData(love);
        db.removeByWaName("a.jpg");
        // The status row was inserted and removed on the same helper first; updating category 1's
        // image must still mark it downloaded.
        db.updateCategoryImage(1, "/love.png", "love");
        assertTrue(db.getCategoryDataFromDBbyname("love").get(0).isDownloaded());
    }
}
