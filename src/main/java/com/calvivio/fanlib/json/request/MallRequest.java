/*
 * Holds a cid and a page number set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 商城
 */
public class MallRequest extends BaseRequest {
	public int cid;
	public int page;
	public MallRequest(int cid,int page){
		this.cid = cid;
		this.page = page;
	}
}
