/*
 * A fragment pager adapter that passes every question (page, count and title) to a
 * TabChangeListener, so the hosting screen decides what each tab shows.
 */
package com.calvivio.fanlibang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixlefen.lib.adapter.BaseFragmentPagerAdapter;

/**
 * The pages of a tab page, as its TabChangeListener gives them.
 */
public class TabPagerAdapter extends BaseFragmentPagerAdapter {

    public interface TabChangeListener {
        Fragment getFragment(int position);

        int getCount();

        CharSequence getPageTitle(int position);
    }

    /**
     * Every adapter call goes through this listener, so it must be non-null before the pager first
     * asks for a count.
     */
    private final TabChangeListener listener;

    public TabPagerAdapter(FragmentManager fm, TabChangeListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Called when the pager needs a page for a position; whether the fragment is new or reused
        // is up to the listener.
        return listener.getFragment(position);
    }

    @Override
    public int getCount() {
        return listener.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listener.getPageTitle(position);
    }
}
