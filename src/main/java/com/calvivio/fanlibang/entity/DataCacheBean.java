/*
 * Wraps cached data, either a list or a single value, together with a flag, a Bundle of extra data
 * and a creation timestamp. The constructor stamps the time, isInvalid compares the elapsed whole
 * seconds with a five-minute limit, and updateCacheTime restarts that window.
 */
package com.calvivio.fanlibang.entity;

import android.os.Bundle;

import com.ixlefen.base.entity.BaseEntity;

import java.util.List;

/**
 * 数据缓存
 */
public class DataCacheBean<T> extends BaseEntity{
	
	/** 数据缓存标志 */
	private String flag;
	/** 附加数据 */
	private Bundle otherData;
	/** 需要缓存的结果集 */
	private List<T> listData;
	/** 需要缓存的单个数据 */
	private T cacheData;
	/** 缓存有效时间(秒) */
	private final int INVALID_TIME = 5 * 60;
	/** 缓存生成的时间 */
	private long cacheTime;

	public DataCacheBean(){
		cacheTime = System.currentTimeMillis();
	}

	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public Bundle getOtherData() {
		return otherData;
	}
	public void setOtherData(Bundle otherData) {
		this.otherData = otherData;
	}
	public List<T> getListData() {
		return listData;
	}
	public void setListData(List<T> listData) {
		this.listData = listData;
	}
	public boolean isInvalid() {
		// Elapsed milliseconds are truncated to whole seconds before the comparison, so 300,999 ms
		// gives 300 and the entry stays valid, while 301,000 ms gives 301 and it is invalid.
		return ((System.currentTimeMillis() - cacheTime ) / 1000) > INVALID_TIME;
	}
	/**
	 * Resets the validity window without touching the stored data.
	 */
	public void updateCacheTime(){
		cacheTime = System.currentTimeMillis();
	}
	public T getCacheData() {
		return cacheData;
	}
	public void setCacheData(T cacheData) {
		this.cacheData = cacheData;
	}
	
}
