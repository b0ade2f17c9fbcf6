/*
 * Mutable holder of one saved item: its name, path, capture time, whether it is a video and
 * whether it is selected. Each field has a getter and a setter and starts as null, 0 or false.
 */
package com.bradetro.statussaver.whats.story.downloader.Models;

/**
 * One saved copy in DCIM/Camera, an image or a video.
 */
public class StatusModel {
    private String name;
    private String path;
    private long mediaTakenMilli;
    private boolean video;
    private boolean selected;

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

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Plain state with no listener, so a view that shows it must be redrawn after a change.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
