/*
 * Holds one image's name, path and capture time with selected and downloaded flags. The two flags
 * have setters but no getters, and every field defaults to null, 0 or false.
 */
package com.bradetro.statussaver.whats.story.downloader.Models;

/**
 * One status image; lists of it are also stored as JSON in the preferences.
 */
public class ImageModel {
    private String name;
    private String path;
    private boolean selected;
    /**
     * Milliseconds as the caller sets them; nothing here checks or converts the value.
     */
    private long mediaTakenMilli;
    private boolean isdownloaded;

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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public void setIsdownloaded(boolean isdownloaded) {
        this.isdownloaded = isdownloaded;
    }
}
