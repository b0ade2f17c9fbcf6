/*
 * Checks that a download the local server answers with a 404 ends in onFailed rather than
 * onCompleted, and that every callback which records its thread ran on the main thread. Each test
 * starts a ReplacementServer and points the JVM's HTTP proxy properties at it, so the example host
 * is reached through that server; tearDown stops it and clears the properties. The download helper
 * passes a request for the app cache folder and a Recorder to the DownloadManager singleton, and
 * waitFor pumps the main looper until the Recorder holds an outcome.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradetro.statussaver.whats.story.downloader.Multithreaded.CallBack;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadException;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadManager;
import com.bradetro.statussaver.whats.story.downloader.Multithreaded.DownloadRequest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;

/** The downloader as InitApplication sets it up (3 parts), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private ReplacementServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = ReplacementServer.start(0);
        // These properties are JVM-wide, so tearDown must clear them, or later tests in the same
        // JVM would still send HTTP to this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        folder = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void serverErrorCallsOnFailed() {
        Recorder recorder = download("http://downloads.example/files/status_bg/missing.png");
        waitFor(recorder);
        assertFalse(recorder.completed);
        assertNotNull(recorder.failed);
        assertTrue(recorder.failed.getMessage().contains("404"));
        // onMainThread starts true and is ANDed on each recorded event, so one callback off the
        // main thread leaves it false.
        assertTrue(recorder.onMainThread);
    }

    private Recorder download(String url) {
        Recorder recorder = new Recorder();
        DownloadRequest request = new DownloadRequest.Builder().setName("bg.png").setUri(url).setFolder(folder).build();
        DownloadManager.getInstance().download(request, url, recorder);
        return recorder;
    }

    private static void waitFor(Recorder recorder) {
        // Bounded to 200 rounds of about 50 ms; on timeout nothing is thrown here, and the test
        // then fails on assertNotNull(recorder.failed).
        for (int i = 0; i < 200 && !recorder.completed && recorder.failed == null; i++) {
            // Callbacks posted to the paused Robolectric main looper run only when it is idled, so
            // each round drains it before sleeping to let the download thread move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static class Recorder implements CallBack {
        boolean completed, onMainThread = true;
        DownloadException failed;

        private void event() {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * onStarted does not call event, so its thread is not checked.
         */
        @Override public void onStarted() { }
        @Override public void onConnecting() { event(); }
        @Override public void onConnected(long total, boolean isRangeSupport) { event(); }
        @Override public void onProgress(long finished, long total, int progress) { event(); }
        @Override public void onCompleted() { event(); completed = true; }
        @Override public void onDownloadPaused() { event(); }
        @Override public void onDownloadCanceled() { event(); }
        @Override public void onFailed(DownloadException e) { event(); failed = e; }
    }
}
