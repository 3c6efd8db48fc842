package com.calvivio.fanlib.json.request;

/**
 * 更新令牌
 */
public class UpdateTokenRequest extends BaseRequest {
	
}
