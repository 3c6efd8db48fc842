/*
 * Response payload listing AdviseModel entries in its list field, alongside the BaseResponse
 * fields.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.AdviseModel;

import java.util.List;

public class AdviseListResponse extends BaseResponse {
	public List<AdviseModel> list;
}
