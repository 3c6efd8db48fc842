/*
 * Holds a page number and a network code, both set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 秒杀
 */
public class MiaoshaRequest extends BaseRequest{
	/** //当前页 */
	public int page;
	/** //4g:4 wifi:2 2.5g:1 */
	public int network;
	public MiaoshaRequest(int page, int network){
		this.page = page;
		this.network = network;
	}
}
