package com.calvivio.fanlib.json.response;

/**
 * aps推送
 */
public class ApsResponse extends BaseResponse {

}
