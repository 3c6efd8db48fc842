/*
 * Response holding the keyword strings suggested while a search is being typed.
 */
package com.calvivio.fanlib.json.response;

import java.util.List;

/**
 * 搜索过程返回关键字
 */
public class SearchKeyResponse extends BaseResponse {
	public List<String> list;
}
