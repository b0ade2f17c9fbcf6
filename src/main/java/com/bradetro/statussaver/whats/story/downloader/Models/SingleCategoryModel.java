/*
 * Plain mutable record whose fields are public and also behind accessors, and both routes reach
 * the same storage. status, progress and downloadPerSize have setters only, so code reading them
 * uses the fields directly.
 */
package com.bradetro.statussaver.whats.story.downloader.Models;

/**
 * One background of a category: its row in categoryinfo plus the state of its download
 * (status 0 canceled, 1 connecting, 3 downloading, 4 paused, 5 failed, 6 completed).
 */
public class SingleCategoryModel {
    public int id;
    public String thumb;
    public String image;
    public String title;
    /**
     * Like every boolean field here it starts false until setDownloaded is called.
     */
    public boolean downloaded;
    public String name;
    public String url;
    /**
     * Holds one of the codes listed above the class; nothing here checks that a value is one of
     * them.
     */
    public int status;
    /**
     * Stored as given; no range is enforced here.
     */
    public int progress;
    /**
     * A text label stored exactly as the caller builds it.
     */
    public String downloadPerSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
