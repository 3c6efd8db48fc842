/*
 * Holds a status and a page; the constructor takes status first.
 */
package com.calvivio.fanlib.json.request;

/**
 * 我的兑换
 */
public class MyExchangeRequest extends BaseRequest {
	public int status;//0待使用，1待领取，2已在使用，3已领取
	public int page;//当前页
	public MyExchangeRequest(int status,int page){
		this.page = page;
		this.status = status;
	}
}
