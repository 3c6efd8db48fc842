/*
 * Holds a mobile number and a code set by its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 提交手机号
 */
public class CommitPhoneRequest extends BaseRequest {
	public String mobile;
	public String code;
	public CommitPhoneRequest(String mobile,String code){
		this.mobile = mobile;
		this.code = code;
	}
}
