/*
 * My exchanges response holding a list of MyExchangeModel records.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.MyExchangeModel;

import java.util.List;

/**
 * 我的兑换
 */
public class MyExchangeResponse extends BaseResponse {
	public List<MyExchangeModel> list;
}
