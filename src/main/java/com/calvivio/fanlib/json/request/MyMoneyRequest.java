/*
 * Holds the page number given to its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 积蓄金记录
 */
public class MyMoneyRequest extends BaseRequest {
	public int page;
	public MyMoneyRequest(int page){
		this.page = page;
	}
}
