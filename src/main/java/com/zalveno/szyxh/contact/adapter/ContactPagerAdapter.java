package com.zalveno.szyxh.contact.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;

import java.util.List;

public class ContactPagerAdapter extends t {

    private Context context;

    private List<Fragment> fragments;

    private String[] titles;

    /**
     * Create  Adapter
     */
    public ContactPagerAdapter(q fm, Context ctx, List<Fragment> fs, String[] ts) {

        super(fm);
        context = ctx;
        fragments = fs;
        titles = ts;
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }
}
