package com.bradetro.statussaver.whats.story.downloader.api;

/**
 * One entry of the background-image API answer, filled by Gson.
 */
public class FileInfo {

    private String imageName;
    private String imageUrl;

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
