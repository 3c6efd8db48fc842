/*
 * Builds one ProductListFragment per category, each loading new products for its category page by
 * page through ApiClient. The list-or-grid flag is shared: it is applied to pages as they are
 * created, and flipped on existing pages by toggleListMode.
 */
package com.calvivio.fanlibang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.http.HttpRequest;
import com.ixlefen.lib.adapter.BaseFragmentPagerAdapter;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.CategoryBean;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.fragment.ProductListFragment;
import com.calvivio.fanlibang.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of new products per category, all in the same list or grid mode.
 */
public class ProdCategoryAdapter extends BaseFragmentPagerAdapter {

    /**
     * Holds only pages that getItem has created, so getFragment returns null for a position not
     * yet created.
     */
    private final SparseArray<ProductListFragment> fragments = new SparseArray<>();
    private List<CategoryBean> categories = new ArrayList<>();
    private String traceCode;
    /**
     * Starts false; while it is true, getItem calls setListMode on each new page.
     */
    private boolean listMode;

    public ProdCategoryAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(String traceCode, List<CategoryBean> categories) {
        this.traceCode = traceCode;
        this.categories = categories == null ? new ArrayList<CategoryBean>() : categories;
        notifyDataSetChanged();
    }

    public ProductListFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Flips the flag and asks every fragment created so far to flip as well. New and existing
     * pages therefore end up in the same mode, as long as they matched before the toggle.
     */
    public void toggleListMode() {
        listMode = !listMode;
        for (int i = 0; i < fragments.size(); i++) {
            fragments.valueAt(i).toggleListMode();
        }
    }

    public boolean isListMode() {
        return listMode;
    }

    @Override
    public Fragment getItem(int position) {
        final int categoryId = categories.get(position).getId();
        final ProductListFragment fragment = new ProductListFragment();
        if (listMode) {
            fragment.setListMode();
        }
        // Every page is set up to load further pages, and its trace code comes from the last
        // setData.
        fragment.enableLoadMore();
        fragment.setTraceCode(traceCode);
        fragment.setLoadCallback(new PageListCallbacks.LoadCallback<ProductBean>() {
            @Override
            public void loadPage(int page, final PageListCallbacks.LoadResult<ProductBean> result) {
                // page comes from the fragment. categoryId was captured when the page was created,
                // so a later setData does not change what an existing page loads.
                ApiClient.getInstance().getNewProducts(categoryId, page, new HttpRequest.ResponseListener<ProductListEntity>() {
                    @Override
                    public void onResponse(ApiEntity<ProductListEntity> entity) {
                        // The total product count is read from the response only when
                        // CommonUtils.handleProductListResult returns true.
                        if (CommonUtils.handleProductListResult(entity, result)) {
                            fragment.setTotalCount(entity.getData().getTotal_prod_num());
                        }
                    }
                });
            }
        });
        // If a position is created again, the new fragment replaces the older one, and
        // toggleListMode then reaches only the newer fragment.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
