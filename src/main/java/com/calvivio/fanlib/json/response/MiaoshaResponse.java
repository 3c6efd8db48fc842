/*
 * Flash-sale response with a sync time string, dis_type, the countdown_time value and the
 * HomeModel item list.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.HomeModel;

import java.util.List;

/**
 * 秒杀返回
 */
public class MiaoshaResponse extends BaseResponse {
	public String time;//同步时间
	public int dis_type;
	public int countdown_time;//倒计时
	public List<HomeModel> list;
}
