/*
 * Drives the sticker editor (CreateStatusActivity1) and the share screen under Robolectric, with
 * HTTP sent through the JVM proxy properties to a ReplacementServer. setUp grants storage
 * permissions, empties MainActivity's static sticker-name list and runs MainActivity until the
 * bundled stickers are on disk. Tests then call openEditor to open the editor on a generated
 * background picture and page to switch its pager and get that tab's Fragment_Sticker. Downloads
 * and file work run off the main thread while their UI updates are posted to the paused main
 * looper, so waitFor alternates idling the looper with short sleeps and then asserts its
 * condition.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Stickerview.Fragment_Sticker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sun.net.httpserver.HttpServer;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The seven expected tab titles, held in a set so the tests do not depend on tab order.
     */
    private static final HashSet<String> PACKS = new HashSet<>(Arrays.asList(
            "Birthday", "good_luck", "GoodMorning", "GoodNight", "Love", "Rainy", "ValentineDay"));
    private final Application app = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The main screen seeds the theme and the pack names (a static list: emptied as in a fresh
        // process) and copies the bundled stickers.
        MainActivity.stickerNameList.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // good_luck_3.png serves as the sign that the bundled stickers have been copied; waitFor
        // fails setUp if it never appears.
        waitFor(() -> new File(app.getFilesDir(), "stickers/good_luck_3.png").isFile());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void editorPutsStickersOnTheBackgroundAndSavesIntoTheAlbum() throws Exception {
        CreateStatusActivity1 editor = openEditor();
        SmartTabLayout tabs = editor.findViewById(R.id.viewpagertab);
        HashSet<String> titles = new HashSet<>();
        // Seven tabs, one per entry in PACKS; each title is read from the tab's R.id.textView.
        for (int i = 0; i < 7; i++) titles.add(((TextView) tabs.getTabAt(i).findViewById(R.id.textView)).getText().toString());
        assertEquals(PACKS, titles);
        assertNotNull(((ImageView) editor.findViewById(R.id.imageview)).getDrawable());

        // Page 1 must be a pack that already has three sticker files on disk, so its grid fills
        // without the download layer showing.
        Fragment_Sticker goodLuck = page(editor, 1);
        waitFor(() -> goodLuck.stickerGrid.getChildCount() == 3);
        assertEquals(View.GONE, goodLuck.downloadLayer.getVisibility());
        goodLuck.stickerGrid.getChildAt(0).performClick();
        // Tapping a grid cell adds exactly one sticker to the editor's sticker view.
        assertEquals(1, editor.stickerView.stickers.size());

        // Page 4 has no files on disk, so it shows the download layer. The flow is: tap download,
        // wait for the done layout, tap done, and then the grid holds three stickers.
        Fragment_Sticker love = page(editor, 4);
        waitFor(() -> love.downloadLayer.getVisibility() == View.VISIBLE);
        love.downloadButton.performClick();
        waitFor(() -> love.doneLayout.getVisibility() == View.VISIBLE);
        love.doneButton.performClick();
        waitFor(() -> love.downloadLayer.getVisibility() == View.GONE && love.stickerGrid.getChildCount() == 3);

        // Back shows a dialog, and its negative button must leave the editor open.
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(editor.isFinishing());

        // Save is expected to start ShareActivity with the saved file's path. That file must sit
        // directly in the external storage folder named by R.string.folder_name.
        editor.findViewById(R.id.txtsave).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(Constants.INT_STOREPATH));
        assertTrue(saved.isFile());
        assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.folder_name)), saved.getParentFile());
    }

    @Test
    public void cancelStopsTheStickerDownloadAndKeepsNothingOfThePack() throws Exception {
        // The pack's zip from the replacement server, sent slowly: half of it, the rest once Cancel was tapped.
        byte[] zip = new URL(Constants.STICKER_URL + "Love.zip").openStream().readAllBytes();
        // The latch holds the second half of each response until the test has tapped Cancel, or
        // for at most 10 seconds.
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // The header announces the full length, so the client keeps waiting for the bytes that
            // are held back.
            ex.sendResponseHeaders(200, zip.length);
            ex.getResponseBody().write(zip, 0, zip.length / 2);
            ex.getResponseBody().flush();
            try {
                cancelled.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ex.getResponseBody().write(zip, zip.length / 2, zip.length - zip.length / 2);
            ex.close();
        });
        // The default executor runs one handler at a time, and a handler blocked on the latch
        // would hold up the other request.
        slow.setExecutor(Executors.newCachedThreadPool()); // the app asks twice: for the length, then for the stream
        slow.start();
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        try {
            Fragment_Sticker love = page(openEditor(), 4);
            waitFor(() -> love.downloadLayer.getVisibility() == View.VISIBLE);
            love.downloadButton.performClick();
            // Progress above zero means the first half has arrived, so Cancel is tapped while the
            // transfer is still open.
            waitFor(() -> love.progressBar.getProgress() > 0);
            love.cancelText.performClick();
            // The held bytes are released after the tap, so the test checks what the app keeps
            // once a cancelled transfer has finished.
            cancelled.countDown();
            waitFor(() -> love.downloadLayout.getVisibility() == View.VISIBLE);
            for (int i = 0; i < 20; i++) { // time for an unzip to run, were one started
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // No file whose name starts with "Love" may remain, which covers both the zip and any
            // unpacked stickers.
            assertEquals(0, new File(app.getFilesDir(), "stickers").list((dir, name) -> name.startsWith("Love")).length);

            love.downloadButton.performClick(); // again, and Cancel comes after the last byte, before the result is shown
            // The latch is already at zero, so this time the whole zip arrives without pause. The
            // loop polls without idling the looper, so the result is set but its main-thread
            // handling has not yet run when Cancel is tapped.
            for (int i = 0; i < 200 && !love.downloadTask.result.equals("true"); i++) Thread.sleep(20);
            assertEquals("true", love.downloadTask.result);
            love.cancelText.performClick();
            waitFor(() -> love.downloadLayout.getVisibility() == View.VISIBLE);
            Thread.sleep(1000); // time for an unzip to run, were one started
            assertEquals(0, new File(app.getFilesDir(), "stickers").list((dir, name) -> name.startsWith("Love")).length);
        } finally {
            // In finally, so the slow server's thread stops even when an assertion fails; 0 means
            // no grace period.
            slow.stop(0);
        }
    }

    @Test
    public void shareScreenShowsThePictureAndSharesIt() throws Exception {
        // The picture is written into the album folder and its path passed as INT_STOREPATH, as
        // the editor's save step does.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra(Constants.INT_STOREPATH, picture(app.getString(R.string.folder_name) + "/wa_quotes_1.jpg"))).setup().get();
        assertTrue(((ImageView) share.findViewById(R.id.imgShare)).getDrawable() instanceof BitmapDrawable);

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must wrap an intent that carries the picture as EXTRA_STREAM.
        assertNotNull(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tabsKeepTheirNamesWithASecondPackOnDisk() throws Exception {
        // good_luck files must not give the unknown pack "good", which crashed unless a good_luck
        // file is listed first. The listing order is the file system's, so a good_luck file listed
        // first takes a new name (and another pack file is added) until another pack's file leads.
        File stickers = new File(app.getFilesDir(), "stickers");
        for (int n = 1; n <= 3; n++) new File(stickers, "Rainy_" + n + ".png").createNewFile();
        // While the first listed file is a good_luck one, it is renamed to a new good_luck number
        // and another Rainy file is added. The loop gives up at number 99.
        for (int n = 4; n < 100 && stickers.listFiles()[0].getName().startsWith("good_luck"); n++) {
            stickers.listFiles()[0].renameTo(new File(stickers, "good_luck_" + n + ".png"));
            new File(stickers, "Rainy_" + n + ".png").createNewFile();
        }
        // Confirms that the listing now starts with a file of another pack before the editor
        // opens.
        assertFalse(stickers.listFiles()[0].getName().startsWith("good_luck"));
        SmartTabLayout tabs = openEditor().findViewById(R.id.viewpagertab);
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < 7; i++) titles.add(((TextView) tabs.getTabAt(i).findViewById(R.id.textView)).getText().toString());
        assertEquals(PACKS, titles);
    }

    /**
     * The background picture is bg.png at the root of external storage. Two seconds of looper time
     * let delayed posts from the editor's startup run.
     */
    private CreateStatusActivity1 openEditor() throws Exception {
        Intent intent = new Intent(app, CreateStatusActivity1.class).putExtra(Constants.CREATE_IMGPATH, picture("bg.png"));
        CreateStatusActivity1 editor = Robolectric.buildActivity(CreateStatusActivity1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    private Fragment_Sticker page(CreateStatusActivity1 editor, int position) {
        // false switches without the slide animation; the idle lets the pager create the page's
        // fragment before getPage looks it up.
        editor.viewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment_Sticker) ((FragmentPagerItemAdapter) editor.viewPager.getAdapter()).getPage(position);
    }

    /**
     * Writes a blank 300×400 ARGB bitmap as PNG under external storage and returns its path;
     * mkdirs covers names that include a subfolder.
     */
    private static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Up to 200 rounds, each of 50 ms looper time and 20 ms real sleep. The final assert makes a
     * timeout fail the test instead of letting it continue.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
