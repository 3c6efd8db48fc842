package com.calvivio.fanlib.json.request;

/**
 * 我的邀请
 */
public class InviteInfoRequest extends BaseRequest {
}
