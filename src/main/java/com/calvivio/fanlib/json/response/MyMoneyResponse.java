/*
 * Wallet response with money and frozen_money as floats, plus a list of MyMoneyModel records.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.MyMoneyModel;

import java.util.List;

/**
 * 我的钱包
 */
public class MyMoneyResponse extends BaseResponse {
	public float money;
	public float frozen_money;
	public List<MyMoneyModel> list;
}
