/*
 * Holds a share option as two strings, plat and name, plus an int icResid. The only constructor
 * takes all three, so there is no way to create one without arguments.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

public class ShareItemBean extends BaseEntity{
	private String plat;
	private String name;
	private int icResid;
	public ShareItemBean(String plat, String name, int icResid) {
		super();
		this.plat = plat;
		this.name = name;
		this.icResid = icResid;
	}
	public String getPlat() {
		return plat;
	}
	public void setPlat(String plat) {
		this.plat = plat;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIcResid() {
		return icResid;
	}
	public void setIcResid(int icResid) {
		this.icResid = icResid;
	}
}
