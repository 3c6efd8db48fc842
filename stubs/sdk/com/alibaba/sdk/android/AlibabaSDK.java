// Stand-in for the Alibaba trade (Baichuan) SDK's entry point: init always succeeds, and the one service the
// programs ask for is the item page (see trade.ItemService).
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.trade.ItemService;
import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {

	private static final ItemService itemService = new ItemService();

	public static void asyncInit(Context context, InitResultCallback callback) {
		// onSuccess runs before asyncInit returns; the real SDK calls back later, once its init is
		// done.
		callback.onSuccess();
	}

	public static <T> T getService(Class<T> type) {
		return type == ItemService.class ? type.cast(itemService) : null;
	}
}
