package com.calvivio.fanlib.json.response;

/**
 * 获取验证码
 */
public class PhoneCodeResponse extends BaseResponse {
}
