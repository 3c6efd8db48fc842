/*
 * Holds a mobile number and a code set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 手机验证码验证
 */
public class MobileCodeCheckRequest extends BaseRequest {
	public String mobile;
	public String code;
	public MobileCodeCheckRequest(String mobile,String code){
		this.mobile = mobile;
		this.code = code;
	}
}
