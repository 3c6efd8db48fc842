/*
 * Holds an email address and a code set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 邮箱验证码验证
 */
public class EmailCodeCheckRequest extends BaseRequest {
	public String email;
	public String code;
	public EmailCodeCheckRequest(String email,String code){
		this.email = email;
		this.code = code;
	}
}
