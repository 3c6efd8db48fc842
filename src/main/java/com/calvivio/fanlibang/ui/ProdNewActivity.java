/*
 * Shows new products grouped by category. One request returns the category list and a trace code,
 * which fill both the tab strip and ProdCategoryAdapter's pages. Tab clicks move the pager and
 * scroll that page to the top, pager swipes move the tab highlight, and the switch button toggles
 * the list or grid mode across the adapter and updates its own icon. onRetry repeats the category
 * request.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.http.HttpRequest;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.base.widget.OvalIndicatorTabLayout;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.adapter.ProdCategoryAdapter;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.util.CompatLineHelper;
import com.calvivio.fanlibang.entity.CategoryBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class ProdNewActivity extends FlbBaseUiActivity {

    private OvalIndicatorTabLayout categoryTab;
    private ViewPager viewPager;
    private ImageView categorySwitchIv;
    private ProdCategoryAdapter pagerAdapter;

    /**
     * The fragment can be null for a page the adapter has not built yet, in which case only the
     * pager moves.
     */
    private OvalIndicatorTabLayout.TabClickListener tabSelectListener = new OvalIndicatorTabLayout.TabClickListener() {

        @Override
        public void onTabClick(int position, String tabName) {
            viewPager.setCurrentItem(position);
            ProductListFragment categoryFragment = pagerAdapter.getFragment(position);
            if (null != categoryFragment) {
                categoryFragment.scrollToTop(true);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step when the user swipes between pages.
            categoryTab.updateSelection(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener switchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prod_new_category_switch_iv:
                    pagerAdapter.toggleListMode();
                    // The mode is read back from the adapter after the toggle, so the icon follows
                    // the adapter's actual state.
                    boolean gridMode = !pagerAdapter.isListMode();
                    categorySwitchIv.setImageResource(gridMode ? R.drawable.ic_prod_grid : R.drawable.ic_prod_single_list);
                    break;
            }
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_prod_new );

        initToolbar();
        setTitleFromIntent();
        loadCategories();
        // setElevation exists only from Android 5.0, so on those versions the elevation is cleared
        // and the page-title background is applied.
        if ( SdkVersion.hasLollipop_5_0() ) {
            toolbar.setElevation( 0 );
            toolbar.setBackgroundResource( R.drawable.bg_page_title );
        }
    }

    private void initToolbar() {
        createIconButton( R.drawable.ic_search, SearchActivity.class );
        categorySwitchIv = (ImageView) findViewById( R.id.prod_new_category_switch_iv );
        categorySwitchIv.setOnClickListener( switchClickListener );
        categoryTab = (OvalIndicatorTabLayout) findViewById( R.id.prod_new_category_tab );
        CompatLineHelper.compatWindBgLine( findViewById( R.id.prod_new_category_ll ) );
        categoryTab.setTabClickListener( tabSelectListener );
        viewPager = (ViewPager) findViewById( R.id.prod_new_vp );
        pagerAdapter = new ProdCategoryAdapter( getSupportFragmentManager() );
        viewPager.setAdapter( pagerAdapter );
        viewPager.addOnPageChangeListener( pageChangeListener );
    }

    @Override
    protected void onRetry() {
        loadCategories();
    }

    private void loadCategories() {
        showLoading();
        // Only the response's category list and trace code are used here; the page contents come
        // from the adapter's fragments.
        ApiClient.getInstance().getNewProducts( 0, 1, new HttpRequest.ResponseListener<ProductListEntity>() {
            @Override
            public void onResponse(ApiEntity<ProductListEntity> result) {
                dismissLoadingDialog();
                // Tabs and pages are filled only when handleApiError returns false. Tab titles
                // follow the order of the categories, so tab positions match the adapter's pages.
                if ( !handleApiError( 1, result ) ) {
                    ProductListEntity entity = result.getData();
                    List<CategoryBean> categories = entity.getList_category();
                    String traceCode = entity.getTrace_code();
                    List<String> tabNames = new ArrayList<>();
                    for ( CategoryBean item : categories ) {
                        tabNames.add( item.getTitle() );
                    }
                    categoryTab.setTabs( tabNames );
                    pagerAdapter.setData( traceCode, categories );
                }
            }
        } );
    }

}
