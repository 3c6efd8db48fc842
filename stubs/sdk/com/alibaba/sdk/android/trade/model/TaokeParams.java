// Stand-in for the Alibaba trade (Baichuan) SDK: the rebate (taoke) ids sent with an item page.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

	public String pid;

	public String unionId;
}
