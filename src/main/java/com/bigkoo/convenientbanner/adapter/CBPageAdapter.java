/*
 * Pager adapter that makes a data list look endless: when looping, getCount reports the real count
 * times MULTIPLE_COUNT, and every pager position is folded back to a data index by
 * getRealPosition. Each page view is built by getView through a holder from the creator, and the
 * view itself is the page key that destroyItem and isViewFromObject use. finishUpdate reads the
 * attached CBLoopViewPager, so setViewPager must be called before the pager first updates.
 */
package com.bigkoo.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.R;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
    /**
     * Looping multiplier: with 4 items the pager sees 4 * 300 = 1200 pages.
     */
    private final int MULTIPLE_COUNT = 300;
    private boolean canLoop = true;
    protected CBViewHolderCreator holderCreator;
    protected List<T> datas;
    private CBLoopViewPager viewPager;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> dataList) {
        this.holderCreator = holderCreator;
        this.datas = dataList;
    }


    /**
     * Folds a pager position by modulo, e.g. 1203 with 4 items gives 3; a null or empty list
     * returns 0 instead of dividing by zero.
     */
    public int getRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        else {
            return  position % realCount;
        }
    }

    @Override
    public int getCount() {
        return this.canLoop ? getRealCount() * this.MULTIPLE_COUNT : getRealCount();
    }

    public int getRealCount() {
        return this.datas == null ? 0 : this.datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(getRealPosition(position), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        // On the first or last fake page the pager jumps without animation to getFristItem or
        // getLastItem; an IllegalStateException from that jump is dropped and the page stays.
        int position = this.viewPager.getCurrentItem();
        if (position == 0) {
            position = this.viewPager.getFristItem();
        } else
        if (position == getCount() - 1) {
            position = this.viewPager.getLastItem();
        }
        try {
            this.viewPager.setCurrentItem(position,false);
        } catch (IllegalStateException e){
            // ignored
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setCanLoop(boolean looping){
        this.canLoop = looping;
    }

    public void setViewPager(CBLoopViewPager viewPager){
        this.viewPager = viewPager;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // instantiateItem always passes null, so each page gets a new holder, stored on its
            // view under cb_item_tag.
            holder = (Holder) this.holderCreator.createHolder();
            convertView = holder.createView(parent.getContext());
            convertView.setTag(R.id.cb_item_tag,holder);
        } else {
            holder = (Holder) convertView.getTag(R.id.cb_item_tag);
        }
        // With no data the bare holder view is returned without UpdateUI.
        if (this.datas != null && !this.datas.isEmpty()) {
            holder.UpdateUI(parent.getContext(),position, this.datas.get(position));
        }
        return convertView;
    }
}
