/*
 * Carries a code, passwords, device ids and one contact value; the type argument decides whether
 * that value is stored as email or mobile.
 */
package com.calvivio.fanlib.json.request;

/**
 * 发送邮箱验证码
 */
public class EmaillCodeRequest extends BaseRequest {
	public String email;
	public int type; // （1邮箱， 2手机）
	public String code;
	public String password;
	public String re_password;
	public String mobile;
	public String imei;
	public String client_id;
	public EmaillCodeRequest(int type,String code,String password,String repassword,String emailorphone,String imei,String clientId){
		this.type = type;
		this.code = code;
		this.password = password;
		this.re_password = repassword;
		this.imei = imei;
		this.client_id = clientId;
		// Type 1 fills email and type 2 fills mobile; any other type leaves both null.
		if(type==1){
			email = emailorphone;
			
		}else if(type==2){
			mobile = emailorphone;
		}
	}
}
