/*
 * Callback for a click on a list item; it receives the clicked view, its position and the item.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
