package com.calvivio.fanlib.json.request;

/**
 * 搜索关键字
 */
public class SearchKeyRequest extends BaseRequest{
	public int num;//显示几条
	/**
	 * num is the number of entries to show.
	 */
	public SearchKeyRequest(int num){
		this.num = num;
	}
}
