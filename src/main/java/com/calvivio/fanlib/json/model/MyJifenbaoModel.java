/*
 * Public-field holder for one jifenbao record; every field is a string.
 */
package com.calvivio.fanlib.json.model;

public class MyJifenbaoModel {
	public String add_time;
	public String desc;
	public String jifenbao;//积分宝
	public String status;
	public String type;
}
