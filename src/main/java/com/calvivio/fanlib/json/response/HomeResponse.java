/*
 * Home page response grouping four separate lists: banner models, topic models, icon strings and
 * the main HomeModel item list.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.HomeBannerModel;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.model.HomeTopicModel;

import java.util.List;

/**
 * 主页
 */
public class HomeResponse extends BaseResponse {
	public List<HomeBannerModel> banner;
	public List<HomeTopicModel> topic;
	public List<String> icons;
	public List<HomeModel> list;
}
