/*
 * Fills a ListView with one ChaofanModel per row of R.layout.item_chaofan, below a header view
 * that the constructor adds. Each bind loads the image through Universal Image Loader with shared
 * display options, fills the discount, title and prices, and picks a status tip from the model and
 * a saved remind list. Row clicks and every bound position are passed to onBottomTopListener.
 * Touch or fling scrolling sends onVisity(false), and coming to rest with the first visible
 * position past 20 sends onVisity(true).
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvivio.fanlib.json.model.ChaofanModel;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class ChaofanAdapter extends BaseAdapter {
	
	Context context;
	List<ChaofanModel> mList;
	onBottomTopListener listener;
	ListView mListview;
	DisplayImageOptions options;
	
	public ChaofanAdapter(Context context,List<ChaofanModel> mList,onBottomTopListener listener,View view,ListView mListview){
		this.context = context;
		this.mList = mList;
		this.listener = listener;
		this.mListview = mListview;
		// The header is added here, so getFirstVisiblePosition in loadImage counts it as position
		// 0.
		mListview.addHeaderView(view);
		mListview.setOnScrollListener(onScrollListener);
		// All rows share one options object. It shows the same placeholder while loading, for an
		// empty URI and on failure, caches in memory and on disk, applies EXIF orientation, and
		// uses RGB_565 at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_image_load_bg) // resource or
		// drawable
		.showImageForEmptyUri(R.drawable.img_image_load_bg) // resource or
		// drawable
		.showImageOnFail(R.drawable.img_image_load_bg) // resource or
		// drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows read their model straight from mList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_chaofan, null);
		}
		LinearLayout home = (LinearLayout)convertView.findViewById(R.id.item_chaofan_lin);
		ImageView image = (ImageView)convertView.findViewById(R.id.chaofan_product_image);
		TextView zhekou = (TextView)convertView.findViewById(R.id.chaofan_product_zhekou);
		TextView title = (TextView)convertView.findViewById(R.id.chaofan_product_title);
		TextView nowPrice = (TextView)convertView.findViewById(R.id.chaofan_product_nowprice);
		TextView marketPrice = (TextView)convertView.findViewById(R.id.chaofan_product_marketprice);
		TextView fanliPrice = (TextView)convertView.findViewById(R.id.chaofan_product_fanliprice);
		TextView showTip = (TextView)convertView.findViewById(R.id.chaofan_tip_show);
		
		ViewGroup.LayoutParams params=image.getLayoutParams();  
        // The image spans the screen width less a 20-dip margin. For example, a 1080-pixel width
        // with 60 pixels for the margin gives 1020 pixels of height.
        params.height= UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 20);
        image.setLayoutParams(params);
		
		// A new listener is attached on every bind, so a recycled row reports its current
		// position, captured through the final parameter, along with the clicked view.
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View clicked) {
				listener.onitemClick(position,clicked);
			}
		});
		
		 setimageview(mList.get(position).image,image);
         zhekou.setText(mList.get(position).zhekou +"折/");
         title.setText(mList.get(position).title);
         nowPrice.setText("￥" + mList.get(position).now_price);
         marketPrice.setText(mList.get(position).price);
         marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
         fanliPrice.setText("-" + mList.get(position).fanli_price);
         
         // Hidden by default so a recycled row does not keep an earlier tip; only status 2 and
         // status 3 show it, each with its own background colour.
         showTip.setVisibility(View.GONE);
         if(mList.get(position).status == 2){
            showTip.setVisibility(View.VISIBLE);
            showTip.setText(R.string.newt_product_over_tip);
            showTip.setBackgroundResource(R.color.newv_chaofan_product_over);
        }else if(mList.get(position).status == 3){
           showTip.setVisibility(View.VISIBLE);
           showTip.setBackgroundResource(R.color.newv_chaofan_product_future);
           // For status 3 the tip shows the remind text when this item's num_iid is in the saved
           // remind_list, and otherwise the start date followed by 开抢.
           List<String> remindList = UserInfoUtil.getSharedPreferenceArray("remind_list");
           if(remindList.isEmpty()){
        	   remindList = new ArrayList<String>();
           }
           if(remindList.contains(mList.get(position).num_iid)){
        	   showTip.setText(R.string.newt_chaofan_show_tip);
           }else{
        	   showTip.setText(mList.get(position).begin_date +" 开抢");   
           }
        }
		
		// Every bind reports its position, so the host sees positions in the order rows are
		// created, in whichever direction the list scrolls.
		listener.backBottom(position);
         
         return convertView;
	}
	
	public void setimageview(String imgUrl,final ImageView image){
		ImageLoader.getInstance().displayImage(imgUrl, image,options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		},new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
			}
		});
	}
	
	OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
				// The first visible position is checked only once scrolling stops.
				loadImage();//拖动ListView获得条目
				break;
			case OnScrollListener.SCROLL_STATE_FLING://惯性滑动
				// Both kinds of active scrolling send false; only the idle check in loadImage can
				// send true.
				listener.onVisity(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触屏滚动
				listener.onVisity(false);
				break;
			default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	/**
	 * 获得某个值以上的listView条目
	 */
	public void loadImage(){
		// The header is position 0, so start > 20 means the header plus at least 20 product rows
		// are above the top. For example, start 21 sends true, while start 20 sends nothing.
		int start = mListview.getFirstVisiblePosition();
		Log.e("adapter", start + "");
		if (start > 20) {
			listener.onVisity(true);
		}
	}

	
	// 条目点击与滑动回调接口
	public interface onBottomTopListener{
		//条目点击
		void onitemClick(int where,View v);
		//生成条目时回传位置
		void backBottom(int where);
		void onVisity(boolean isVisity);
	}
}
