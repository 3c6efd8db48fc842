/*
 * Rows for the exchange record list: RecordAdapter does the list work, and this class supplies the
 * four texts.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;

import com.calvivio.fanlib.json.model.MyExchangeModel;

import java.util.List;

/**
 * 兑换记录 Adapter：礼品、花费、时间、状态
 */
public class MyExchangeAdapter extends RecordAdapter<MyExchangeModel> {

	public MyExchangeAdapter(Context context, List<MyExchangeModel> mList) {
		super(context, mList);
	}

	@Override
	protected String[] row(MyExchangeModel model) {
		return new String[] { model.gift_name, model.pay, model.add_time, model.status };
	}
}
