/*
 * Topic response giving a title, a banner string and a list of HomeModel items.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.HomeModel;

import java.util.List;

public class TopicResponse extends BaseResponse {
	
	public String title;
	public String banner;
	public List<HomeModel> list;
}
