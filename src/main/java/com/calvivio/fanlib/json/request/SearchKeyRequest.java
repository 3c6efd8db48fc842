package com.calvivio.fanlib.json.request;

/**
 * 搜索关键字
 */
public class SearchKeyRequest extends BaseRequest{
	public int num;//显示几条
	/**
	 * The argument named page is stored as num, the number of entries to show.
	 */
	public SearchKeyRequest(int page){
		this.num = page;
	}
}
