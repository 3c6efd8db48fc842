/*
 * Search result response with keyword, search_url, trace_code, an integer skin and the list of
 * SearchModel results.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.SearchModel;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResponse extends BaseResponse {
	
	public String keyword;
	public String search_url;
	public String trace_code;
	public int skin;
	public List<SearchModel> list;
	
}
