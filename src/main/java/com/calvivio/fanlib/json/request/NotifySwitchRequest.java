/*
 * Holds the switch status given to its constructor.
 */
package com.calvivio.fanlib.json.request;

/**
 * 闹钟提醒开关
 */
public class NotifySwitchRequest extends BaseRequest { 
	public int status; //开关 “1”为开， “0”为关
	public NotifySwitchRequest(int status){
		this.status = status;
	}
}
