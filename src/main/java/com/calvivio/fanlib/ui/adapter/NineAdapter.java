/*
 * Binds product rows from a HomeModel list into a GridView and passes scroll progress to the host
 * through onIndexListener1. The constructor registers the adapter's scroll listener. When the grid
 * settles, loadImage calls back near the end of the data and calls srcoll(true) past position 20;
 * motion calls srcoll(false). Each row shows title, struck-through original price, current price,
 * a free-shipping label, one badge, and for upcoming items a start time and, when the item is on
 * the saved remind list, a clock. The picture goes through Universal Image Loader.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.ui.util.SyncImageLoader;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class NineAdapter extends BaseAdapter {

	Context context;
	private GridView mListView;
	public List<HomeModel> mList;
	SyncImageLoader syncImageLoader;
	private AlphaAnimation animation;
	private int start;// 显示区域中的第一个条目
	private int end;// 显示区域的最后一个条目
	onIndexListener1 listenter;
	DisplayImageOptions options;

	/**
	 * back gets the clamped last visible index once it falls on the last two items, and srcoll
	 * gets false during any motion and true from loadImage when the first visible row is past 20.
	 */
	public interface onIndexListener1 {
		public void back(int endIndex);

		public void srcoll(boolean b);
	}

	public NineAdapter(Context context, List<HomeModel> mlist,
			GridView mListView, onIndexListener1 listenter) {

		this.context = context;
		this.mList = mlist;
		this.mListView = mListView;
		this.listenter = listenter;
		syncImageLoader = new SyncImageLoader();
		// onScrollListener is a field initializer, so it already exists when the constructor body
		// registers it on the grid.
		this.mListView.setOnScrollListener(onScrollListener);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_image_load_bg)
				.showImageForEmptyUri(R.drawable.img_image_load_bg)
				.showImageOnFail(R.drawable.img_image_load_bg)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_center, null);
		}
		// The boxed position tag is what imageLoadListener matches with findViewWithTag, so a
		// recycled row must be retagged on every bind.
		v.setTag(position);
		HomeModel cm = getItem(position);
		ImageView img = (ImageView) v.findViewById(R.id.item_center_img);
		TextView mNew = (TextView) v.findViewById(R.id.item_center_price_now);
		TextView mBefore = (TextView) v
				.findViewById(R.id.item_center_price_before);
		TextView mType = (TextView) v.findViewById(R.id.item_center_price_type);
		TextView mInfo = (TextView) v.findViewById(R.id.item_center_info);
		TextView sifn = (TextView) v.findViewById(R.id.item_center_sign);
		TextView begin_date = (TextView) v.findViewById(R.id.begin_date);
		ImageView remindClock = (ImageView) v.findViewById(R.id.item_tixing);

		ViewGroup.LayoutParams params1 = img.getLayoutParams();
		// Half the screen width after a 25 dp margin: a 720 px screen with dip2px giving 50 yields
		// (720 - 50) / 2 = 335 px.
		params1.height = (UserInfoUtil
				.getWidth() - ImageUtil.dip2px(context, 25.0F)) / 2;
		img.setLayoutParams(params1);
		// The label is shown and then hidden unless is_baoyou is 1, so a recycled row never keeps
		// it by mistake.
		mType.setText("包邮");
		mType.setVisibility(View.VISIBLE);
		mBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		if (cm.is_baoyou != 1) {
			mType.setVisibility(View.GONE);
		}
		mInfo.setText(cm.title);
		mBefore.setText("¥"+cm.price);
		mNew.setText("¥"+cm.now_price);
		// The badge starts hidden, and is_paigai wins over is_new through the else-if; when
		// neither is 1 the badge stays hidden.
		sifn.setVisibility(View.GONE);

		if (cm.is_paigai == 1) {
			sifn.setText(R.string.newt_product_paigai);
			sifn.setBackgroundResource(R.color.newv_product_icon_bg_paigai);
			sifn.setVisibility(View.VISIBLE);
		} else if (cm.is_new == 1) {
			sifn.setText(R.string.newt_product_new);
			sifn.setBackgroundResource(R.color.newv_product_icon_bg_new);
			sifn.setVisibility(View.VISIBLE);
		}

		// The start time is hidden unless status is 3, which resets rows reused from upcoming
		// items.
		begin_date.setVisibility(View.GONE);

		// The saved remind list is read again for each row, so newly saved reminders show on the
		// next bind.
		List<String> remindList = UserInfoUtil
				.getSharedPreferenceArray("remind_list");
		if (remindList.isEmpty()) {
			remindList = new ArrayList<String>();
		}
		
		// The clock is reset before the check and shows only for an upcoming item whose num_iid is
		// in the remind list.
		remindClock.setVisibility(View.GONE);
		if (remindList.contains(cm.num_iid)
				&& cm.status == 3) {
			//秒杀状态 1-秒杀中 2-秒杀结束 3-即将开始
			remindClock.setVisibility(View.VISIBLE);
		}
		if (cm.status == 3) {
			begin_date.setText(cm.begin_date + " 开抢");
			begin_date.setVisibility(View.VISIBLE);
		}

		if (cm.image != null && !cm.image.equals("")) {
			ImageLoader.getInstance().displayImage(cm.image,
					img, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
						}
					});
		} else {// 无图时换成空图，不留复用行的旧图
			ImageLoader.getInstance().displayImage(cm.image, img, options);
		}
		return v;
	}

	/**
	 * Updates item_center_img in the row tagged with the given position; if that row has scrolled
	 * away, the drawable is dropped.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(Integer t, Drawable drawable) {
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.item_center_img);
				iv.setImageDrawable(drawable);
			}
		}
		
		@Override
		public void onError(Integer t) {
			HomeModel model = getItem(t);
			mListView.findViewWithTag(model);
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scrolling and flinging lock syncImageLoader and report srcoll(false); only
			// idle runs loadImage.
			switch (scrollState) {
			/**
			 * OnScrollListener.SCROLL_STATE_IDLE表示目前不滚动，处于静止状态
			 */
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				listenter.srcoll(false);
				syncImageLoader.lock();
				break;// 不加载
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				listenter.srcoll(false);
				syncImageLoader.lock();
				break;// 不加载
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	public void loadImage() {
		start = mListView.getFirstVisiblePosition();
		end = mListView.getLastVisiblePosition();
		// Clamping keeps end within the data when the grid reports a last position past the end.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		// 如果接近最后一个条目，那么进行加载更多
		if (end > getCount() - 3) {
			// With 25 items, end 23 or 24 reaches this call; end 22 does not, since 22 > 22 is
			// false.
			listenter.back(end);
		}
		// Reports true only when more than 20 rows lie above the visible area.
		if (start > 20) {
			listenter.srcoll(true);
		}
	}
}
