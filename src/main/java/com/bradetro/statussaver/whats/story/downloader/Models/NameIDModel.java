package com.bradetro.statussaver.whats.story.downloader.Models;

/**
 * A sticker pack name, as listed by DataBinder.stickerIDNames.
 */
public class NameIDModel {

    public String name;

    public NameIDModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
