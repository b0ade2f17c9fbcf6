/*
 * Supplies a ViewPager with one zoomable page per ImageModel. instantiateItem inflates the
 * imageview_row layout, has Glide load the model's path into its PhotoView, adds the page to the
 * container and returns the page itself as the key. isViewFromObject compares against that key,
 * and destroyItem removes it.
 */
package com.bradetro.statussaver.whats.story.downloader.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class ImagevViewAdapter extends PagerAdapter {
    public Context context;
    
    public ArrayList<ImageModel> images = new ArrayList <>();
    public LayoutInflater inflater;

    public ImagevViewAdapter(Context mcontext, ArrayList<ImageModel> fileInfos) {
        this.context = mcontext;
        // Keeps the caller's list itself, not a copy, so the page count follows later changes to
        // that list. The pager only sees those changes after notifyDataSetChanged.
        this.images = fileInfos;
       
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imgDisplay;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.imageview_row, container,
                false);

         imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        Glide.with(context).
                load(images.get(position).getPath())
                .into(imgDisplay);


        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the imageview_row root to be a RelativeLayout; any other root type
        // throws ClassCastException here and in destroyItem.
        return view == ((RelativeLayout) object);

    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);

    }

}
