/*
 * Response to a conversion request, returning the resulting url string.
 */
package com.calvivio.fanlib.json.response;

public class ConvertTaoResponse extends BaseResponse{
	
	public String url;
	
}
