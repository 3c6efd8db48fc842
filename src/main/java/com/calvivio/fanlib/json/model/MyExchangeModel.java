package com.calvivio.fanlib.json.model;

public class MyExchangeModel {
	public String type;
	public String add_time;
	public String gift_name;
	public String pay;
	/**
	 * status is text, while status_flag holds the numeric code.
	 */
	public String status;
	public int status_flag; //1待审核  2待打款  3架构绑定中  4已拒绝  5充值成功  6充值失败
}
