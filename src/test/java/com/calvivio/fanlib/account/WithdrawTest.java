/*
 * Robolectric tests for the money screens reached from the user centre: the rebate and jifenbao
 * lists, their withdrawal screens, withdrawal history, exchange records and orders. Each test logs
 * in first, usually walks from MyCenterActivity through apply and AppRunner.next, and checks both
 * the screen texts and the balances and "withdrawals" records that StubServer.data holds for user
 * 0. The "xinren" account has no payout account bound, so the same path sends it to the settings
 * screen instead.
 */
package com.calvivio.fanlib.account;

import static com.calvivio.fanlib.account.LoginTest.click;
import static com.calvivio.fanlib.account.LoginTest.logIn;
import static com.calvivio.fanlib.account.LoginTest.open;
import static com.calvivio.fanlib.account.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.MyCenterActivity;
import com.calvivio.fanlib.ui.activity.account.MyExchangeActivity;
import com.calvivio.fanlib.ui.activity.account.MyHistoryActivity;
import com.calvivio.fanlib.ui.activity.account.MyOrderActivity;
import com.calvivio.fanlib.ui.activity.account.MySettingActivity;
import com.calvivio.fanlib.ui.activity.account.OrderQuestionActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;


/** My rebate and my jifenbao with their withdrawal requests, the withdrawal history, exchange records and orders. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends ServerTest {

	/** A row of the user centre, then the apply button on the screen it opens; returns that screen. */
	private static Activity apply(int row, int apply) {
		// Opens a new user centre on each call; the list screen is taken before apply is clicked,
		// and whatever apply starts is left for the caller's AppRunner.next.
		click(open(MyCenterActivity.class), row);
		Activity list = AppRunner.next();
		click(list, apply);
		return list;
	}

	@Test
	public void rebateWithdrawnWithoutItsCents() {
		httpsOnly();
		logIn("fanli", "fanli123");
		List<String> profit = AppRunner.texts(apply(R.id.my_center_profit, R.id.my_applyforcash));
		// The list must show the total, a single entry, the entry's type and its amount together,
		// so a partly filled list fails.
		assertTrue(profit.toString(), profit.containsAll(Arrays.asList("86.5元", "12.3元", "天猫订单返利", "5.60元")));
		Activity cash = AppRunner.next();
		assertTrue(AppRunner.texts(cash).contains("fanli@alipay.example"));
		((Spinner) cash.findViewById(R.id.tv_myrebatecash_amount)).setSelection(1);
		AppRunner.settle();
		click(cash, R.id.bt_applyfor);
		assertTrue(AppRunner.texts(AppRunner.next()).contains("您的提现申请已经成功提交"));
		// With 86.5 in the balance, the withdrawal sent is "86.00" and 86.5 − 86.00 leaves 0.5;
		// the 0.001 delta absorbs double rounding.
		assertEquals(0.5, user(0).get("money").getAsDouble(), 0.001);
		assertEquals("86.00", user(0).getAsJsonArray("withdrawals").get(0).getAsJsonObject().get("money").getAsString());
	}

	@Test
	public void jifenbaoWithdrawnInFull() {
		logIn("fanli", "fanli123");
		List<String> jifenbao = AppRunner.texts(apply(R.id.my_center_ali, R.id.bt_mytotal));
		assertTrue(jifenbao.toString(), jifenbao.containsAll(Arrays.asList("320个", "40个", "淘宝订单返集分宝")));
		Activity use = AppRunner.next();
		assertTrue(AppRunner.texts(use).contains("320个"));
		click(use, R.id.bt_applyfor);
		assertTrue(AppRunner.texts(AppRunner.next()).contains("您的提现申请已经成功提交"));
		// The whole 320 is withdrawn, leaving 0, and the record stores "320" as a string.
		assertEquals(0, user(0).get("jifenbao").getAsInt());
		assertEquals("320", user(0).getAsJsonArray("withdrawals").get(0).getAsJsonObject().get("jifenbao").getAsString());
	}

	@Test
	public void rebateWithdrawalWithoutNetworkSaysSoAndLeavesTheScreenFree() {
		logIn("fanli", "fanli123");
		apply(R.id.my_center_profit, R.id.my_applyforcash);
		Activity cash = AppRunner.next();
		ConnectivityManager network = (ConnectivityManager) cash.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, the apply tap must show the network toast, close the progress dialog and leave
		// the balance at 86.5.
		shadowOf(network).setActiveNetworkInfo(null);
		click(cash, R.id.bt_applyfor);
		assertEquals("未连接网络，请检查网络设置，连接网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(((BaseActivity) cash).pd.isShowing());
		assertEquals(86.5, user(0).get("money").getAsDouble(), 0.001);
	}

	@Test
	public void withdrawalNeedsABoundAlipayAccount() {
		logIn("xinren", "xinren123");
		apply(R.id.my_center_profit, R.id.my_applyforcash);
		// An account with no payout account bound is sent to MySettingActivity with a toast
		// instead of a withdrawal screen.
		assertTrue(AppRunner.next() instanceof MySettingActivity);
		assertEquals("亲，请设置收款支付宝后提现", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withdrawalHistoryByTab() {
		logIn("fanli", "fanli123");
		Activity history = open(MyHistoryActivity.class);
		assertTrue(AppRunner.texts(history).contains("50.00"));
		click(history, R.id.total_rebate_record);
		assertTrue(AppRunner.texts(history).contains("100"));
		// Switching tabs must replace the rows, not add to them, so the first tab's "50.00"
		// disappears.
		assertFalse(AppRunner.texts(history).contains("50.00"));
	}

	@Test
	public void exchangeRecordsByTab() {
		logIn("fanli", "fanli123");
		Activity exchange = open(MyExchangeActivity.class);
		assertTrue(AppRunner.texts(exchange).contains("10元话费"));
		click(exchange, R.id.convertrecord_reject);
		assertTrue(AppRunner.texts(exchange).contains("5元话费"));
	}

	/** The first order's state, as the user reads it, and its colour. */
	private static void assertState(Activity orders, ListView list, String text, int color) {
		// Builds row 0 straight from the adapter with no convert view, so the check needs no
		// layout pass.
		TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rebate_state);
		assertEquals(text, state.getText().toString());
		// getColor resolves the resource to a colour value, which is what getCurrentTextColor
		// returns.
		assertEquals(orders.getResources().getColor(color), state.getCurrentTextColor());
	}

	@Test
	public void orderNumberCopiedFromItsPopupAndHelpPageOpened() {
		logIn("fanli", "fanli123");
		Activity orders = open(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_myorder);
		assertEquals(3, list.getCount());
		// Calls the long-click listener directly for row 0; the popup is then found as the
		// application shadow's latest popup window.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_ll1).performClick();
		assertEquals("订单号已经复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("7420150610001", clip.getPrimaryClip().getItemAt(0).getText().toString());

		assertState(orders, list, "已结算", R.color.text_color_orange);
		click(orders, R.id.myorder_sc);
		// After the filter tab the list holds one order, whose state is shown in grey.
		assertEquals(1, list.getCount());
		assertState(orders, list, "无效订单", R.color.grey);

		click(orders, R.id.my_order_question);
		assertTrue(AppRunner.texts(AppRunner.next()).contains("订单问题"));
	}
}
