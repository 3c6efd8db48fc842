/*
 * Holds a num_iid and a tc string set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 转换淘口令
 */
public class ConvertTaoRequest extends BaseRequest{
	public String num_iid;
	public String tc;
	public ConvertTaoRequest(String num_iid,String tc){
		this.num_iid = num_iid;
		this.tc = tc;
	}
}
