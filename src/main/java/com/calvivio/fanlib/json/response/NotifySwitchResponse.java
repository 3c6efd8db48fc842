package com.calvivio.fanlib.json.response;

/**
 * 通知开关接口
 */
public class NotifySwitchResponse extends BaseResponse {

}
