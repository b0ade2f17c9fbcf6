package com.bradetro.statussaver.whats.story.downloader.Multithreaded.util;

import java.util.List;

public class ListUtils {
    /**
     * Returns true if the passed list is null or has no elements.
     */
    public static final boolean isEmpty(final List list) {
        return list == null || list.size() <= 0;
    }
}
