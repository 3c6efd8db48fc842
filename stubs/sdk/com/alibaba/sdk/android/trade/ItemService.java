// Stand-in for the Alibaba trade (Baichuan) SDK's item service, a purchase service. The item page opens nothing
// and reports onFailure(-1, "not paid"); it never reports a payment by itself. Test hook:
// ItemService.reportPaymentOnNextCall() makes the next showTaokeItemDetailByItemId report onPaySuccess instead.
package com.alibaba.sdk.android.trade;

import java.util.Map;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;

public class ItemService {

	private static boolean payNext;

	/** For tests only: the next item page reports a payment. */
	public static void reportPaymentOnNextCall() {
		payNext = true;
	}

	public void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, UiSettings uiSettings,
			long itemId, int itemType, Map<String, String> exParams, TaokeParams taokeParams) {
		// The callback runs before this call returns; the real service reports only after its item
		// page is left.
		if (payNext) {
			payNext = false;
			callback.onPaySuccess(new TradeResult());
		} else {
			callback.onFailure(-1, "not paid");
		}
	}
}
