package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.MyExchangeModel;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 兑换记录 Adapter：礼品、花费、时间、状态
 */
public class MyExchangeAdapter extends BaseAdapter {
	private Context context;
	private List<MyExchangeModel> mList;

	public MyExchangeAdapter(Context context, List<MyExchangeModel> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyExchangeModel getItem(int position) {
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
		MyExchangeModel model = getItem(position);
		((TextView) v.findViewById(R.id.item_record_title)).setText(model.gift_name);
		((TextView) v.findViewById(R.id.item_record_amount)).setText(model.pay);
		((TextView) v.findViewById(R.id.item_record_time)).setText(model.add_time);
		((TextView) v.findViewById(R.id.item_record_status)).setText(model.status);
		return v;
	}
}
