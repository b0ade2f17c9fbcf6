package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's tab pager, inflated from activity_main.
 */
public class CustomViewPager1 extends ViewPager {

    public CustomViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
