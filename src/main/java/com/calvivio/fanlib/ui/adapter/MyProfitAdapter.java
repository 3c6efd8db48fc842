/*
 * Rows for the rebate list: RecordAdapter does the list work, and this class supplies the four
 * texts.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;

import com.calvivio.fanlib.json.model.MyMoneyModel;

import java.util.List;

/**
 * 我的返利 Adapter：说明、金额、时间、状态
 */
public class MyProfitAdapter extends RecordAdapter<MyMoneyModel> {

	public MyProfitAdapter(Context context, List<MyMoneyModel> mList) {
		super(context, mList);
	}

	@Override
	protected String[] row(MyMoneyModel model) {
		return new String[] { model.desc, model.money + "元", model.add_time, model.status };
	}
}
