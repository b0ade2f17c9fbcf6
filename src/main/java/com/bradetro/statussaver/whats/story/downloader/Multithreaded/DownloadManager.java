/*
 * Runs each download as a Task on a fixed pool sized at init, and its ranged parts on a separate
 * cached pool. A Task probes with one request, sizes the target file, then writes either the parts
 * or the single stream into that file through their own RandomAccessFile handles. Progress from
 * all parts goes into one synchronized counter per Task. init must run before download, because
 * executor and handler are null until then.
 */
package com.bradetro.statussaver.whats.story.downloader.Multithreaded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads request.uri over HTTP into request.folder/request.name, at most maxThreadNum at once.
 * When the server answers the first request ("Range: bytes=0-") with 206 and a length, the file
 * is fetched in threadNum ranged parts in parallel, else as one stream. A download whose tag is
 * still running is ignored.
 */
public class DownloadManager {
    public static DownloadManager instance;
    public DownloadConfiguration configuration;
    public ExecutorService executor;
    /**
     * Kept separate so that parts run while their Task blocks in invokeAll, and a Task never waits
     * on a slot of its own fixed pool.
     */
    public ExecutorService partExecutor = Executors.newCachedThreadPool();
    public Handler handler;
    public Set<String> runningTags = ConcurrentHashMap.newKeySet();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(Context context, DownloadConfiguration configuration) {
        this.configuration = configuration;
        // With maxThreadNum 1, a second download queues until the first one's run returns.
        executor = Executors.newFixedThreadPool(configuration.maxThreadNum);
        handler = new Handler(Looper.getMainLooper());
    }

    public void download(DownloadRequest request, String tag, CallBack callBack) {
        // add returns false for a tag already present, so a duplicate call returns without
        // onStarted; the tag is freed in Task.run's finally.
        if (!runningTags.add(tag)) {
            Log.d("DownloadManager", "Task already running: " + tag);
            return;
        }
        callBack.onStarted();
        executor.execute(new Task(request, tag, callBack));
    }

    /**
     * One download; every callback is posted to the main thread.
     */
    public class Task implements Runnable {
        public DownloadRequest request;
        public String tag;
        public CallBack callBack;
        public long total;
        public long finished;
        public int progress = -1;

        public Task(DownloadRequest request, String tag, CallBack callBack) {
            this.request = request;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onConnecting();
                }
            });
            try {
                HttpURLConnection connection = open(0, -1);
                total = connection.getContentLengthLong();
                // A 206 with an unknown length (-1) takes the single-stream path, because
                // splitting into parts needs the total.
                final boolean isRangeSupport = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL && total > 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnected(total, isRangeSupport);
                    }
                });
                final File file = new File(request.folder, request.name);
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                try {
                    // In the ranged case the file is pre-sized to total so each part can seek to
                    // its offset. In the single-stream case it is truncated to 0, so a shorter
                    // body leaves no stale bytes from an earlier file.
                    out.setLength(isRangeSupport ? total : 0);
                } finally {
                    out.close();
                }
                if (isRangeSupport) {
                    connection.disconnect();
                    // min keeps every part at least one byte long: a total of 3 with a threadNum
                    // of 4 gives 3 parts.
                    int parts = (int) Math.min(configuration.threadNum, total);
                    List<Callable<Void>> calls = new ArrayList<>();
                    for (int i = 0; i < parts; i++) {
                        // Integer split, for example total 10 and parts 3 give 0-2, 3-5 and 6-9.
                        // Neighbouring ranges touch with no gap or overlap, and the last one ends
                        // at total-1.
                        final long start = total * i / parts, end = total * (i + 1) / parts - 1;
                        calls.add(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                write(file, open(start, end), start);
                                return null;
                            }
                        });
                    }
                    // invokeAll waits for every part; get then rethrows a failed part's exception
                    // wrapped in ExecutionException.
                    for (Future<Void> part : partExecutor.invokeAll(calls)) {
                        part.get();
                    }
                } else {
                    write(file, connection, 0);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCompleted();
                    }
                });
            } catch (Exception e) {
                // Unwraps ExecutionException so that a part's DownloadException reaches onFailed
                // unchanged; any other error is wrapped.
                Throwable cause = e instanceof ExecutionException ? e.getCause() : e;
                final DownloadException exception = cause instanceof DownloadException ? (DownloadException) cause : new DownloadException(cause);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed(exception);
                    }
                });
            } finally {
                // Runs on success and on failure alike, so the same tag can be downloaded again.
                runningTags.remove(tag);
            }
        }

        /**
         * Requests bytes start..end (end -1: to the end); only 206, or 200 from the start, is taken.
         */
        private HttpURLConnection open(long start, long end) throws IOException, DownloadException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Range", "bytes=" + start + "-" + (end < 0 ? "" : end));
            int code = connection.getResponseCode();
            // A 200 means the server ignored Range and sent the whole body, which is usable only
            // when reading from offset 0.
            if (code != HttpURLConnection.HTTP_PARTIAL && (code != HttpURLConnection.HTTP_OK || start > 0)) {
                throw new DownloadException("HTTP " + code + " for " + request.uri);
            }
            return connection;
        }

        private void write(File file, HttpURLConnection connection, long start) throws IOException {
            InputStream in = connection.getInputStream();
            try {
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                try {
                    // Each part opens its own handle and seeks to its own start, so parallel parts
                    // write separate regions.
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        addFinished(n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }

        /**
         * synchronized because parts call it from several threads. The percent is posted only when
         * it changes, so one download yields at most 101 progress events.
         */
        private synchronized void addFinished(int n) {
            finished += n;
            final int percent = total > 0 ? (int) (finished * 100 / total) : 0;
            if (percent != progress) {
                progress = percent;
                final long soFar = finished;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onProgress(soFar, total, percent);
                    }
                });
            }
        }
    }
}
