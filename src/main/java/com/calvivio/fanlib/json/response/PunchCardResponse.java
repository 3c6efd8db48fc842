/*
 * Response carrying the jifenbao integer returned for a punch-card request.
 */
package com.calvivio.fanlib.json.response;

public class PunchCardResponse extends BaseResponse
{

    public int jifenbao;

}
