/*
 * Holds the page number given to its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 积分宝记录
 */
public class MyJifenbaoRequest extends BaseRequest {
	public int page;
	public MyJifenbaoRequest(int page){
		this.page = page;
	}
}
