/*
 * Pages through a fixed list of prebuilt views, and each time the pager instantiates a page it
 * fills that page's title and image from the parallel lists at the same index, then sizes the
 * image to the screen width.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 学习 Adapter
 * 
 */
public class StudyAdapter extends PagerAdapter {

	/**
	 * Pager over prebuilt page views. mList, mlist and imageIds must each hold at least getCount()
	 * entries.
	 */
	private List<View> mList;
	private Context mContext;
	public List<String> mlist;
	public int[] imageIds;

	public StudyAdapter(Context context, List<View> mList, int[] imageIds,
			List<String> mlist) {
		this.mContext = context;
		this.mList = mList;
		this.mlist = mlist;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The same view object is added, returned as the page key and later removed, so
		// isViewFromObject can compare by identity.
		View v = mList.get(position);

		ImageView img = (ImageView) v.findViewById(R.id.item_study_img);
		TextView title = (TextView) v.findViewById(R.id.item_study_title);

		title.setText(mlist.get(position));
		img.setImageResource(imageIds[position]);

		ViewGroup.LayoutParams params1 = img.getLayoutParams();
		// The image keeps a 640:790 aspect at the screen width minus 30 px: a 1080 px screen gives
		// a width of 1050 and a height of (int)(1050 * 790 / 640) = 1296.
		params1.height = (int) ((UserInfoUtil.getWidth() - 30) * 790.0F / 640.0F);
		params1.width = UserInfoUtil.getWidth() - 30;
		img.setLayoutParams(params1);

		container.addView(v);
		return mList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view detaches it so it can be added again later; a view that still has a
		// parent cannot be added to the container a second time.
		container.removeView(mList.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
