package com.bigkoo.convenientbanner.a;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.R;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

public class a<T> extends PagerAdapter {
    private final int e = 300;
    private boolean c = true;
    protected CBViewHolderCreator b;
    protected List<T> a_5;
    private CBLoopViewPager d;

    public a(CBViewHolderCreator holderCreator, List<T> dataList) {
        this.b = holderCreator;
        this.a_5 = dataList;
    }


    public int a(int position) {
        int realCount = d();
        if (realCount == 0) {
            return 0;
        }
        else {
            return  position % realCount;
        }
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.c ? d() * this.e : d();
    }

    public int d() {
        return this.a_5 == null ? 0 : this.a_5.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup container, int position) {
        View view = a(a(position), null, container);
        container.addView(view);
        return view;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override // android.support.v4.view.PagerAdapter
    public void finishUpdate(ViewGroup container) {
        int position = this.d.getCurrentItem();
        if (position == 0) {
            position = this.d.getFristItem();
        } else
        if (position == getCount() - 1) {
            position = this.d.getLastItem();
        }
        try {
            this.d.setCurrentItem(position,false);
        } catch (IllegalStateException e){
            // ignored
        }
    }

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void a(boolean looping){
        this.c = looping;
    }

    public void a(CBLoopViewPager viewPager){
        this.d = viewPager;
    }

    public View a(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = (Holder) this.b.createHolder();
            convertView = holder.createView(parent.getContext());
            convertView.setTag(R.id.cb_item_tag,holder);
        } else {
            holder = (Holder) convertView.getTag(R.id.cb_item_tag);
        }
        if (this.a_5 != null && !this.a_5.isEmpty()) {
            holder.UpdateUI(parent.getContext(),position, this.a_5.get(position));
        }
        return convertView;
    }
}
