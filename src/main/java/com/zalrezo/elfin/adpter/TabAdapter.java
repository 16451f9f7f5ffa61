/*
 * Feeds the pager its pages from a fragment list given by the caller, with two fixed titles read
 * from resources.
 */
package com.zalrezo.elfin.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalrezo.elfin.R;

import java.util.List;

/**
 * The main screen's two tabs: options and description.
 */
public class TabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TabAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // Titles use the same positions as the fragments, so the list may hold at most two
        // entries; position 2 or higher makes getPageTitle throw ArrayIndexOutOfBoundsException.
        titles = new String[]{context.getString(R.string.tab_option), context.getString(R.string.tab_description)};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
