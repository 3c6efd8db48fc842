package com.calvivio.fanlib.json.request;

/**
 * 邀请好友
 */
public class MyInviteRequest extends BaseRequest {
}
