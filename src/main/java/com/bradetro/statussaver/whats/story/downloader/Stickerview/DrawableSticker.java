package com.bradetro.statussaver.whats.story.downloader.Stickerview;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed on a StickerView. The matrix maps the drawable's own bounds, (0, 0) to its
 * intrinsic size, onto the view; moving, scaling and rotating the sticker change only the matrix.
 */
public class DrawableSticker {

    public Drawable drawable;
    public Matrix matrix = new Matrix();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
