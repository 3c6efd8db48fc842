package com.calvivio.fanlib.json.response;

/**
 * 邮箱验证成功
 */
public class EmailCodeCheckResponse extends BaseResponse {
}
