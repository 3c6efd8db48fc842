/*
 * Rows for the invite list: RecordAdapter does the list work, and this class supplies three texts.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;

import com.calvivio.fanlib.json.model.InviteInfoModel;

import java.util.List;

/**
 * 我的邀请 Adapter：好友、奖励、注册时间
 */
public class MyInviteAdapter extends RecordAdapter<InviteInfoModel> {

	public MyInviteAdapter(Context context, List<InviteInfoModel> mList) {
		super(context, mList);
	}

	@Override
	protected String[] row(InviteInfoModel model) {
		return new String[] { model.username, "奖励" + model.total_award, model.reg_time };
	}
}
