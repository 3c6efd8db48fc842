/*
 * Email-binding response that adds no fields to BaseResponse.
 */
package com.calvivio.fanlib.json.response;

public class EmailBindResponse extends BaseResponse {
}
