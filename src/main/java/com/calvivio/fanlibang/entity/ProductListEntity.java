/*
 * Holds a product listing page for one brand or sale: brand details, categories, products, counts,
 * a tracking code, a banner image and a start and end time. The fields are plain storage filled
 * through setters, and nothing checks that the counts match the lists or that start_time comes
 * before end_time.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

import java.util.List;

public class ProductListEntity extends BaseEntity{
	/**
	 * Holds a single BrandBean, not a list, so one page describes one brand.
	 */
	private BrandBean brand_info;
	private List<CategoryBean> list_category;
	private List<ProductBean> list_product;
	/** 特卖开始显示时间 */
	private long start_time;
	/** 新商品数量  */
	private int new_prod_num;
	/** 商品总数 */
	private int total_prod_num;
	/** 跟踪码 */
	private String trace_code;
	/** 当前活动截止时间 */
	private long end_time;
	/** 顶部Banner图片 */
	private String banner_image;
	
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

	/**
	 * Kept as a long here, while ProductBean stores its own start_time as an int, so a value
	 * copied from this field into a ProductBean needs an explicit cast.
	 */
	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public int getNew_prod_num() {
		return new_prod_num;
	}

	public void setNew_prod_num(int new_prod_num) {
		this.new_prod_num = new_prod_num;
	}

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

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getBanner_image() {
		return banner_image;
	}

	public void setBanner_image(String banner_image) {
		this.banner_image = banner_image;
	}

	public BrandBean getBrand_info() {
		return brand_info;
	}

	public void setBrand_info(BrandBean brand_info) {
		this.brand_info = brand_info;
	}

}
