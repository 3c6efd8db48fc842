/*
 * Holds listing parameters for a page of items. The five-argument constructor leaves biz_type and
 * tc at 0, the six-argument one sends biz_type to one of the two fields, and the seven-argument
 * one sets both as given.
 */
package com.calvivio.fanlib.json.request;

/**
 * 商品信息管理
 */
public class HomeRequest extends BaseRequest{
	public int big_category;//分类 default:1 新商品 2：省钱 3：领券
	public int category;
	public int order_type;
	/** 网络：4G 4：3G 3：2.5G 1：WIFI 2*/
	public int network;
	public int page;
	public int biz_type;
	public int tc;
	public HomeRequest(int big_category,int category,int order_type,int network,int page){
		this.big_category = big_category; 
		this.category = category; 
		this.order_type = order_type;
		this.network = network;
		this.page = page;
	}

	public HomeRequest(int big_category,int category,int order_type,int network,int page, int biz_type){
		this.big_category = big_category;
		this.category = category;
		this.order_type = order_type;
		this.network = network;
		this.page = page;
		// 大于200的值作为tc使用
		if(biz_type > 200){
			tc = biz_type;
		}else{
			this.biz_type = biz_type;
		}
	}
	
	public HomeRequest(int big_category,int category,int order_type,int network,int page, int biz_type, int tc){
		this.big_category = big_category;
		this.category = category;
		this.order_type = order_type;
		this.network = network;
		this.page = page;
		this.biz_type = biz_type;
		this.tc = tc;
	}
}
