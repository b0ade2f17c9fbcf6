// Stands in for the hosts the app calls (category thumbnails, sticker packs, background-image API with its
// full images, install-count API). Serves them from the placeholder images in stubs/replacement/data.
// The app reaches it through the JVM http proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port).
// Alone: java stubs/replacement/ReplacementServer.java [port]
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers local HTTP requests from files in a data folder (the replacement.data system property,
 * default stubs/replacement/data), with handle routing each request by path on a cached thread
 * pool and closing the exchange in finally. Sections come from the thumb_<section>.png files,
 * re-listed on each call to sections(). A key "<section>_<id>" counts only for a known section and
 * an id from 1 to COUNT. Zips are built whole in memory so their length is known before sending.
 * Full images honour a single "bytes=a-b" Range, answering 206 or 416. A POST to /appcount adds
 * one to a per-package count in a concurrent map, which installCount reads. start must run before
 * getPort or stop.
 */
public class ReplacementServer {

    /** Backgrounds per section: ids 1..COUNT (the picker binds 8 per row, More shows them all). */
    static final int COUNT = 10;
    static final String STICKER_PATH = "/ARM/app/StatusSaverWhatsappStatusPhoto/status_sticker/";
    static final String BG_PATH = "/files/status_bg/";

    private final File data = new File(System.getProperty("replacement.data", "stubs/replacement/data"));
    private final Map<String, Integer> installs = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer s = new ReplacementServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Pings counted so far for one package name. */
    public int installCount(String packageName) {
        return installs.getOrDefault(packageName, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/files/background_thumb.zip")) {
                ZipBuilder zip = new ZipBuilder();
                for (String section : sections()) {
                    for (int id = 1; id <= COUNT; id++) zip.add(section + "_" + id, file("thumb_" + section + ".png"));
                }
                send(ex, 200, "application/zip", zip.bytes());
            } else if (path.startsWith(STICKER_PATH) && path.endsWith(".zip")
                    && file("sticker_" + name(path, STICKER_PATH, ".zip") + ".png").isFile()) {
                String name = name(path, STICKER_PATH, ".zip");
                ZipBuilder zip = new ZipBuilder();
                for (int n = 1; n <= 3; n++) zip.add(name + "_" + n + ".png", file("sticker_" + name + ".png"));
                send(ex, 200, "application/zip", zip.bytes());
            } else if (path.equals("/backgroundimage")) {
                Map<String, String> q = params(ex.getRequestURI().getRawQuery());
                String key = q.get("key");
                String json = "[]";
                if ("status_bg".equals(q.get("folder")) && q.containsKey("app_id") && section(key) != null) {
                    json = "[{\"imageName\":\"" + key + "_full.png\",\"imageUrl\":\"http://downloads.example"
                            + BG_PATH + key + "_full.png\"}]";
                }
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(BG_PATH) && path.endsWith("_full.png") && section(name(path, BG_PATH, "_full.png")) != null) {
                sendRange(ex, Files.readAllBytes(file("full_" + section(name(path, BG_PATH, "_full.png")) + ".png").toPath()));
            } else if (path.equals("/appcount") && ex.getRequestMethod().equals("POST")) {
                String pkg = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("package_name");
                if (pkg == null) {
                    send(ex, 400, "text/plain", new byte[0]);
                    return;
                }
                int count = installs.merge(pkg, 1, Integer::sum);
                String json = "{\"status\":\"success\",\"message\":\"installs counted: " + count + "\"}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static String name(String path, String prefix, String suffix) {
        return path.substring(prefix.length(), path.length() - suffix.length());
    }

    private File file(String name) {
        return new File(data, name);
    }

    /** The sections are those that have a thumbnail in the data folder. */
    private List<String> sections() {
        List<String> list = new ArrayList<>();
        String[] names = data.list();
        Arrays.sort(names);
        for (String n : names) {
            if (n.startsWith("thumb_") && n.endsWith(".png")) list.add(n.substring(6, n.length() - 4));
        }
        return list;
    }

    /** "<section>_<id>" with a known section and id 1..COUNT gives the section, anything else null. */
    private String section(String key) {
        if (key == null || key.indexOf('_') < 0) return null;
        String section = key.substring(0, key.indexOf('_'));
        String id = key.substring(key.indexOf('_') + 1);
        if (!sections().contains(section) || !id.matches("[0-9]{1,3}")) return null;
        int n = Integer.parseInt(id);
        return n >= 1 && n <= COUNT ? section : null;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Whole image, or with "Range: bytes=a-b" (b optional, clamped to the end) the 206 part. */
    private static void sendRange(HttpExchange ex, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=[0-9]+-[0-9]*")) {
            send(ex, 200, "image/png", body);
            return;
        }
        String[] ab = range.substring(6).split("-", -1);
        long a = Long.parseLong(ab[0]);
        long b = ab[1].isEmpty() ? body.length - 1 : Math.min(Long.parseLong(ab[1]), body.length - 1);
        if (a > b) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + body.length);
        byte[] part = Arrays.copyOfRange(body, (int) a, (int) b + 1);
        send(ex, 206, "image/png", part);
    }

    /** Builds a zip in memory so that its length is known before it is sent. */
    private static class ZipBuilder {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ZipOutputStream zip = new ZipOutputStream(bytes);

        void add(String name, File file) throws IOException {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }

        byte[] bytes() throws IOException {
            zip.close();
            return bytes.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getPort());
        Thread.currentThread().join();
    }
}
