/*
 * Checks the ping MainActivity sends on launch. A successful answer stores "installed" under
 * "installCount" in the "myPref" preferences, and launches after that post nothing more; a failed
 * connection stores nothing, so the next launch tries again. The proxy properties send the ping
 * either to a ReplacementServer, which counts posts per package name, or to a port with nothing
 * listening. start launches MainActivity, waits on the OkHttp dispatcher until no call is running,
 * and then idles the main looper so the response callback has run before the test asserts.
 */
package com.bradetro.statussaver.whats.story.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bluecandy.lib.utils.ApiClient;

import java.net.ServerSocket;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import replacement.ReplacementServer;

/** The install ping on launch, until the install-count server answered success. */
@RunWith(RobolectricTestRunner.class)
public class InstallPingTest {
    private Application app;
    private ReplacementServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any launch so the activity's permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // server is still null when a test fails before startServer.
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void firstStartPostsOnceAndStoresInstalled() throws Exception {
        startServer();
        start();
        assertEquals("installed", prefs().getString("installCount", ""));
        // Exactly one post reached the server for this package.
        assertEquals(1, server.installCount(app.getPackageName()));

        start();
        // With "installed" already stored, a second launch sends no ping, so the count stays at 1.
        assertEquals(1, server.installCount(app.getPackageName()));
    }

    @Test
    public void serverDownStoresNothingAndNextStartTriesAgain() throws Exception {
        int closedPort;
        // The socket is closed before use, so the port it was given is expected to have no
        // listener and the ping's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        proxy(closedPort);
        start();
        // The default "" means the key was never written.
        assertEquals("", prefs().getString("installCount", ""));

        startServer();
        // The stored state survives within the test, so this launch retries and posts exactly
        // once.
        start();
        assertEquals("installed", prefs().getString("installCount", ""));
        assertEquals(1, server.installCount(app.getPackageName()));
    }

    private void startServer() throws Exception {
        server = ReplacementServer.start(0);
        proxy(server.getPort());
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity, then waits (bounded) until no ping is in flight and its callback has run. */
    private void start() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // callFactory is cast to OkHttpClient to reach its dispatcher, whose running-call count
        // tells whether a ping is still in flight.
        OkHttpClient client = (OkHttpClient) ApiClient.getSkylightClient().callFactory();
        // At most 100 rounds of 50 ms; the looper is idled each round so main-thread work the call
        // is waiting on can run.
        for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs the callback posted as the last call finished.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
