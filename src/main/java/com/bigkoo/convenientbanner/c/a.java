package com.bigkoo.convenientbanner.c;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class a implements ViewPager.OnPageChangeListener {
    private ViewPager.OnPageChangeListener c;
    private ArrayList<ImageView> a;
    private int[] b;

    public a(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.a = indicators;
        this.b = indicatorResIds;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.c != null) {
            this.c.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.c != null) {
            this.c.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int slidePosition) {
        for (int i = 0; i < this.a.size(); i++) {
            this.a.get(slidePosition).setImageResource(this.b[1]);
            if (slidePosition != i) {
                this.a.get(i).setImageResource(this.b[0]);
            }
        }
        if (this.c != null) {
            this.c.onPageSelected(slidePosition);
        }
    }

    public void a(ViewPager.OnPageChangeListener listener) {
        this.c = listener;
    }
}
