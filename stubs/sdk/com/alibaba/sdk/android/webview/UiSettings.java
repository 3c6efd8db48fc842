// Stand-in for the Alibaba trade (Baichuan) SDK: the item page's look (the programs keep its defaults).
package com.alibaba.sdk.android.webview;

public class UiSettings {
}
