/*
 * Shows MallModel entries in cells of R.layout.item_mall. Each cell has a logo loaded through the
 * shared MyVoolleyTool loader and a title of 最高返 followed by the commission rate. The logo and the
 * title are given the same height on each bind.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.MallModel;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlib.util.MD5Util;
import com.calvivio.fanlib.util.MyImageLoader;
import com.calvivio.fanlib.util.MyVoolleyTool;
import com.calvivio.fanlibang.R;

import java.util.List;

public class MallAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Held by reference, so a caller's changes to the list appear after notifyDataSetChanged.
	 */
	public List<MallModel> mList;
	public MallAdapter(Context context,List<MallModel> mList){
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MallModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_mall, null);
		}
		MallModel cm = getItem(position);
		ImageView img = (ImageView)convertView.findViewById(R.id.item_mall_img);
		TextView title = (TextView)convertView.findViewById(R.id.item_mall_title);
         
         // Set on every bind, so a recycled cell never keeps the previous mall's text.
         title.setText("最高返"+cm.show_commission_rate);
		 ViewGroup.LayoutParams params=img.getLayoutParams();  
         // Six heights fit in the width less a 30-dip margin. For example, 1080 pixels with 90 for
         // the margin gives (1080 - 90) / 6 = 165 pixels, and the title below gets the same height
         // so the two line up.
         params.height=(UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 30))/6;  
         img.setLayoutParams(params);
         
         ViewGroup.LayoutParams params2=title.getLayoutParams();  
         params2.height=(UserInfoUtil.getWidth() - ImageUtil.dip2px(context, 30))/6;  
         title.setLayoutParams(params2);
         
         // A null or empty logo URL skips the load and clears a recycled cell's old logo; the
         // request is keyed by the MD5 of the URL.
         if(cm.slogo!=null && !cm.slogo.equals("")){
         	MyImageLoader.ImageListener listener =  MyImageLoader.getImageListener(img, R.color.transparent, R.color.transparent,0);
				MyVoolleyTool.getInstance(context).getmImageLoader().get(cm.slogo, listener, img,0,MD5Util.GetMD5Code(cm.slogo));
         }else{
         	img.setTag(null);// 旧请求的回调不再落到这格
         	img.setImageResource(R.color.transparent);
         }
         
         return convertView;
	}
}
