/*
 * Holds a page number, a network code and a tc value, all set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 商心
 */
public class ShangxinRequest extends BaseRequest{
	/** //当前页 */
	public int page;
	/** //4g:4 wifi:2 2.5g:1 */
	public int network;
	public int tc;
	public ShangxinRequest(int page, int network, int tc){
		this.page = page;
		this.network = network;
		this.tc = tc;
	}
}
