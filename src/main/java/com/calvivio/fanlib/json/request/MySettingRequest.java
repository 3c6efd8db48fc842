package com.calvivio.fanlib.json.request;

/**
 * 用户设置
 */
public class MySettingRequest extends BaseRequest {
}
