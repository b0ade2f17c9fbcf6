package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the image viewers. DEPTH: the page leaving to the left slides away as
 * usual, the page coming from the right rises out of the background (fading in, growing from
 * 75% size).
 */
public class ReaderViewPagerTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        DEPTH
    }

    private static final float MIN_SCALE = 0.75f;
    private final TransformType transformType;

    public ReaderViewPagerTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(View page, float position) {
        if (transformType == TransformType.DEPTH && position > 0 && position < 1) {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }
    }
}
