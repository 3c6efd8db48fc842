package com.calvivio.fanlib.json.request;

/**
 * 商品搜索
 */
public class SearchRequest extends BaseRequest{
	public int tc;
	public String version;
	public String keyword;
	public int order_type;
	public int page;
	/**
	 * The order is key, order_type, page, version, tc.
	 */
	public SearchRequest(String key,int order_type ,int page , String version, int tc){
		this.keyword = key;
		this.order_type = order_type;
		this.page = page;
		this.version = version;
		this.tc = tc;
	}
}
