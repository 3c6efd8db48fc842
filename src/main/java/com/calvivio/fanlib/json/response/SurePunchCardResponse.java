/*
 * Response carrying the jifenbao integer after a punch card is confirmed.
 */
package com.calvivio.fanlib.json.response;

public class SurePunchCardResponse extends BaseResponse
{
    public int jifenbao;
}
