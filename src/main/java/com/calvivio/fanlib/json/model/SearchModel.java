/*
 * Holds one search result; price is a float and is_fanli an int flag.
 */
package com.calvivio.fanlib.json.model;

public class SearchModel {
	public String image;
	public String title;
	public String num_iid;
	public String unid;//唯一id uniqid
	public float price;
	public String shop_type;
	public String shop_title;
	public int is_fanli ; //1是可返 0是不可返
}
