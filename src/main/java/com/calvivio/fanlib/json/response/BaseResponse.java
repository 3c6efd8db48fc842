/*
 * Base for parsed server replies: Gson fills status, msg and jump_flag from the top level of the
 * JSON. The transient fields are never read from the JSON; callers set them afterwards, and
 * getResponseCode exposes the HTTP status stored with the object.
 */
package com.calvivio.fanlib.json.response;

/**
 * 所有返回的基类：Gson从返回的顶层读出 status、msg、jump_flag
 */
public class BaseResponse {
	public int status;//1 成功，其他为错误
	public String msg;
	public int jump_flag;//1 用百川打开商品
	// 以下不是返回的字段，Gson不读
	private transient int interfaceNo;
	private transient int responseCode;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setJump_flag(int jump_flag) {
		this.jump_flag = jump_flag;
	}

	public void setInterfaceNo(int interfaceNo) {
		this.interfaceNo = interfaceNo;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
