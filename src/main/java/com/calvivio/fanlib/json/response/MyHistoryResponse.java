/*
 * Browsing history response holding a list of MyHistoryModel records.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.MyHistoryModel;

import java.util.List;

/**
 * 浏览记录
 */
public class MyHistoryResponse extends BaseResponse {
	public List<MyHistoryModel> list;
}
