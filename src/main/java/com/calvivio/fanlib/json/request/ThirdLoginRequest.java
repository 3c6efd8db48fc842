/*
 * Holds a code, a type string, imei and client id, set in that order by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 *第三方登录
 */
public class ThirdLoginRequest extends BaseRequest {
	public String code;
	public String type;//1微信，2qq
	public String imei;
	public String client_id;
	public ThirdLoginRequest(String code,String type,String imei,String clientid){
		this.code = code;
		this.type = type;
		this.imei = imei;
		this.client_id = clientid;
	}
}
