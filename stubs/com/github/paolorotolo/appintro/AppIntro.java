/* Stand-in for AppIntro 5.x (com.github.paolorotolo.appintro.AppIntro): an activity that pages the added
 * slides in a ViewPager built in code, above a bar with Skip and Next/Done. */
package com.github.paolorotolo.appintro;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.statussaver.whats.story.downloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the added slides in a ViewPager above a bar with a Skip button and a Next button that
 * turns into Done on the last slide. Unlike the library's intro screen, this stub shows no row of
 * page indicator dots.
 */
public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout bar;
    private Button doneButton;
    private int current;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(R.id.appintro_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment old = slides.get(current);
                current = position;
                updateDoneButton();
                onSlideChanged(old, slides.get(position));
            }
        });
        Button skipButton = barButton("SKIP");
        skipButton.setOnClickListener(v -> onSkipPressed(slides.get(current)));
        doneButton = barButton("NEXT");
        doneButton.setOnClickListener(v -> {
            if (current < slides.size() - 1) {
                pager.setCurrentItem(current + 1);
            } else {
                onDonePressed(slides.get(current));
            }
        });
        bar = new LinearLayout(this);
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private Button barButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackground(null);
        return button;
    }

    private void updateDoneButton() {
        doneButton.setText(current == slides.size() - 1 ? "DONE" : "NEXT");
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        updateDoneButton();
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    /** Pages turn with a slight rotation about the vertical axis. */
    public void setFlowAnimation() {
        pager.setPageTransformer(true, (page, position) -> page.setRotationY(position * -30f));
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }
}
