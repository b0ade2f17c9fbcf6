package com.bradetro.statussaver.whats.story.downloader.scrollgalleryview;

/**
 * One entry of a ScrollGalleryView: the loader that fills its page and its thumbnail.
 */
public class MediaInfo {

    public MediaLoader loader;

    public static MediaInfo mediaLoader(MediaLoader loader) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.loader = loader;
        return mediaInfo;
    }
}
