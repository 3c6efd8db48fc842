package com.calvivio.fanlib.json.model;

public class MyHistoryModel {
	public String add_time;
	public String jifenbao;//积分宝
	public String status;
	public String money;//金额
	public String alipay;
	/**
	 * These codes differ from MyExchangeModel's: here 3 means refused.
	 */
	public int status_flag; //1待审核  2待打款 3已拒绝  4已打款 5打款失败
	
}
