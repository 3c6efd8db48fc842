/*
 * Public-field holder for one money record; every field is a string.
 */
package com.calvivio.fanlib.json.model;

public class MyMoneyModel {
	public String add_time;
	public String desc;
	public String money;//金额
	public String status;
	public String type;
}
