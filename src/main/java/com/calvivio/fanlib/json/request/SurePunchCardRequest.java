package com.calvivio.fanlib.json.request;

/**
 *  补打卡
 */
public class SurePunchCardRequest extends BaseRequest {
}
