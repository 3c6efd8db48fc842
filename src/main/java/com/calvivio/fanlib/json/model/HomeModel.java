/*
 * Holds one listed item; its prices and dates are strings, and its flags, leave_time and status
 * are ints, so when JsonUtil fills them, missing values come out as null and 0.
 */
package com.calvivio.fanlib.json.model;

public class HomeModel {
	public String image;
	public String title;
	public String num_iid;
	public String unid;
	public String price;//原价
	public String now_price;//现价
	public String begin_date;
	public String end_date;
	public String robbed_date;
	public int is_miaosha;
	public int is_new;
	public int is_baoyou;
	public int is_paigai;
	public int leave_time;
	public int status;
}
