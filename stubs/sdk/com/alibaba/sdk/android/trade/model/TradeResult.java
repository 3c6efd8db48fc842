// Stand-in for the Alibaba trade (Baichuan) SDK: the result of a paid purchase (the programs read nothing from it).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
