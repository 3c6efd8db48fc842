/*
 * Holds the money amount as a float.
 */
package com.calvivio.fanlib.json.request;

/**
 * 余额提取返利到支付宝
 */
public class RebateCashRequest extends BaseRequest {
	public float money;
	public RebateCashRequest(float money){
		this.money = money;
	}
}
