/*
 * Public-field holder for the bound Alipay account and real name.
 */
package com.calvivio.fanlib.json.model;

public class MyAliPayModel {
	public String card_id;//支付宝账号
	public String real_name;//支付宝绑定姓名
}
