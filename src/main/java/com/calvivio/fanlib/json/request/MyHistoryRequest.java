/*
 * Holds a record type and a page set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 提现记录
 */
public class MyHistoryRequest extends BaseRequest {
	public int type; // 1：金额提现记录  2：积蓄金提现记录
	public int page;
	public MyHistoryRequest(int type,int page){
		this.type = type;
		this.page = page;
	}
}
