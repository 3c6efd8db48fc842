package com.calvivio.fanlib.json.request;

/**
 * 获取手机验证码
 */
public class PhoneCodeRequest extends BaseRequest {
}
