/*
 * Binds TabLayout to a pager under the name setViewPager.
 */
package com.ixlefen.lib.widget.pageIndicator;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A strip of tabs with the pager's page titles: it follows the pager, and a tapped tab shows
 * its page.
 */
public class PagerSlidingTabStrip extends TabLayout {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager pager) {
        // setupWithViewPager builds the tabs from the adapter's page titles, keeps them in step
        // with the pager, and selects the page of a tapped tab.
        setupWithViewPager(pager);
    }
}
