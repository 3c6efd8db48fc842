package com.calvivio.fanlib.json.response;

/**
 * 发送打款验证手机号短信返回信息
 */

public class FwdPhoneResponse extends BaseResponse {
}
