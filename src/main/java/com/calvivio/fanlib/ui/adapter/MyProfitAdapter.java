package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.MyMoneyModel;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 我的返利 Adapter：说明、金额、时间、状态
 */
public class MyProfitAdapter extends BaseAdapter {
	private Context context;
	private List<MyMoneyModel> mList;

	public MyProfitAdapter(Context context, List<MyMoneyModel> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyMoneyModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_record, null);
		}
		MyMoneyModel model = getItem(position);
		((TextView) v.findViewById(R.id.item_record_title)).setText(model.desc);
		((TextView) v.findViewById(R.id.item_record_amount)).setText(model.money + "元");
		((TextView) v.findViewById(R.id.item_record_time)).setText(model.add_time);
		((TextView) v.findViewById(R.id.item_record_status)).setText(model.status);
		return v;
	}

	/**
	 * 列表放在可滚动的页面里，按各行的高度撑开
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, getCount() - 1);
		listView.setLayoutParams(params);
	}
}
