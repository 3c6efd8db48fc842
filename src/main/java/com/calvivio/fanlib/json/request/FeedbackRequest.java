/*
 * Holds content and connect texts; the constructor takes content first.
 */
package com.calvivio.fanlib.json.request;

/**
 * 提交反馈
 */
public class FeedbackRequest extends BaseRequest{
	public String content;
	public String connect;
	public FeedbackRequest(String content,String connect){
		this.connect = connect;
		this.content = content;
	}
}
