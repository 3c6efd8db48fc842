/*
 * Search result adapter for a GridView that also drives paging and the back-to-top button. Rows
 * use the single-column line layout when skin is 2 and the grid layout otherwise, and each shows
 * title, price, shop, a rebate badge and an image loaded with shared options. The constructor
 * installs onScrollListener on the grid; when scrolling stops, the listener reports the last shown
 * position through back() when it is near the end, and reports through srcoll() whether the
 * back-to-top button should show.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.SearchModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 搜索结果 Adapter：skin 2 为单列的横排样式，其他为两列的格子
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private List<SearchModel> mList;
	/**
	 * Called without a null check from the scroll listener, so it must not be null.
	 */
	private onIndexListener listener;
	/**
	 * Fixed for the life of the adapter, so recycled views always have the right layout.
	 */
	private int skin;
	private DisplayImageOptions options;

	/**
	 * back(position) 报告停下时显示到的最后位置，用于翻页；srcoll 报告是否显示返回顶部
	 */
	public interface onIndexListener {
		public void srcoll(boolean show);

		public void back(int position);
	}

	public SearchAdapter(Context context, List<SearchModel> mList, GridView mGridView, onIndexListener listener,
			int skin) {
		this.context = context;
		this.mList = mList;
		this.listener = listener;
		this.skin = skin;
		// Replaces any scroll listener already on the grid.
		mGridView.setOnScrollListener(onScrollListener);
		// Built once and used for every row: the same placeholder covers loading, an empty address
		// and failure, and RGB_565 uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_image_load_bg)
				.showImageForEmptyUri(R.drawable.img_image_load_bg).showImageOnFail(R.drawable.img_image_load_bg)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, skin == 2 ? R.layout.item_search_line : R.layout.item_search, null);
		}
		SearchModel model = getItem(position);
		((TextView) v.findViewById(R.id.item_search_title)).setText(model.title);
		((TextView) v.findViewById(R.id.item_search_price)).setText("¥" + model.price);
		((TextView) v.findViewById(R.id.item_search_shop)).setText(model.shop_title);
		// 1 可返利
		v.findViewById(R.id.item_search_fanli).setVisibility(model.is_fanli == 1 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(model.image, (ImageView) v.findViewById(R.id.item_search_img), options);
		return v;
	}

	// 滚动时隐藏返回顶部；停下时接近最后一条就加载更多，前面超过20条才显示返回顶部
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any touch scroll or fling hides the back-to-top button at once.
			if (scrollState != SCROLL_STATE_IDLE) {
				listener.srcoll(false);
				return;
			}
			// Clamped to the last real index. With an empty list end is -1 and -1 > -3, so
			// back(-1) is still reported.
			int end = Math.min(view.getLastVisiblePosition(), getCount() - 1);
			// True only for the last two items: with 30 items, a last visible position of 28 or 29
			// calls back, but 27 does not.
			if (end > getCount() - 3) {
				listener.back(end);
			}
			// The button shows only after more than 20 items have scrolled off the top.
			listener.srcoll(view.getFirstVisiblePosition() > 20);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
