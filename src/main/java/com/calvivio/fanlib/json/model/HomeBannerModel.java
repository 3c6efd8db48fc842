package com.calvivio.fanlib.json.model;

/**
 * Field names are the JSON keys; a missing id maps to 0.
 */
public class HomeBannerModel {
	public int id;
	public String title;
	public String image;
	public int dis_type;//显示方式 1：图片  2：图文
	public String url;//网址
}
