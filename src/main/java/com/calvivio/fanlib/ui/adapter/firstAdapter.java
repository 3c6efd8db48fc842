/*
 * Guide page adapter for a ViewPager: page i shows the view at mList[i] with imageIds[i] as its
 * background. Views come from the caller and are added to and removed from the pager as it moves.
 */
package com.calvivio.fanlib.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页 Adapter：第 i 页显示第 i 张图
 */
public class firstAdapter extends PagerAdapter {
	private List<View> mList;
	/**
	 * Must be at least as long as mList, or instantiateItem throws for the later pages.
	 */
	private int[] imageIds;

	public firstAdapter(List<View> mList, int[] imageIds) {
		this.mList = mList;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mList.get(position);
		// Set again on each instantiation; the same view is reused rather than rebuilt.
		v.setBackgroundResource(imageIds[position]);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing is required because instantiateItem adds the same view again when the page
		// comes back.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself, so identity is enough to match a page.
		return arg0 == arg1;
	}
}
