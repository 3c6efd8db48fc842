/*
 * Holds a mobile number and a type set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 手机找回或者发送验证码 
 */
public class FwdPhoneRequest extends BaseRequest {
	public String mobile;
	public int type;//1 手机找回密码  2发送验证码【用于邮箱、支付宝、手机绑定】
	public FwdPhoneRequest(String mobile,int type){
		this.mobile = mobile;
		this.type = type;
	}
}
