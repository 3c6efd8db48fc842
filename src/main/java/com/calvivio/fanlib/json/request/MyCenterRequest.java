package com.calvivio.fanlib.json.request;

/**
 * 个人中心
 */
public class MyCenterRequest extends BaseRequest {
}
