/*
 * A vertical LinearLayout built in code: a ViewPager taking the leftover height above a
 * horizontally scrolling row of square thumbnails. setThumbnailSize and setZoom only store values;
 * setFragmentManager installs the pager adapter, whose ImageFragment pages read the shared
 * mediaInfos list; addMedia appends to that list, adds one thumbnail per entry and tells the
 * adapter. Call setFragmentManager before addMedia, since addMedia notifies the adapter it
 * installs, and set size and zoom first, since each thumbnail takes the size current when it is
 * added and each page the zoom current when it is created.
 */
package com.bradetro.statussaver.whats.story.downloader.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipe gallery: the added media full size, one page each, above a strip of thumbnails; a tap
 * on a thumbnail turns to its page. The pages are fragments of the fragment manager it is given.
 */
public class ScrollGalleryView extends LinearLayout {

    public ViewPager viewPager;
    public LinearLayout thumbnailStrip;
    /**
     * Shared by the adapter and the thumbnails: index i is both page i and the i-th thumbnail in
     * the strip.
     */
    public List<MediaInfo> mediaInfos = new ArrayList<>();
    public int thumbnailSize;
    public boolean zoom;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // Fragment pages need a container id.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all height left after the wrap_content strip
        // below.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        thumbnailStrip = new LinearLayout(context);
        scrollView.addView(thumbnailStrip);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mediaInfos.size();
            }

            @Override
            public Fragment getItem(int position) {
                // A new fragment per call; mediaInfo and zoom are set as fields, not arguments, so
                // only fragments made here carry them.
                ImageFragment page = new ImageFragment();
                page.mediaInfo = mediaInfos.get(position);
                page.zoom = zoom;
                return page;
            }
        });
        return this;
    }

    public void addMedia(List<MediaInfo> infos) {
        for (MediaInfo mediaInfo : infos) {
            // Captured before the add, so it equals the new entry's index: with three entries
            // present, the next gets 3 and its thumbnail opens page 3.
            final int position = mediaInfos.size();
            mediaInfos.add(mediaInfo);
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            thumbnailStrip.addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));
            // The callback is empty; nothing waits for a thumbnail to finish loading.
            mediaInfo.loader.loadThumbnail(getContext(), thumbnail, new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
        // One notify after the loop makes the pager re-read getCount for the whole batch.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        // false jumps straight to the page without the smooth-scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
