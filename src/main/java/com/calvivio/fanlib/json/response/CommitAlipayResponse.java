/*
 * Response returning the Alipay account and real name after they are committed.
 */
package com.calvivio.fanlib.json.response;

public class CommitAlipayResponse extends BaseResponse {
	public String alipay_account;
	public String alipay_realname;
}
