/*
 * Response type with no fields beyond those of BaseResponse.
 */
package com.calvivio.fanlib.json.response;

public class JifenbaoResponse extends BaseResponse {
	
}
