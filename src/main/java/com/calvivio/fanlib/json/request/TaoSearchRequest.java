/*
 * Holds page, network, keyword and tc; the constructor takes them in that order.
 */
package com.calvivio.fanlib.json.request;

/**
 * 淘口令查询商品
 */
public class TaoSearchRequest extends BaseRequest{
	public int page;
	public int network;
	public String keyword;
	public int tc;
	public TaoSearchRequest(int page, int network,String keyword,int tc){
		this.page = page;
		this.network = network;
		this.keyword = keyword;
		this.tc = tc;
	}
}
