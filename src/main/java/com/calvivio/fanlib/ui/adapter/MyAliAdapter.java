/*
 * Rows for the jifenbao record list: RecordAdapter does the list work, and this class supplies the
 * four texts.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;

import com.calvivio.fanlib.json.model.MyJifenbaoModel;

import java.util.List;

/**
 * 我的集分宝 Adapter：说明、数量、时间、状态
 */
public class MyAliAdapter extends RecordAdapter<MyJifenbaoModel> {

	public MyAliAdapter(Context context, List<MyJifenbaoModel> mList) {
		super(context, mList);
	}

	@Override
	protected String[] row(MyJifenbaoModel model) {
		return new String[] { model.desc, model.jifenbao + "个", model.add_time, model.status };
	}
}
