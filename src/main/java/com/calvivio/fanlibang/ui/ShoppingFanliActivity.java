/*
 * Two-page tab screen built on AbsTabVpActivity, with a FanliFragment at position 0 and a
 * MallFragment at every other position. The base tab strip is hidden and swiping is turned off on
 * the pager, so the user cannot change pages by dragging.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvivio.fanlibang.LoginTabFragment;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.ui.fragment.FanliFragment;
import com.calvivio.fanlibang.ui.fragment.MallFragment;
import com.calvivio.fanlibang.widget.NoScrollViewPager;

public class ShoppingFanliActivity extends AbsTabVpActivity {

	private FanliFragment taobaoFragment;
	private MallFragment mallFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.base_tab_pstr).setVisibility(View.GONE);
		NoScrollViewPager vp = (NoScrollViewPager) findViewById(R.id.base_tab_content);
		vp.setNoScroll(true);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getFragment(int position) {
		// Each fragment is created on first request and cached, so repeated calls for a position
		// return the same instance; any position other than 0 maps to the mall page.
		LoginTabFragment fragment;
		if (position == 0) {
			if (taobaoFragment == null) {
				taobaoFragment = new FanliFragment();
			}
			fragment = taobaoFragment;
		} else {
			if (mallFragment == null) {
				mallFragment = new MallFragment();
			}
			fragment = mallFragment;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow the same split as getFragment: position 0 is the Taobao page and every
		// other position the mall page.
		return position == 0 ? "淘宝返利" : "商城返利";
	}
}
