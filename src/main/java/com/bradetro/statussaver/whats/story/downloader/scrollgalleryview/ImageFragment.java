package com.bradetro.statussaver.whats.story.downloader.scrollgalleryview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * One full-size page of a ScrollGalleryView. With zoom on, a pinch scales the picture between 1x
 * and 4x.
 */
public class ImageFragment extends Fragment {

    public MediaInfo mediaInfo;
    public boolean zoom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImageView imageView = new ImageView(getContext());
        // A page the fragment manager restores by itself after a recreate has no entry and stays
        // empty; the gallery makes new pages for its entries.
        if (mediaInfo != null) {
            mediaInfo.loader.loadMedia(getContext(), imageView, new MediaLoader.SuccessCallback() {
                @Override
                public void onSuccess() {
                }
            });
        }
        if (zoom) {
            final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector scaleDetector) {
                            float scale = Math.max(1f, Math.min(imageView.getScaleX() * scaleDetector.getScaleFactor(), 4f));
                            imageView.setScaleX(scale);
                            imageView.setScaleY(scale);
                            return true;
                        }
                    });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A second finger makes it a pinch, which the pager must not take as a swipe.
                    if (event.getPointerCount() > 1) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return detector.onTouchEvent(event);
                }
            });
        }
        return imageView;
    }
}
