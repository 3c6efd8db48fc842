/*
 * My orders response holding a list of MyOrderModel records.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.MyOrderModel;

import java.util.List;

/**
 * 我的订单
 */
public class MyOrderResponse extends BaseResponse {
	public List<MyOrderModel> list;
}
