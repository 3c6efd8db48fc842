/*
 * Token refresh response with the update_session integer plus the new token and user fields.
 */
package com.calvivio.fanlib.json.response;

public class UpdateTokenResponse extends BaseResponse {
	public int update_session;
	public String session_token;
	public String username;
	public String avatar;
	public int userid;
}
