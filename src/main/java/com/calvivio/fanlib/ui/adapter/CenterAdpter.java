/*
 * Binds a list of HomeModel products to grid cells of R.layout.item_center, one model per cell,
 * showing an image, the current price, the struck-through earlier price, a free-shipping label and
 * a new-item sign. The constructor sets the adapter's own scroll listener on the given
 * HomeGridView. When scrolling comes to rest, that listener passes the grid's height to loadImage.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.HomeGridView;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlib.util.MD5Util;
import com.calvivio.fanlib.util.MyImageLoader;
import com.calvivio.fanlib.util.MyVoolleyTool;
import com.calvivio.fanlibang.R;

import java.util.List;

public class CenterAdpter extends BaseAdapter {
	
	Context context;
	public List<HomeModel> mList;
	public HomeGridView mGridView;
	onIndexListener listener;
	
	public CenterAdpter(Context context,List<HomeModel> mList,HomeGridView mGridView,onIndexListener listener){
		this.context = context;
		this.mList = mList;
		this.mGridView = mGridView;
		// onScrollListener is declared further down, but Java runs field initializers before the
		// constructor body, so it is already set here.
		mGridView.setOnScrollListener(onScrollListener);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps the state of the item it last showed, so every property below is
		// set on each call, not only after inflation.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_center, null);
		}
		HomeModel cm = getItem(position);
		ImageView img = (ImageView)convertView.findViewById(R.id.item_center_img);
		TextView mNew = (TextView)convertView.findViewById(R.id.item_center_price_now);
		TextView mBefore = (TextView)convertView.findViewById(R.id.item_center_price_before);
		TextView mType = (TextView)convertView.findViewById(R.id.item_center_price_type);
		TextView mInfo = (TextView)convertView.findViewById(R.id.item_center_info);
		ImageView sifn = (ImageView)convertView.findViewById(R.id.item_center_sign);
		ViewGroup.LayoutParams params=img.getLayoutParams();  
         // Two cells share the screen width less a 25-dip margin. For example, a 1080-pixel width
         // with 75 pixels for the margin gives (1080 - 75) / 2 = 502 pixels of height.
         params.height=(UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 25))/2;  
         img.setLayoutParams(params);
         mType.setText("包邮");
         mBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
         // Visible is restored first because a recycled cell may have hidden the label; it stays
         // shown only when is_baoyou is exactly 1.
         mType.setVisibility(View.VISIBLE);
         if(cm.is_baoyou!=1){
         	mType.setVisibility(View.GONE);
         }
         sifn.setVisibility(View.VISIBLE);
         if(cm.is_new!=1){
        	 // INVISIBLE rather than GONE keeps the sign's space, so the cell's layout is the same
        	 // whether or not the item is new.
        	 sifn.setVisibility(View.INVISIBLE);
         }
         mNew.setText("¥" + cm.now_price);
         mInfo.setText(cm.title);
         mBefore.setText("¥" + cm.price);
         // A null or empty image URL skips the load and clears a recycled cell's old image; the
         // request is keyed by the MD5 of the URL.
         if(cm.image!=null && !cm.image.equals("")){
         	MyImageLoader.ImageListener listener =  MyImageLoader.getImageListener(img, R.color.transparent, R.color.transparent,0);
				MyVoolleyTool.getInstance(context).getmImageLoader().get(cm.image, listener, img,0,MD5Util.GetMD5Code(cm.image));
         }else{
         	img.setTag(null);// 旧请求的回调不再落到这格
         	img.setImageResource(R.color.transparent);
         }
         
         return convertView;
	}
	
	OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Only the idle state acts; fling and touch scrolling fall through to default.
			case OnScrollListener.SCROLL_STATE_IDLE:
				loadImage(view.getHeight());
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	// 拖动GRIDVIEW停止后输出其高度
	public void loadImage(int mHeight) {
		// Logs the grid height handed over from the idle scroll state and does nothing more.
		Log.e("centeradapter", mHeight + "");
	}
	
	// 高度与到底回调接口
	public interface onIndexListener{
		void back(int mHeight);
		void back(boolean isBottom);
	}

}
