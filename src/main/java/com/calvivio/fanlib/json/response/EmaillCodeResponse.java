/*
 * Email code response that has only the fields inherited from BaseResponse.
 */
package com.calvivio.fanlib.json.response;

public class EmaillCodeResponse extends BaseResponse {
}
