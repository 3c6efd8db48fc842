package com.calvivio.fanlib.json.request;

/**
 *  提交收货确认
 */
public class PunchCardRequest extends BaseRequest {
}
