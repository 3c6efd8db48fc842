/*
 * Binds flash-sale product rows from a HomeModel list into a GridView and reports the scroll
 * position back to the host through onIndexListener1. The constructor installs the adapter's own
 * scroll listener on the grid. When scrolling stops, loadImage reads the visible range and calls
 * back when the last visible row is one of the final two items. It also calls srcoll(true) once
 * the first visible row is past position 20; touch scrolling and flinging call srcoll(false).
 * getView fills each recycled row from its model, picking the button text, color and date line
 * from status and the saved remind list, and hands the picture URL to Universal Image Loader.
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

public class MiaoshaAdapter extends BaseAdapter {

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
	 * Host callbacks: back receives the clamped last visible index when the grid nears its end,
	 * and srcoll gets false on each touch scroll or fling and true from loadImage when the first
	 * visible row is beyond 20.
	 */
	public interface onIndexListener1 {
		public void back(int endIndex);

		public void srcoll(boolean b);
	}

	public MiaoshaAdapter(Context context, List<HomeModel> mlist,
			GridView mListView, onIndexListener1 listenter) {

		this.context = context;
		this.mList = mlist;
		this.mListView = mListView;
		this.listenter = listenter;
		syncImageLoader = new SyncImageLoader();
		// Field initializers run before the constructor body, so onScrollListener is already built
		// when it is registered here; registering replaces any scroll listener the grid already
		// had.
		this.mListView.setOnScrollListener(onScrollListener);
		// One placeholder drawable serves for loading, an empty URL and failure; RGB_565 decodes
		// at 2 bytes per pixel instead of the 4 of ARGB_8888.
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
			v = View.inflate(context, R.layout.item_miaosha, null);
		}
		// Tagging with the boxed position lets imageLoadListener find the row now showing a given
		// index through findViewWithTag, which compares with equals; a recycled view is retagged
		// here on every bind.
		v.setTag(position);
		HomeModel cm = getItem(position);
		ImageView img = (ImageView) v.findViewById(R.id.miaosha_product_image);
		TextView price = (TextView) v.findViewById(R.id.miaosha_product_price);
		TextView market_price = (TextView) v.findViewById(R.id.miaosha_product_market_price);
		TextView title = (TextView) v.findViewById(R.id.miaosha_product_title);
		TextView paipai = (TextView) v.findViewById(R.id.miaosha_product_paipai);
		TextView date_show = (TextView) v.findViewById(R.id.miaosha_product_date);
		ImageView miao_flag = (ImageView) v.findViewById(R.id.miaosha_type_clock);
		
		TextView act_button = (TextView) v.findViewById(R.id.miaosha_product_button);

		ViewGroup.LayoutParams params1 = img.getLayoutParams();
		// Two columns share the screen width minus a 25 dp margin: with a 1080 px width and dip2px
		// giving 75, (1080 - 75) / 2 = 502 px, because integer division drops the half.
		params1.height = (UserInfoUtil.getWidth()-ImageUtil.dip2px(context, 25.0F))/2;
		img.setLayoutParams(params1);

		// setFlags replaces the whole flag set, so anti-aliasing has to be named next to the
		// strike-through that marks the original price.
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		title.setText(cm.title);
		date_show.setText(cm.begin_date);
		market_price.setText("¥"+cm.price);
		price.setText("¥"+cm.now_price);
		// Badges are hidden first so that a recycled row which showed one does not keep it when
		// this model has none.
		paipai.setVisibility(View.GONE);
		
		if(cm.is_paigai == 1){
			paipai.setText(R.string.newt_product_paigai);
			paipai.setBackgroundResource(R.color.newv_product_icon_bg_paigai);
			paipai.setVisibility(View.VISIBLE);
		}
		
		miao_flag.setVisibility(View.GONE);
		if(cm.is_miaosha == 1){
			miao_flag.setVisibility(View.VISIBLE);
		}
		
		// Every branch overwrites the date set above, and any status other than 2 or 3, including
		// unknown values, is shown as on sale.
		if(cm.status== 2){
			//秒杀状态 1-秒杀中 2-秒杀结束 3-即将开始
			//显示时间为抢光结束
			date_show.setText(cm.robbed_date + " 抢光");
			act_button.setText(R.string.newt_product_over);
			act_button.setBackgroundResource(R.color.newv_miaosha_button_over_color);
		}else if(cm.status== 3){
			date_show.setText(cm.begin_date+ " 开抢");
			act_button.setText(R.string.newt_product_qiang_remind);
			act_button.setBackgroundResource(R.color.newv_miaosha_button_future_color);
		}else{
			date_show.setText(cm.end_date + " 结束");
			
			act_button.setText(R.string.newt_product_qiang);
			act_button.setBackgroundResource(R.color.newv_miaosha_button_on_color);
		}
		
		// The remind list is read from shared preferences on every getView call, so a change saved
		// elsewhere shows as soon as the row is bound again.
		List<String> remindList = UserInfoUtil
				.getSharedPreferenceArray("remind_list");
		if (remindList.isEmpty()) {
			remindList = new ArrayList<String>();
		}
		// This check runs after the status branch, so it replaces only the upcoming-item button
		// text and leaves the upcoming background color in place.
		if (remindList.contains(cm.num_iid)&&cm.status== 3) {
			
			act_button.setText(R.string.newt_product_qiang_remind_release);
		}

		// Loading starts only for a non-null, non-empty URL; otherwise the empty-URI image replaces
		// a recycled row's old picture.
		if (cm.image != null && !cm.image.equals("")) {
			ImageLoader.getInstance().displayImage(cm.image, img,
					options, new SimpleImageLoadingListener() {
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
		} else {
			ImageLoader.getInstance().displayImage(cm.image, img, options);
		}
		return v;
	}

	/**
	 * Keyed by row position: onImageLoad looks up the row that carries that Integer tag and skips
	 * the update when that row is no longer on screen.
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

		// Both moving states lock syncImageLoader and tell the host srcoll(false); only the idle
		// state runs loadImage.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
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

	/**
	 * Works only on indices: start and end are recomputed from the grid on each call.
	 */
	public void loadImage() {
		start = mListView.getFirstVisiblePosition();
		end = mListView.getLastVisiblePosition();
		// The clamp keeps end a valid item index when the grid reports a position beyond the data.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		// 如果接近最后一个条目，那么进行加载更多
		if (end > getCount() - 3) {
			listenter.back(end);
		}
		if (start > 20) {
			listenter.srcoll(true);
		}
	}
}
