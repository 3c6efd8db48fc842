/*
 * Lets callers implement only onPageSelected; the scroll callbacks stay as inherited no-ops.
 */
package com.ixlefen.lib.listener;

import android.support.v4.view.ViewPager;

/**
 * A page change listener that hears only which page is selected.
 */
public abstract class PageSelectListener extends ViewPager.SimpleOnPageChangeListener {

    @Override
    public abstract void onPageSelected(int position);
}
