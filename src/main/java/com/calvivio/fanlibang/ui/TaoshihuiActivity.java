/*
 * Category browsing screen: loadCategories fetches a product-list response, turns its categories
 * into tab titles and hands the trace code and categories to a CategoryPagerAdapter. The tab
 * strip, a category popup opened from the switch icon and the pager stay in step. Tab and popup
 * clicks go through tabSelectListener to move the pager and activate the target fragment. Pager
 * changes update the tab selection and currentPage, which the popup uses to mark the current
 * entry. onRetry reruns the same load.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlefen.base.net.ApiCallbacks;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.widget.OvalIndicatorTabLayout;
import com.ixlefen.lib.listener.PageSelectListener;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.adapter.CategoryPagerAdapter;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.util.PopupHelper;
import com.calvivio.fanlibang.entity.CategoryBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.fragment.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 返利界面， 分类父页
 */
public class TaoshihuiActivity extends FlbBaseUiActivity {

	private ImageView categorySwitchIcon;
	private TextView newNumText;
	private OvalIndicatorTabLayout categoryTabs;
	private ViewPager contentPager;
	private CategoryPagerAdapter pagerAdapter;
	private PopupWindow categoryPopup;
	/**
	 * Index of the page last selected in the pager, passed to the category popup as its selected
	 * entry.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taoshihui);
		initCategoryViews();
		loadCategories();
		// SDK >= 5.0
		if (SdkVersion.hasLollipop_5_0()) {
			// On Lollipop and later the toolbar's elevation is set to 0 and its background to
			// bg_page_title.
			toolbar.setElevation(0);
			toolbar.setBackgroundResource(R.drawable.bg_page_title);
		}
	}

	@Override
	protected void onRetry() {
		loadCategories();
	}

	private void initCategoryViews() {
		categorySwitchIcon = (ImageView) findViewById(R.id.tsh_category_switch_iv);
		categorySwitchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon toggles the popup: a second tap dismisses it.
				if (categoryPopup != null && categoryPopup.isShowing()) {
					categoryPopup.dismiss();
				} else {
					List<String> titles = categoryTabs.getTabTitles();
					// Titles are null until categories have loaded, and in that case no popup
					// opens.
					if (titles != null) {
						categoryPopup = PopupHelper.showCategoryPopupWindow(appContext, titles,
								currentPage, v, tabSelectListener);
					}
				}
			}
		});
		newNumText = (TextView) findViewById(R.id.tsh_new_num_tv);
		categoryTabs = (OvalIndicatorTabLayout) findViewById(R.id.tsh_category_tab);
		contentPager = (ViewPager) findViewById(R.id.tsh_content_vp);
		pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(pagerAdapter);
		contentPager.addOnPageChangeListener(pageChangeListener);
		// The same listener serves the tab strip and the popup.
		categoryTabs.setTabClickListener(tabSelectListener);
	}

	private void loadCategories() {
		// Shows the loading state on every call, including retries; the callback dismisses the
		// loading dialog before checking for errors.
		showLoading();
		ApiClient.getInstance().getTaoshihuiList(0, 1, new ApiCallbacks.ApiCallback<ProductListEntity>() {
			@Override
			public void onResult(ApiEntity<ProductListEntity> result) {
				dismissLoadingDialog();
				// The data is used only when handleApiError(1, result) returns false.
				if (!handleApiError(1, result)) {
					ProductListEntity data = result.getData();
					List<CategoryBean> categories = data.getList_category();
					String traceCode = data.getTrace_code();
					// 提取分类名
					List<String> titles = new ArrayList<>();
					for (CategoryBean bean : categories) {
						titles.add(bean.getTitle());
					}
					// Shows the new-product count with a 个 suffix, e.g. 12 becomes "12个".
					newNumText.setText(data.getNew_prod_num() + "个");
					categoryTabs.setTabs(titles);
					// Tabs and adapter are filled from the same list, so tab index i matches pager
					// page i.
					pagerAdapter.setData(traceCode, categories);
				}
			}
		});
	}

	private OvalIndicatorTabLayout.TabClickListener tabSelectListener = new OvalIndicatorTabLayout.TabClickListener() {
		@Override
		public void onTabClick(int position, String title) {
			contentPager.setCurrentItem(position);
			// The fragment may not exist yet, so activation is skipped when the adapter returns
			// null.
			CategoryFragment f = pagerAdapter.getFragment(position);
			if (f != null)
				f.setActive(true);
		}
	};

	private PageSelectListener pageChangeListener = new PageSelectListener() {

		@Override
		public void onPageSelected(int position) {
			// Moves the tab highlight to the page now shown, whether it was reached by a swipe or
			// through tabSelectListener.
			categoryTabs.updateSelection(position, true);
			currentPage = position;
		}
	};
}
