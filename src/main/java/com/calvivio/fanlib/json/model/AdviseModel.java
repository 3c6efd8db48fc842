/*
 * Public-field holder for a suggestion entry; JsonUtil.getObject matches JSON keys to field names.
 */
package com.calvivio.fanlib.json.model;

/**
 * 建议
 */
public class AdviseModel {
	public String datetime;
	public int type;
	public String message;
}
