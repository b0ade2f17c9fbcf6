package com.bradetro.statussaver.whats.story.downloader.Models;

/**
 * One sticker file found on disk by DataBinder.fetchStickers, with a selection flag.
 */
public class StickerData {

    public String path;
    public boolean selected;

    public StickerData(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }
}
