package com.bradetro.statussaver.whats.story.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import replacement.MediaStoreStandIn;
import replacement.ReplacementServer;

/**
 * "Starts" the app on the host (Robolectric) and does the host's part: the replacement server behind the JVM's
 * http proxy, shared storage mounted as on a device, the media-provider stand-in, the placeholder statuses in the
 * status folder (as the messaging app would leave them), the storage permission; then MainActivity through the
 * manifest's launcher intent, or the activity named by -Dlaunch.activity=SimpleName. Writes target/launch/main.png
 * (or SimpleName.png) and the view tree beside it. Run: mvn -B test -Dtest=LaunchApp (a plain mvn test skips it:
 * no surefire include).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
  @Test public void launch() throws Exception {
    ReplacementServer server = ReplacementServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    try {
      Application app = RuntimeEnvironment.getApplication();
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      System.out.println("LaunchApp: shared storage " + Environment.getExternalStorageState());
      Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
      File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
      statuses.mkdirs();
      for (File f : new File("stubs/statuses").listFiles()) Files.copy(f.toPath(), new File(statuses, f.getName()).toPath());
      shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

      // The app always starts through its launcher (which seeds the first-launch settings); a named activity follows.
      String name = System.getProperty("launch.activity", "");
      Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 10);
      if (!name.isEmpty()) activity = start(new Intent(app, Class.forName(getClass().getPackage().getName() + "." + name)), 2);

      File out = new File(System.getProperty("launch.out", "target/launch"));
      out.mkdirs();
      String base = name.isEmpty() ? "main" : name;
      View root = activity.getWindow().getDecorView();
      screenshot(root, new File(out, base + ".png"));
      try (PrintWriter w = new PrintWriter(new File(out, base + "-views.txt"))) { dump(root, "", w); }
    } finally {
      server.stop();
    }
  }

  /**
   * Starts the activity and lets background work (which posts to the main looper) run for up to the given seconds.
   * An activity that finishes and starts another meanwhile is followed, as a device does: the first launch seeds
   * the defaults on a worker and then restarts the screen with the seeded theme.
   */
  private static Activity start(Intent intent, int seconds) throws Exception {
    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    for (int i = 0; i < seconds * 10; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
        return start(shadowOf(activity).getNextStartedActivity(), 2);
      }
    }
    return activity;
  }

  static void screenshot(View root, File file) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream png = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, png); }
    System.out.println("LaunchApp: wrote " + file.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
  }

  private static void dump(View v, String indent, PrintWriter w) {
    String id = v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
    String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
    w.println(indent + v.getClass().getName() + (id.isEmpty() ? "" : " #" + id) + " [" + v.getLeft() + "," + v.getTop()
        + " " + v.getWidth() + "x" + v.getHeight() + "]" + (v.getVisibility() == View.VISIBLE ? "" : " hidden") + text);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", w);
    }
  }
}
