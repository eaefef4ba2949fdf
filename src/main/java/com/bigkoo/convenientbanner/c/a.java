package com.bigkoo.convenientbanner.c;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class a implements ViewPager.d {
    private ViewPager.d c;
    private ArrayList<ImageView> a;
    private int[] b;

    public a(ArrayList<ImageView> indicators, int[] indicatorResIds) {
        this.a = indicators;
        this.b = indicatorResIds;
    }

    @Override
    public void a(int state) {
        if (this.c != null) {
            this.c.a(state);
        }
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        if (this.c != null) {
            this.c.a(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void b(int slidePosition) {
        for (int i = 0; i < this.a.size(); i++) {
            this.a.get(slidePosition).setImageResource(this.b[1]);
            if (slidePosition != i) {
                this.a.get(i).setImageResource(this.b[0]);
            }
        }
        if (this.c != null) {
            this.c.b(slidePosition);
        }
    }

    public void a(ViewPager.d listener) {
        this.c = listener;
    }
}
