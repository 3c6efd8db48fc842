/*
 * Holds a page number and a network code, both set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 预告
 */
public class YugaoRequest extends BaseRequest{
	/** //当前页 */
	public int page;
	/** //4g:4 wifi:2 2.5g:1 */
	public int network;
	public YugaoRequest(int page, int network){
		this.page = page;
		this.network = network;
	}
}
