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
	 * over_type is stored as order_type; the order is key, order, page, version, tc.
	 */
	public SearchRequest(String key,int over_type ,int page , String version, int tc){
		this.keyword = key;
		this.order_type = over_type;
		this.page = page;
		this.version = version;
		this.tc = tc;
	}
}
