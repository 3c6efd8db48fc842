package com.calvivio.fanlib.json.response;

/**
 * 反利转账
 */
public class RabateCashResponse extends BaseResponse {
}
