/*
 * Holds the version string given to its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 版本更新
 */
public class IsUpdateRequest extends BaseRequest {
	public String version;
	public IsUpdateRequest(String version){
		this.version = version;
	}
}
