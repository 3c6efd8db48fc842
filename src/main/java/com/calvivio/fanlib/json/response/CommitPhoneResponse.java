/*
 * Response for committing a phone number; it adds no fields beyond BaseResponse.
 */
package com.calvivio.fanlib.json.response;

public class CommitPhoneResponse extends BaseResponse {
}
