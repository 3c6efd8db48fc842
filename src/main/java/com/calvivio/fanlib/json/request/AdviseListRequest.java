/*
 * Adds no fields; carries only the requestType inherited from BaseRequest.
 */
package com.calvivio.fanlib.json.request;

public class AdviseListRequest extends BaseRequest {
	
}
