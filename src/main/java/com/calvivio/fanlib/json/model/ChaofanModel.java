/*
 * Holds one item's fields; if JsonUtil fills it, zhekou is parsed as a float and missing int
 * fields become 0.
 */
package com.calvivio.fanlib.json.model;

public class ChaofanModel {
	public String title;
	public String price;
	public String image;
	public String num_iid;
	public String now_price;
	public String fanli_price;
	public float zhekou;
	
	public String begin_date;
	public int leave_time;
	public int status;
	
}
