/*
 * Carries the home screen payload: banners, a nested holder for four top entries, categories,
 * products, new and total product counts and a tracking code. Every field starts as null or zero
 * and changes only through its setter, so readers must handle unset lists and an unset
 * top_channel.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

import java.util.List;

public class HomeEntity extends BaseEntity{
	/** Banner广告位 */
	private List<BannerBean> list_banner;
	/** 首页顶部四个入口 */
	private HomeTopChannelEntity top_channel;
	/** 分类列表 */
	private List<CategoryBean> list_category;
	/** 商品列表 */
	private List<ProductBean> list_product;
	/** 最新商品数量 */
	private int new_prod_num;
	/** 商品总数 */
	private int total_prod_num;
	/** 数据埋点追踪码 */
	private String trace_code;

	public List<BannerBean> getList_banner() {
		return list_banner;
	}

	public void setList_banner(List<BannerBean> list_banner) {
		this.list_banner = list_banner;
	}

	public HomeTopChannelEntity getTop_channel() {
		return top_channel;
	}

	public void setTop_channel(HomeTopChannelEntity top_channel) {
		this.top_channel = top_channel;
	}

	public List<CategoryBean> getList_category() {
		return list_category;
	}

	public void setList_category(List<CategoryBean> list_category) {
		this.list_category = list_category;
	}

	public List<ProductBean> getList_product() {
		return list_product;
	}

	public void setList_product(List<ProductBean> list_product) {
		this.list_product = list_product;
	}

	public int getNew_prod_num() {
		return new_prod_num;
	}

	public void setNew_prod_num(int new_prod_num) {
		this.new_prod_num = new_prod_num;
	}

	/**
	 * Returned as stored and not derived from list_product, so it can differ from that list's
	 * size, as new_prod_num can.
	 */
	public int getTotal_prod_num() {
		return total_prod_num;
	}

	public void setTotal_prod_num(int total_prod_num) {
		this.total_prod_num = total_prod_num;
	}

	public String getTrace_code() {
		return trace_code;
	}

	public void setTrace_code(String trace_code) {
		this.trace_code = trace_code;
	}

	/** 首页顶部4个入口*/
	public static class HomeTopChannelEntity extends BaseEntity{
		/**
		 * The nested holder keeps each of the four top entries in its own BannerBean field rather
		 * than in a list, so each slot has its own getter and setter and any slot may be left null
		 * on its own.
		 */
		private BannerBean channel_1;
		private BannerBean channel_2;
		private BannerBean channel_3;
		private BannerBean channel_4;
		public BannerBean getChannel_1() {
			return channel_1;
		}
		public void setChannel_1(BannerBean channel_1) {
			this.channel_1 = channel_1;
		}

		public BannerBean getChannel_2() {
			return channel_2;
		}
		
		public void setChannel_2(BannerBean channel_2) {
			this.channel_2 = channel_2;
		}
		public BannerBean getChannel_3() {
			return channel_3;
		}
		public void setChannel_3(BannerBean channel_3) {
			this.channel_3 = channel_3;
		}
		public BannerBean getChannel_4() {
			return channel_4;
		}
		public void setChannel_4(BannerBean channel_4) {
			this.channel_4 = channel_4;
		}
		
	}
}
