/*
 * Settings response with three is_validate integers, mobile and email strings, alipay_need_code,
 * and the alipay details kept as an untyped Gson JsonObject.
 */
package com.calvivio.fanlib.json.response;

import com.google.gson.JsonObject;

/**
 * 设置
 */
public class MySettingResponse extends BaseResponse {
	public int is_validate_account;
	public int is_validate_mobile;
	public int is_validate_email;
	public String mobile;
	public String email;
	public int alipay_need_code;
	public JsonObject alipay;
}
