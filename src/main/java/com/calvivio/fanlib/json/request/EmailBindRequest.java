/*
 * Holds an email address and a code set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 邮箱绑定（邮箱过期时）
 */
public class EmailBindRequest extends BaseRequest {
	public String email;
	public String code;
	public EmailBindRequest(String email,String code){
		this.email = email;
		this.code = code;
	}
}
