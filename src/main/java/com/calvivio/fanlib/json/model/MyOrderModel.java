package com.calvivio.fanlib.json.model;

public class MyOrderModel {
	public String product_name;
	public String get_time;
	public String total_real_price;//实付款
	public String mall_name;
	public String order_sn;//订单号
	public String user_commission;//佣金
	/**
	 * status is a String, so codes like "13" compare as text, not as numbers.
	 */
	public String status;//0 已付款、但未确认   1已付款、已确认   2已付款，确认收货   3已结算   4已收订金，待结算   13提前退款   12订单付款失败   11配货中
	public int type;//订单来源  1，2涨头  3蘑菇街  4美丽说  5拼出彩
	public int fanli_status;//1返利中 2掉单 3失败
}
