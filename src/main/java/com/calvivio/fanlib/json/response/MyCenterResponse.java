/*
 * Personal center response with username and photo, money and jifenbao as floats, and the
 * exchangeFlag and withdrawFlag integers.
 */
package com.calvivio.fanlib.json.response;

/**
 * 个人中心
 */
public class MyCenterResponse extends BaseResponse {
	public String username;
	public String photo;
	public float money;
	public float jifenbao;
	public int exchangeFlag;
	public int withdrawFlag;
}
