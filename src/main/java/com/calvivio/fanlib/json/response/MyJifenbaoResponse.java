/*
 * Response with integer jifenbao and frozen_jifenbao totals plus a list of MyJifenbaoModel
 * records.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.MyJifenbaoModel;

import java.util.List;

/**
 * 我的集分宝
 */
public class MyJifenbaoResponse extends BaseResponse {
	public int jifenbao;
	public int frozen_jifenbao;
	public List<MyJifenbaoModel> list;
}
