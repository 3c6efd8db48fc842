/*
 * Third-party login response carrying the same user fields as LoginReponse.
 */
package com.calvivio.fanlib.json.response;

public class ThirdLoginResponse extends BaseResponse {

	/**
	 * 用户信息，包含下列字段：
		userid:用户ID，
		username:用户名，
		session_token:令牌，　avatar:头像
	 */
	
	public String username;
	public String session_token;
	public String avatar;
	public int userid;
}
