/*
 * Base of the request classes, holding a request type and the key name REQUEST_TYPE_KEY;
 * subclasses add public fields for their values.
 */
package com.calvivio.fanlib.json.request;

public class BaseRequest {	
	
	public static final String REQUEST_TYPE_KEY = "request_data_type";
	// 0表示是json数据接收 1表示的是xml数据接收
	public static final int REQUEST_JSON = 0;
	public static final int REQUEST_XML = 1;
	
	/**
	 * Stays 0, which equals REQUEST_JSON, until setRequestType changes it.
	 */
	private int requestType;


	@Override
	public String toString() {
		return "BaseRequest [ version=, requestType="
				+ requestType + "]";
	}

	
	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}


}
