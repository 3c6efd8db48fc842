package com.calvivio.fanlib.json.response;

/**
 * 验证手机号对应验证码
 */
public class MobileCodeCheckResponse extends BaseResponse {
}
