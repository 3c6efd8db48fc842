package com.calvivio.fanlib.json.model;

/**
 * Same fields as HomeBannerModel but with no id.
 */
public class HomeTopicModel {
	public String title;
	public String image;
	public int dis_type;//显示方式 1：图片  2：图文
	public String url;//网址
}
