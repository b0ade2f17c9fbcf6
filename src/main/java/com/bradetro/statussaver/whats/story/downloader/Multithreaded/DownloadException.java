package com.bradetro.statussaver.whats.story.downloader.Multithreaded;

/**
 * Why a download failed: an HTTP answer other than 200/206, or the I/O error that stopped it.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(Throwable cause) {
        super(cause);
    }
}
