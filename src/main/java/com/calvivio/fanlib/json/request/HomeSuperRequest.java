package com.calvivio.fanlib.json.request;

/**
 * 商品信息管理 首席
 */
public class HomeSuperRequest extends BaseRequest{
	public int big_category;//分类
	public int super_flag;//分类0：5元、6元模块  10:1.9元纸巾特卖   11:9块9和其他模块 
	public int order_type;
	/** 网络：4G 4：3G 3：2.5G 1：WIFI 2*/
	public int network;
	public int page;
	/**
	 * The category argument is stored in super_flag and takes its codes, e.g. 10 or 11.
	 */
	public HomeSuperRequest(int big_category,int category,int order_type,int network,int page){
		this.big_category = big_category; 
		this.super_flag = category; 
		this.order_type = order_type;
		this.network = network;
		this.page = page;
	}
}
