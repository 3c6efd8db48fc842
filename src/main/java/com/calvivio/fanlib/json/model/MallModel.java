/*
 * Public-field holder for one mall entry; every field is a string.
 */
package com.calvivio.fanlib.json.model;

public class MallModel {
	public String mall_name;
	public String slogo;
	public String jump_url;
	public String show_commission_rate;
}
