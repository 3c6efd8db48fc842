package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.InviteInfoModel;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 我的邀请 Adapter：好友、奖励、注册时间
 */
public class MyInviteAdapter extends BaseAdapter {
	private Context context;
	private List<InviteInfoModel> mList;

	public MyInviteAdapter(Context context, List<InviteInfoModel> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public InviteInfoModel getItem(int position) {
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
		InviteInfoModel model = getItem(position);
		((TextView) v.findViewById(R.id.item_record_title)).setText(model.username);
		((TextView) v.findViewById(R.id.item_record_amount)).setText("奖励" + model.total_award);
		((TextView) v.findViewById(R.id.item_record_time)).setText(model.reg_time);
		return v;
	}
}
