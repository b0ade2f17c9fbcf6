package com.bradetro.statussaver.whats.story.downloader.Multithreaded;

/**
 * maxThreadNum: downloads that run at once; threadNum: ranged parts fetched in parallel per download.
 */
public class DownloadConfiguration {
    public int maxThreadNum = 1;
    public int threadNum = 1;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
