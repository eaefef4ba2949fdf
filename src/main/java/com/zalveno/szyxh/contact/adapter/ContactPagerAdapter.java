package com.zalveno.szyxh.contact.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Supplies the contact screen's pages and tab titles from two parallel collections. Page i is
 * fragments.get(i), and its title is titles[i].
 */
public class ContactPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private List<Fragment> fragments;

    private String[] titles;

    /**
     * Create  Adapter
     */
    public ContactPagerAdapter(FragmentManager fm, Context ctx, List<Fragment> fs, String[] ts) {

        super(fm);
        context = ctx;
        fragments = fs;
        titles = ts;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when no fragment for that position is already held
        // by the manager, so a fragment placed in the list later may not show up.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array must have at least as many entries as the fragment list, or this throws
        // for the last pages.
        return titles[position];
    }
}
