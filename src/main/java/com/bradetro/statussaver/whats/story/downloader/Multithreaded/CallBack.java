package com.bradetro.statussaver.whats.story.downloader.Multithreaded;

/**
 * Events of one download. onStarted comes on the caller's thread, all others on the main thread;
 * progress is 0 to 100.
 */
public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
