/*
 * Page listener that shows the selected page in a row of indicator images and passes every page
 * event on to the optional listener given to setOnPageChangeListener. indicatorResIds[0] is the
 * unselected image and [1] the selected one, so the array needs at least two entries.
 */
package com.bigkoo.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private ArrayList<ImageView> indicators;
    private int[] indicatorResIds;

    public CBPageChangeListener(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.indicators = indicators;
        this.indicatorResIds = indicatorResIds;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.onPageChangeListener != null) {
            this.onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.onPageChangeListener != null) {
            this.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int slidePosition) {
        // slidePosition indexes indicators directly and must be below their count; with 3 dots and
        // page 1, dot 1 gets [1] and dots 0 and 2 get [0].
        for (int i = 0; i < this.indicators.size(); i++) {
            this.indicators.get(slidePosition).setImageResource(this.indicatorResIds[1]);
            if (slidePosition != i) {
                this.indicators.get(i).setImageResource(this.indicatorResIds[0]);
            }
        }
        if (this.onPageChangeListener != null) {
            this.onPageChangeListener.onPageSelected(slidePosition);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }
}
