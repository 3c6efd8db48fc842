/*
 * Holds a page, a network code and a topic id, set by its constructor in that order.
 */
package com.calvivio.fanlib.json.request;

/**
 * 商品分类
 */
public class TopicRequest extends BaseRequest{
	/** //当前页 */
	public int page;
	/** //4g:4 wifi:2 2.5g:1 */
	public int network;
	/** //专题id */
	public int topic_id;
	public TopicRequest(int page, int network, int topic_id){
		this.page = page;
		this.network = network;
		this.topic_id = topic_id;
	}
}
