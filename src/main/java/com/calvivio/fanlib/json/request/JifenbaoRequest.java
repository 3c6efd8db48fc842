/*
 * Holds the jifenbao amount as an int.
 */
package com.calvivio.fanlib.json.request;

/**
 * 积分宝兑换成冰淇淋
 */
public class JifenbaoRequest extends BaseRequest {
	public int jifenbao;
	public JifenbaoRequest(int jifenbao){
		this.jifenbao = jifenbao;
	}
}
