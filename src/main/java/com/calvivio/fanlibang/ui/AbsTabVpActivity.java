/*
 * Base for screens built from a tab strip over a view pager. onCreate inflates the layout from
 * getLayoutId, then initTabs finds the strip and the pager, gives the pager a TabPagerAdapter with
 * this activity as its TabChangeListener, links the strip to the pager, and selects the tab index
 * passed in the INDEX extra. On Lollipop and later the toolbar loses its elevation and takes the
 * page-title background.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.lib.widget.pageIndicator.PagerSlidingTabStrip;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.adapter.TabPagerAdapter;

/**
 * A base activity with a tab strip and a view pager
 *
 */
public abstract class AbsTabVpActivity extends FlbBaseUiActivity implements
        TabPagerAdapter.TabChangeListener {

    public static String INDEX = "index";
    private PagerSlidingTabStrip tabStrip; //顶部Tab指示条
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout returned by an override must still contain base_tab_pstr and base_tab_content,
        // because initTabs casts and uses both views without a null check.
        setContentView(getLayoutId());
        initTabs();

        if (SdkVersion.hasLollipop_5_0()) {
            toolbar.setElevation(0);
            toolbar.setBackgroundResource(R.drawable.bg_page_title);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_base_tab_viewpager;
    }

    private void initTabs() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.base_tab_pstr);
        viewPager = (ViewPager) findViewById(R.id.base_tab_content);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // Without the extra the first tab (index 0) is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra(INDEX, 0));
    }
}
