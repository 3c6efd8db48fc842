/*
 * Invite page response with an integer num and a show_hidden flag.
 */
package com.calvivio.fanlib.json.response;

/**
 * 我要邀请
 */
public class MyInviteResponse extends BaseResponse {
	public int num;
	public int show_hidden;
}
