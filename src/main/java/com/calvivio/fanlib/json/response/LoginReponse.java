/*
 * Login response giving the username, session token, avatar and numeric user id.
 */
package com.calvivio.fanlib.json.response;

public class LoginReponse extends BaseResponse{

	public String username;
	public String session_token;
	public String avatar;
	public int userid;
	
}
