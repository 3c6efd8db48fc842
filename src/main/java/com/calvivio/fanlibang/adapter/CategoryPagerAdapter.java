/*
 * Builds one CategoryFragment per category, each given that category's id and the shared trace
 * code. It remembers the fragments by position so the host can reach a page after it has been
 * created.
 */
package com.calvivio.fanlibang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.ixlefen.lib.adapter.BaseFragmentPagerAdapter;
import com.calvivio.fanlibang.entity.CategoryBean;
import com.calvivio.fanlibang.ui.fragment.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of taoshihui products per category.
 */
public class CategoryPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Filled only by getItem, so getFragment returns null for a position whose page has not been
     * created yet.
     */
    private final SparseArray<CategoryFragment> fragments = new SparseArray<>();
    private List<CategoryBean> categories = new ArrayList<>();
    private String traceCode;

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(String traceCode, List<CategoryBean> categories) {
        this.traceCode = traceCode;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.categories = categories == null ? new ArrayList<CategoryBean>() : categories;
        notifyDataSetChanged();
    }

    public CategoryFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setCategory(categories.get(position).getId());
        fragment.setTraceCode(traceCode);
        // If a position is created again, the new fragment replaces the older entry.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }
}
