/*
 * Holds an email and a type; the one-argument constructor leaves type at 0.
 */
package com.calvivio.fanlib.json.request;

/**
 *邮件找回或者发送验证码 
 */
public class FwdEamilRequest extends BaseRequest {
	public String email;
	public int type;//1邮箱  2手机
	public FwdEamilRequest(String email){
		this.email = email;
	}
	public FwdEamilRequest(String email,int type){
		this.email = email;
		this.type = type;
	}
}
