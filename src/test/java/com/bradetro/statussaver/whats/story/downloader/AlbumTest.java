/*
 * Robolectric tests for ActivityMyAlbum and MyPhotoGalleryActivity working on real PNG files in
 * the app's album folder. setUp grants storage permissions, seeds a theme, registers
 * MediaStoreStandIn as the provider for the "media" authority and empties FileProvider's root
 * cache; pictures then writes files that each new album activity lists. The helpers drive the
 * paused main looper by hand, read started activities in order, and produce touches, long presses
 * and bottom-sheet choices. myAlbum covers the empty state, tap, details, share and delete, single
 * and via action mode; photoGallery covers paging, the gallery's actions and the album's reload
 * order.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bradetro.statussaver.whats.story.downloader.Customclass.Constants;
import com.bradetro.statussaver.whats.story.downloader.Customclass.SharedPreferences;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import replacement.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The album folder under external storage named by R.string.folder_name; set in setUp, created
     * only when pictures runs.
     */
    private File album;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        SharedPreferences.setSharedPrefData(app, "theme", "Sunset Orange"); // seeded by the first launch
        // Content-resolver calls to the "media" authority, the MediaStore authority, reach this
        // provider for the rest of the test.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // FileProvider keeps the roots it read first in a static map; each test has its own storage dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        album = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.folder_name));
    }

    private void pictures(String... names) throws Exception {
        album.mkdirs();
        for (String name : names) {
            // Each name becomes a blank 60 by 40 PNG; an existing file of that name is
            // overwritten.
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(album, name));
        }
    }

    /**
     * setup runs create through resume; the idle then lets work the activity posted to the main
     * looper, such as loading its file list, run before the caller asserts.
     */
    private ActivityMyAlbum album(Intent intent) {
        ActivityMyAlbum a = Robolectric.buildActivity(ActivityMyAlbum.class, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 500 ms, running every task due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Intent next() {
        // Pops the oldest started intent, so successive calls walk through started activities in
        // order; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the AsyncTask started last until it opened the next screen. */
    private Intent awaitNext() throws InterruptedException {
        // peek leaves the intent queued. Up to 500 rounds of a 10 ms sleep plus idle give the
        // background task about 5 s of wall time; if nothing started, next returns null.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return next();
    }

    private static void yes() {
        // Presses the positive button of the dialog shown last, then lets the resulting work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, long downTime) {
        // The event lands at the view's vertical middle; passing the same downTime links each MOVE
        // and the UP to the gesture begun by DOWN.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void longPress(ActivityMyAlbum a, int position) {
        View cell = a.albumGrid.getChildAt(position);
        long down = SystemClock.uptimeMillis();
        // Presses 10 px inside the cell's top-left corner, in the grid's coordinates.
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cell.getLeft() + 10, cell.getTop() + 10, 0);
        a.albumGrid.dispatchTouchEvent(event);
        // A full second of looper time passes the long-press timeout, so the grid's long click
        // fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same event object is reused as the release at the same spot.
        event.setAction(MotionEvent.ACTION_UP);
        a.albumGrid.dispatchTouchEvent(event);
    }

    private static void menu(ActivityMyAlbum a, int position, int row) {
        a.albumGrid.getChildAt(position).findViewById(R.id.imgMore).performClick();
        // The more button opens the activity's bottom sheet; the row id picks details, share or
        // delete.
        a.bottomSheetDialog.findViewById(row).performClick();
        idle();
    }

    @Test
    public void myAlbum() throws Exception {
        // A null intent still builds; with no pictures the empty-state layout shows, and its
        // button leads to IntroActivity.
        ActivityMyAlbum a = album(null);
        assertEquals(View.VISIBLE, a.noMediaLayout.getVisibility());
        a.goButton.performClick();
        assertEquals(IntroActivity.class.getName(), next().getComponent().getClassName());

        pictures("one.png", "two.png", "three.png");
        a = album(null);
        assertEquals(3, a.albumGrid.getCount());
        // Kept before any action, since the delete below changes imagePaths.
        String first = a.imagePaths.get(0);
        // Tapping index 1 starts the gallery with the whole path list and sets the static
        // currentposition to 1.
        a.albumGrid.performItemClick(a.albumGrid.getChildAt(1), 1, 1);
        Intent gallery = next();
        assertEquals(MyPhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(a.imagePaths, gallery.getStringArrayListExtra(Constants.imgList));
        assertEquals(1, ActivityMyAlbum.currentposition);

        // The details dialog shows the name, full path and the size formatted by
        // Constants.getFileSize.
        menu(a, 0, R.id.llDialogDetails);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(new File(first).getName(), ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(first, ((TextView) details.findViewById(R.id.txtPath)).getText().toString());
        assertEquals(Constants.getFileSize(new File(first).length()), ((TextView) details.findViewById(R.id.txtSize)).getText().toString());
        menu(a, 0, R.id.llDialogshare);
        // Share goes through a chooser; its EXTRA_INTENT holds the send intent, whose FileProvider
        // URI ends with the file name.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new File(first).getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        menu(a, 0, R.id.llDialogdelete);
        // Confirming deletes the file and starts the album again; relaunching with that intent
        // shows the two remaining pictures.
        yes();
        assertFalse(new File(first).exists());
        a = album(next());
        assertEquals(2, a.albumGrid.getCount());

        // The long press starts action mode with cell 1 selected; sharing from it sends only that
        // one URI.
        longPress(a, 1);
        a.mActionMode.getMenu().performIdentifierAction(R.id.menu_share, 0);
        ArrayList<Uri> sent = awaitNext().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(a.imagePaths.get(1)).getName(), sent.get(0).getLastPathSegment());
        assertEquals(1, sent.size());
        // Read before the action-mode delete, which changes the list.
        String second = a.imagePaths.get(1);
        longPress(a, 1);
        a.mActionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The action-mode delete ends by starting the album again, which lists one picture.
        a = album(awaitNext());
        assertFalse(new File(second).exists());
        assertEquals(1, a.albumGrid.getCount());
    }

    @Test
    public void photoGallery() throws Exception {
        pictures("one.png", "two.png", "three.png");
        // The controller is kept so the same album instance can be paused and resumed at the end.
        ActivityController<ActivityMyAlbum> album = Robolectric.buildActivity(ActivityMyAlbum.class).setup();
        ActivityMyAlbum a = album.get();
        // A copy, because a.imagePaths is refilled when the album reloads.
        ArrayList<String> paths = new ArrayList<>(a.imagePaths);
        a.albumGrid.performItemClick(a.albumGrid.getChildAt(1), 1, 1);
        // The intent from tapping index 1 opens the gallery on page 1.
        MyPhotoGalleryActivity g = Robolectric.buildActivity(MyPhotoGalleryActivity.class, next()).setup().get();
        idle();
        assertEquals(1, g.galleryView.getCurrentItem());
        ViewGroup pager = g.galleryView.viewPager;
        assertEquals(3, pager.getChildCount()); // the page shown and its neighbours, loaded
        for (int i = 0; i < 3; i++) assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());

        long down = SystemClock.uptimeMillis(); // swipe to the next picture
        touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, down);
        // Moves at 80%, 70% and so on down to 10% of the width, then releases at 5%: a
        // right-to-left drag of 85% that turns to page 2.
        for (float x = 0.8f; x > 0.05f; x -= 0.1f) touch(pager, MotionEvent.ACTION_MOVE, pager.getWidth() * x, down);
        touch(pager, MotionEvent.ACTION_UP, pager.getWidth() * 0.05f, down);
        idle();
        assertEquals(2, g.galleryView.getCurrentItem());
        // The gallery got the album's list in order, so page 2 is paths[2].
        String shown = paths.get(2);

        g.findViewById(R.id.llDetails).performClick();
        assertEquals(new File(shown).getName(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        g.findViewById(R.id.llshare).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(new File(shown).getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // Confirming deletes the shown file and relaunches the gallery with the two paths left.
        g.findViewById(R.id.lldelt).performClick();
        yes();
        assertFalse(new File(shown).exists());
        Intent again = next();
        assertEquals(MyPhotoGalleryActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(paths.subList(0, 2), again.getStringArrayListExtra(Constants.imgList));

        for (int back = 0; back < 2; back++) { // back to the album: the remaining pictures, in the same order each time
            // Each pause and resume makes the album reload its list; two rounds check the order
            // stays the same.
            album.pause().resume();
            assertEquals(paths.subList(0, 2), a.imagePaths);
            assertEquals(2, a.albumGrid.getCount());
        }
    }
}
