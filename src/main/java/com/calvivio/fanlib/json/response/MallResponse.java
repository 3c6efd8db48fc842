/*
 * Mall front page response holding a list of MallModel entries.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.MallModel;

import java.util.List;

/**
 * 商品区首页
 */
public class MallResponse extends BaseResponse {
	public List<MallModel> list;
}
