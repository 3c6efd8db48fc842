/*
 * Update information response with a version string, a download location and description text.
 */
package com.calvivio.fanlib.json.response;

/**
 * 更新信息
 */
public class IsUpdateResponse extends BaseResponse {
	public String version;
	public String download;
	public String description;
	
}
