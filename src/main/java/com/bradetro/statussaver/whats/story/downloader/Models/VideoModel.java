package com.bradetro.statussaver.whats.story.downloader.Models;

/**
 * One status video; lists of it are also stored as JSON in the preferences.
 */
public class VideoModel {
    private String name;
    private String path;
    private long mediaTakenMilli;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }
}
