/*
 * Invite record response holding a list of InviteInfoModel entries.
 */
package com.calvivio.fanlib.json.response;

import com.calvivio.fanlib.json.model.InviteInfoModel;

import java.util.List;

/**
 * 邀请记录
 */
public class InviteInfoResponse extends BaseResponse {
	public List<InviteInfoModel> list;
}
