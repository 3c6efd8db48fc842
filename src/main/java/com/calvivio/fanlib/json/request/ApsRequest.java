/*
 * Holds the imei and client_id given to its only constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 激活
 */
public class ApsRequest extends BaseRequest {
	public String imei;
	public String client_id;
	
	public ApsRequest(String imei, String client_id){
		this.imei = imei;
		this.client_id = client_id;
	}
}
