/*
 * Shows the user's orders one row each, with the product or mall name, order number, status and
 * time, and colors the status by whether it marks an invalid order.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.MyOrderModel;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 我的订单Adapter
 * */
public class MyOrderAdapter extends BaseAdapter {

	private Context context;
	private List<MyOrderModel> mlist;

	public MyOrderAdapter(Context context, List<MyOrderModel> mlist) {
		this.context = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public MyOrderModel getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Each text view is rewritten on every bind, so recycled rows carry no stale order data.
		if (v == null) {
			v = View.inflate(context, R.layout.item_myorder, null);
		}

		MyOrderModel order = getItem(position);

		TextView storenames = (TextView) v.findViewById(R.id.tv_myorder_storenames);
		TextView type = (TextView) v.findViewById(R.id.tv_store_name);
		TextView number = (TextView) v.findViewById(R.id.tv_myorder_number);
		TextView state = (TextView) v.findViewById(R.id.tv_rebate_state);
		TextView documentdate = (TextView) v.findViewById(R.id.tv_documentdate);
		

		// product_name must be non-null because equals is called on it; an empty name switches the
		// label to the mall heading and shows mall_name instead.
		if (!order.product_name.equals("")) {
			type.setText("商品名称");
			storenames.setText(order.product_name);
		} else {
			type.setText("商城名称");
			storenames.setText(order.mall_name);
		}

		number.setText(order.order_sn);
		
		// This is an exact string match: only that literal status greys the text, and any other
		// value turns orange; status must be non-null.
		if (order.status.equals("无效订单")) {
			state.setTextColor(context.getResources().getColor(R.color.grey));
		} else {
			state.setTextColor(context.getResources().getColor(R.color.text_color_orange));
		}
		
		state.setText(order.status);
		documentdate.setText(order.get_time);

		return v;
	}

}
