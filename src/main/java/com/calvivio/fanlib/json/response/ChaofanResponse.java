/*
 * Response carrying a banner string and a list of ChaofanModel items.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.ChaofanModel;

import java.util.List;

/**
 * 超返
 */
public class ChaofanResponse extends BaseResponse {
	public String banner;
	public List<ChaofanModel> list;
}
