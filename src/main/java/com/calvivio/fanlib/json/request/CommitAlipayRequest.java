/*
 * Holds the Alipay account, a code and the account's real name; the constructor takes them in that
 * order.
 */
package com.calvivio.fanlib.json.request;

/**
 * 提交支付宝账号信息
 */
public class CommitAlipayRequest extends BaseRequest {
	public String alipay_account;
	public String code;
	public String alipay_realname;
	public CommitAlipayRequest(String alipay_account,String code,String alipay_realname){
		this.alipay_account = alipay_account;
		this.code = code;
		this.alipay_realname = alipay_realname;
	}
}
