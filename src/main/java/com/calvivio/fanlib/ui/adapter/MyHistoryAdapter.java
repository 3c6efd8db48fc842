/*
 * Shows withdrawal history records one row each, with apply time, amount, account and a status
 * text whose color comes from status_flag.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.MyHistoryModel;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 提现历史Adapter
 * 
 */
public class MyHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<MyHistoryModel> mlist;
	private int type;

	public MyHistoryAdapter(Context context, List<MyHistoryModel> mlist, int type) {
		this.context = context;
		this.mlist = mlist;
		this.type = type;

	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public MyHistoryModel getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Every text view is set on each call, so a recycled row keeps nothing from the record it
		// showed before.
		if (v == null) {
			v = View.inflate(context, R.layout.item_history_rebate,
					null);
		}
		MyHistoryModel mhm = getItem(position);

		TextView time = (TextView) v.findViewById(R.id.tv_rebate_applyfor_time);
		TextView money = (TextView) v.findViewById(R.id.tv_rebate_money);

		TextView accountname = (TextView) v.findViewById(R.id.tv_rebate_accountname);
		TextView state = (TextView) v.findViewById(R.id.tv_rebate_state);

		time.setText(mhm.add_time);
		
		// A non-empty jifenbao value takes the amount slot, and a null or empty one falls back to
		// money.
		if (mhm.jifenbao != null && !mhm.jifenbao.equals("")) {
			money.setText(mhm.jifenbao);
			
		} else {
			money.setText(mhm.money);
		}
		accountname.setText(mhm.alipay);
		
		// status_flag 0 greys the status, 2 makes it red, and any other value, unknown ones
		// included, makes it green.
		if (mhm.status_flag == 0) {
			state.setTextColor(context.getResources().getColor(R.color.text_color_lightgrey));
		} else if (mhm.status_flag == 2) {
			state.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			state.setTextColor(context.getResources().getColor(R.color.text_color_caogreen));
		}
		state.setText(mhm.status);
		return v;
	}
}
