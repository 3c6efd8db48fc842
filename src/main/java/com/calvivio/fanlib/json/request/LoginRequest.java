/*
 * Holds account, password, imei and client id, set in that order by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 登录
 */
public class LoginRequest extends BaseRequest {
	public String account;
	public String password;
	public String imei;
	public String client_id;
	public LoginRequest(String account,String password,String imei,String clientId){
		this.account = account;
		this.password = password;
		this.imei = imei;
		this.client_id = clientId;
	}
}
