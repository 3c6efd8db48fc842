/*
 * Lays out HomeModel products two per ListView row in R.layout.item_home, under a header view that
 * the constructor adds. Row r shows items 2r and 2r + 1, and an odd-sized list ends with a half
 * row. Each bind resets both halves' badges, end labels and remind clocks, then sets them from the
 * models and the saved remind_list, and loads the images through Universal Image Loader. Clicks
 * reach the host as item indexes and every bound row position goes to backBottom. Scrolling sends
 * onVisity(false), and resting past position 10 sends onVisity(true).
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
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	
	Context context;
	List<HomeModel> mList;
	onBottomTopListener listener;
	ListView mListview;
	DisplayImageOptions options;
	
	public HomeAdapter(Context context,List<HomeModel> mList,onBottomTopListener listener,View view,ListView mListview){
		this.context = context;
		this.mList = mList;
		this.listener = listener;
		this.mListview = mListview;
		// The header is added here, so getFirstVisiblePosition in loadImage counts it as position
		// 0.
		mListview.addHeaderView(view);
		mListview.setOnScrollListener(onScrollListener);
		// Both images of every row share these options: one placeholder for loading, an empty URI
		// and failure, caching in memory and on disk, EXIF orientation applied, and RGB_565 at two
		// bytes per pixel.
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
		// Rows are the item count halved and rounded up. For example, 5 items give 5 / 2 + 1 = 3
		// rows, 4 items give 2, and an empty list gives 0.
		return mList.size() % 2 == 1 ? mList.size() / 2 + 1 : mList.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		// Always null; each row covers two models, read from mList at position * 2 and position *
		// 2 + 1.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_home, null);
		}
		// home1 and home2 are the left and right halves of a row; each has its own image, prices,
		// free-shipping label, badge, end label and remind clock.
		LinearLayout home1 = (LinearLayout)convertView.findViewById(R.id.item_home1);
		LinearLayout home2 = (LinearLayout)convertView.findViewById(R.id.item_home2);
		ImageView img = (ImageView)convertView.findViewById(R.id.item_home_img);
		TextView mNew = (TextView)convertView.findViewById(R.id.item_home_price_now);
		TextView mBefore = (TextView)convertView.findViewById(R.id.item_home_price_before);
		TextView mType = (TextView)convertView.findViewById(R.id.item_home_price_type);
		TextView mInfo = (TextView)convertView.findViewById(R.id.item_home_info);
		TextView sifn = (TextView)convertView.findViewById(R.id.item_home_sign);
		ImageView img2 = (ImageView)convertView.findViewById(R.id.item_home_img2);
		TextView mNew2 = (TextView)convertView.findViewById(R.id.item_home_price_now2);
		TextView mBefore2 = (TextView)convertView.findViewById(R.id.item_home_price_before2);
		TextView mType2 = (TextView)convertView.findViewById(R.id.item_home_price_type2);
		TextView mInfo2 = (TextView)convertView.findViewById(R.id.item_home_info2);
		TextView sifn2 = (TextView)convertView.findViewById(R.id.item_home_sign2);
		
		TextView end_date_left = (TextView)convertView.findViewById(R.id.end_date_left);
        TextView end_date_right = (TextView)convertView.findViewById(R.id.end_date_right);
        ImageView remindClockLeft = (ImageView)convertView.findViewById(R.id.item_tixing_left);
        ImageView remindClockRight = (ImageView)convertView.findViewById(R.id.item_tixing_right);
		
		
		ViewGroup.LayoutParams params=img.getLayoutParams();  
         // Both images get half of the width less a 25-dip margin. For example, 1080 pixels with
         // 75 for the margin gives 502 pixels, so the two halves line up.
         params.height=(UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 25))/2;  
         img.setLayoutParams(params);
         ViewGroup.LayoutParams params2=img2.getLayoutParams();  
         params2.height=(UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 25))/2;  
         img2.setLayoutParams(params2);
         // A recycled row keeps whatever its previous items showed, so badges and clocks start
         // hidden and the free-shipping labels start visible before each half is decided below.
         sifn.setVisibility(View.GONE);
         sifn2.setVisibility(View.GONE);
         remindClockLeft.setVisibility(View.GONE);
         remindClockRight.setVisibility(View.GONE);
         mType.setVisibility(View.VISIBLE);
         mType2.setVisibility(View.VISIBLE);
         
        // Read once per bind and used for both halves; an item shows its remind clock only if its
        // num_iid is in this list and its status is 3.
        List<String> remindList = UserInfoUtil.getSharedPreferenceArray("remind_list");
        if(remindList.isEmpty()){
        	remindList = new ArrayList<String>();
        }
         // Only the last row of an odd-sized list takes this branch. For example, with 5 items
         // getCount is 3, and row 2 has 3 * 2 = 6 != 5, so it shows item 4 alone.
         if(position == getCount() - 1 && getCount()*2 != mList.size()){
        	 home1.setOnClickListener(new OnClickListener() {
 				
 				@Override
 				public void onClick(View clicked) {
 					// Clicks report item indexes, not row positions: on row 2 this sends 4.
 					listener.onitemClick(position * 2);
 				}
 			});
        	 // INVISIBLE rather than GONE keeps the empty right half's space, so the single card
        	 // stays as wide as the cards above it.
        	 home2.setVisibility(View.INVISIBLE);
        	 mType.setText("包邮");
             mBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
             if(mList.get(position * 2).is_baoyou!=1){
              	mType.setVisibility(View.GONE);
             }
             // is_paigai wins over is_new, so an item with both shows only the paigai badge; with
             // neither, the badge stays hidden from the reset above.
             if(mList.get(position * 2).is_paigai == 1){
                 sifn.setText(R.string.newt_product_paigai);
                 sifn.setBackgroundResource(R.color.newv_product_icon_bg_paigai);
                 sifn.setVisibility(View.VISIBLE);
             }else if(mList.get(position * 2).is_new == 1){
                 sifn.setText(R.string.newt_product_new);
                 sifn.setBackgroundResource(R.color.newv_product_icon_bg_new);
                 sifn.setVisibility(View.VISIBLE);
             }
             // Only status 2 shows the end label, with the over text; status 3 may instead show
             // the remind clock.
             end_date_left.setVisibility(View.GONE);
             if(mList.get(position * 2).status == 2){
            	 end_date_left.setText(R.string.newt_product_over);
            	 end_date_left.setVisibility(View.VISIBLE);
             }
             remindClockLeft.setVisibility(View.GONE);
             if(remindList.contains(mList.get(position * 2).num_iid) && mList.get(position * 2).status == 3){
            	 remindClockLeft.setVisibility(View.VISIBLE);
             }
             mInfo.setText(mList.get(position * 2).title);
             mBefore.setText("¥" + mList.get(position * 2).price);
             mNew.setText("¥" + mList.get(position * 2).now_price);
             setimageview(mList.get(position * 2).image,img);
         }else{
        	 // In a full row both halves get listeners, the right one reporting position * 2 + 1.
        	 // home2 is made visible again in case this view last showed a half row.
        	 home1.setOnClickListener(new OnClickListener() {
 				
 				@Override
 				public void onClick(View clicked) {
 					listener.onitemClick(position * 2);
 				}
 			});
    		 home2.setOnClickListener(new OnClickListener() {
 				
 				@Override
 				public void onClick(View clicked) {
 					listener.onitemClick(position * 2 + 1);
 				}
 			});
    		 home2.setVisibility(View.VISIBLE);
    		 mType.setText("包邮");
             mType2.setText("包邮");
             mBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
             mBefore2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
             if(mList.get(position * 2).is_baoyou!=1){
              	mType.setVisibility(View.GONE);
             }
             if(mList.get(position * 2).is_paigai == 1){
            	 sifn.setText(R.string.newt_product_paigai);
                 sifn.setBackgroundResource(R.color.newv_product_icon_bg_paigai);
                 sifn.setVisibility(View.VISIBLE);
             }else if(mList.get(position * 2).is_new == 1){
            	 sifn.setText(R.string.newt_product_new);
            	 sifn.setBackgroundResource(R.color.newv_product_icon_bg_new);
                 sifn.setVisibility(View.VISIBLE);
             }
        	 if(mList.get(position * 2 + 1).is_baoyou!=1){
               	mType2.setVisibility(View.GONE);
              }
        	 if(mList.get(position * 2 + 1).is_paigai == 1){
                 sifn2.setText(R.string.newt_product_paigai);
                 sifn2.setBackgroundResource(R.color.newv_product_icon_bg_paigai);
                 sifn2.setVisibility(View.VISIBLE);
             }else if(mList.get(position * 2 + 1).is_new == 1){
            	 sifn2.setText(R.string.newt_product_new);
            	 sifn2.setBackgroundResource(R.color.newv_product_icon_bg_new);
            	 sifn2.setVisibility(View.VISIBLE);
             }
        	 
             // Each end label is hidden first and shown only for status 2, so a label left by an
             // earlier item on a recycled row does not stay.
             end_date_left.setVisibility(View.GONE);
             end_date_right.setVisibility(View.GONE);
             if(mList.get(position * 2).status == 2){
            	 end_date_left.setText(R.string.newt_product_over);
            	 end_date_left.setVisibility(View.VISIBLE);
             }
             if(mList.get(position * 2 + 1).status == 2){
            	 end_date_right.setText(R.string.newt_product_over);
            	 end_date_right.setVisibility(View.VISIBLE);
             }
             if(remindList.contains(mList.get(position * 2).num_iid) && mList.get(position * 2).status == 3){
            	 remindClockLeft.setVisibility(View.VISIBLE);
             }
             if(remindList.contains(mList.get(position * 2 + 1).num_iid) && mList.get(position * 2 + 1).status == 3){
            	 remindClockRight.setVisibility(View.VISIBLE);
             }
             mInfo2.setText(mList.get(position * 2 + 1).title);
             mInfo.setText(mList.get(position * 2).title);
             mBefore2.setText("¥" + mList.get(position * 2 + 1).price);
             mBefore.setText("¥" + mList.get(position * 2).price);
             mNew2.setText("¥" + mList.get(position * 2 + 1).now_price);
             mNew.setText("¥" + mList.get(position * 2).now_price);
            // Images load after the text, left then right, each with the shared placeholder for
            // loading, an empty URI and failure.
            setimageview(mList.get(position * 2).image,img);
            setimageview(mList.get(position * 2 + 1).image,img2);
         }
		
		// Reports the row position, not an item index; row r covers items 2r and 2r + 1.
		listener.backBottom(position);
         
         return convertView;
	}
	
	public void setimageview(String imgUrl,final ImageView image){
		// The listeners are empty, so the placeholders from options are the only loading and
		// failure feedback.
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
				loadImage();//拖动ListView获得条目
				break;
			case OnScrollListener.SCROLL_STATE_FLING://惯性滑动
				// Touch and fling scrolling both send false; true comes only from loadImage when
				// the list stops.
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
		int start = mListview.getFirstVisiblePosition();
		Log.e("adapter", start + "");
		// Each row holds two items, so start > 10 means the header plus at least 10 full rows, 20
		// products, are above the top. For example, start 11 sends true and start 10 sends
		// nothing.
		if (start > 10) {
			listener.onVisity(true);
		}
	}

	
	// 条目点击与滑动回调接口
	public interface onBottomTopListener{
		//条目点击
		void onitemClick(int where);
		//生成条目时回传位置
		void backBottom(int where);
		void onVisity(boolean isVisity);
	}
}
