package com.bradetro.statussaver.whats.story.downloader.scrollgalleryview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Fills the views of one gallery entry: loadMedia the full-size page, loadThumbnail its cell in the
 * thumbnail strip. Each load reports through the callback when it is done.
 */
public interface MediaLoader {

    boolean isImage();

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
