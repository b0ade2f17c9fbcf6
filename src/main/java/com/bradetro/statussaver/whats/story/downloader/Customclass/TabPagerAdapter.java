/*
 * Builds a new fragment whenever the pager asks for a position and reports the page count the
 * caller passed in. This class keeps no fragment references of its own; FragmentStatePagerAdapter
 * manages the built pages and their saved state.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradetro.statussaver.whats.story.downloader.Fragments.RecentImageListFragment;
import com.bradetro.statussaver.whats.story.downloader.Fragments.RecentVideoListFragment;
import com.bradetro.statussaver.whats.story.downloader.Fragments.SavedListFragment;

/**
 * Pages of the main screen's tabs, in the order of the tabs: images, videos, saved.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public int numTabs;

    public TabPagerAdapter(Activity activity, FragmentManager fm, int numTabs) {
        super(fm);
        // The count is not tied to the switch: every position of 2 or more yields a saved list, so
        // a numTabs of 4 would show two saved lists.
        this.numTabs = numTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RecentImageListFragment();
            case 1:
                return new RecentVideoListFragment();
            default:
                return new SavedListFragment();
        }
    }

    @Override
    public int getCount() {
        return numTabs;
    }
}
