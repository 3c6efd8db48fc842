/*
 * Holds an order type and a page set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 我的订单
 */
public class MyOrderRequest extends BaseRequest {
	public int type; //1：已购商品 2：已失效商品
	public int page;
	public MyOrderRequest(int type,int page){
		this.type = type;
		this.page = page;
	}
}
