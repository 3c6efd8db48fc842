/*
 * Drives the account screens with helpers shared from LoginTest: logging in, opening a screen,
 * typing, clicking, and reading the code the stub server issued for a phone or e-mail. Tests check
 * what the screens show and, through the stub server's data, what it stored. The binding test must
 * keep its order: Alipay is refused until a phone is bound, and the Alipay code goes to that
 * phone. The private helpers return the second text of the page a row or a commit leads to.
 */
package com.calvivio.fanlib.account;

import static com.calvivio.fanlib.account.LoginTest.click;
import static com.calvivio.fanlib.account.LoginTest.code;
import static com.calvivio.fanlib.account.LoginTest.logIn;
import static com.calvivio.fanlib.account.LoginTest.open;
import static com.calvivio.fanlib.account.LoginTest.type;
import static com.calvivio.fanlib.account.LoginTest.user;
import static com.calvivio.fanlib.account.LoginTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.account.MyCenterActivity;
import com.calvivio.fanlib.ui.activity.account.MySettingActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The user centre, and the account settings with the binding of phone, Alipay and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	@Test
	public void userCentreShowsNameAndBalanceRefreshesTheTokenAndLogsOut() {
		httpsOnly();
		logIn("fanli", "fanli123");
		String token = UserInfoUtil.getToken();
		Activity centre = open(MyCenterActivity.class);
		List<String> texts = AppRunner.texts(centre);
		assertTrue(texts.toString(), texts.contains("省钱达人") && texts.contains("86.5元") && texts.contains("320个"));
		// Opening the centre must replace the login token, and the new token must be a session the
		// server holds.
		assertNotEquals(token, UserInfoUtil.getToken());
		assertTrue(StubServer.data().getAsJsonObject("sessions").has(UserInfoUtil.getToken()));

		click(centre, R.id.my_center_exit);
		// Logging out goes through a confirmation dialog; after OK the user id is 0 and the centre
		// finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, UserInfoUtil.getId());
		assertTrue(centre.isFinishing());
	}

	@Test
	public void loggedOutUserCentreOffersLoginForEveryRow() {
		Activity centre = open(MyCenterActivity.class);
		assertTrue(AppRunner.texts(centre).contains("注册"));
		// With no one logged in, any row (here profit) starts LoginActivity.
		click(centre, R.id.my_center_profit);
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
	}

	@Test
	public void settingsShowTheBoundPageForEachBoundAccount() {
		logIn("fanli", "fanli123");
		Activity settings = open(MySettingActivity.class);
		assertEquals("你已绑定收款邮箱：fanli@mail.example", bound(settings, R.id.my_setting_email));
		assertEquals("你已经绑定手机13800138000", bound(settings, R.id.my_setting_phone));
		assertEquals("你已绑定收款支付宝：fanli@alipay.example", bound(settings, R.id.my_setting_ali));
	}

	@Test
	public void newUserBindsPhoneThenAlipayThenEMailWithTheirCodes() {
		httpsOnly();
		logIn("xinren", "xinren123");
		click(open(MySettingActivity.class), R.id.my_setting_ali);
		assertEquals("请先绑定手机，再绑定支付宝", ShadowToast.getTextOfLatestToast());

		Activity phone = next(MySettingActivity.class, R.id.my_setting_phone);
		type(phone, R.id.bind_phone_num, "13900139000");
		click(phone, R.id.bind_phone_send);
		// A code other than the issued one fails with the code error toast and changes the send
		// button to fetch a new code; the issued code then succeeds.
		type(phone, R.id.bind_phones_code, wrong(code("13900139000")));
		click(phone, R.id.bind_phone_commit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRunner.texts(phone).contains("重新获取验证码"));
		type(phone, R.id.bind_phones_code, code("13900139000"));
		assertEquals("你已经绑定手机13900139000", boundAfter(phone, R.id.bind_phone_commit));

		Activity ali = next(MySettingActivity.class, R.id.my_setting_ali);
		click(ali, R.id.bind_ali_send);
		assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
		type(ali, R.id.bind_ali_account, "xinren@alipay.example");
		type(ali, R.id.bind_ali_name, "李小新");
		// Alipay is confirmed with the code sent to the newly bound phone, not to the Alipay
		// account.
		type(ali, R.id.bind_ali_code, code("13900139000"));
		assertEquals("你已绑定收款支付宝：xinren@alipay.example", boundAfter(ali, R.id.bind_ali_commit));

		Activity email = next(MySettingActivity.class, R.id.my_setting_email);
		type(email, R.id.bind_email_num, "xinren@mail.example");
		click(email, R.id.bind_email_send);
		type(email, R.id.bind_email_code, code("xinren@mail.example"));
		// Changing the address after the code was sent makes the commit refuse it; typing the
		// first address back lets the same code succeed.
		type(email, R.id.bind_email_num, "other@mail.example");
		click(email, R.id.bind_email_commit);
		assertEquals("请确认您的邮箱", ShadowToast.getTextOfLatestToast());
		type(email, R.id.bind_email_num, "xinren@mail.example");
		assertEquals("你已绑定收款邮箱：xinren@mail.example", boundAfter(email, R.id.bind_email_commit));
		// Read from the server's data, so the address was stored there and not only shown.
		assertEquals("xinren@mail.example", user(1).get("email").getAsString());
	}

	/** The screen a tap on a freshly opened screen leads to. */
	static Activity next(Class<? extends Activity> screen, int row) {
		// Opens a fresh instance of the screen, taps the row and returns whatever screen the tap
		// started.
		click(open(screen), row);
		return AppRunner.next();
	}

	private static String bound(Activity settings, int row) {
		click(settings, row);
		// Returns the second text of the page the row opens, which in the asserts above is the
		// line naming the bound account.
		return AppRunner.texts(AppRunner.next()).get(1);
	}

	private static String boundAfter(Activity bind, int commit) {
		click(bind, commit);
		// A successful commit finishes the bind screen and opens the bound page, whose second text
		// is returned.
		assertTrue(bind.isFinishing());
		return AppRunner.texts(AppRunner.next()).get(1);
	}
}
