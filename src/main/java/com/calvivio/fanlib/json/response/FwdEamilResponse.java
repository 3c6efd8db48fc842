/*
 * Returns email_goto_url after the payout verification email is sent.
 */
package com.calvivio.fanlib.json.response;

/**
 * 发送打款验证邮箱邮件返回信息
 */

public class FwdEamilResponse extends BaseResponse {
	public String email_goto_url;
}
