/*
 * Public-field holder for one invite entry, with total_award as an int.
 */
package com.calvivio.fanlib.json.model;

public class InviteInfoModel {
	public String reg_time;
	public String username;
	public int total_award;
}
