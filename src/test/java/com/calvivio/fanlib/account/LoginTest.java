/*
 * Robolectric tests that drive the account screens through their views against StubServer: login,
 * third-party login reached from the register screen, and password recovery by e-mail and by
 * phone. The static helpers open, type, click, logIn and user are also used by MoreTest and
 * WithdrawTest. Every click is followed by AppRunner.settle, so each later assertion reads the
 * toasts, UserInfoUtil and StubServer.data only after that call. The recovery tests take each
 * newly started screen from AppRunner.next, so recovery and setPassword must be called in the
 * order the screens appear.
 */
package com.calvivio.fanlib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.FwdEmailActivity;
import com.calvivio.fanlib.ui.activity.account.FwdPhoneActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.account.RegisterActivity;
import com.calvivio.fanlib.ui.activity.body.WebThirdLoginActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import stubserver.StubServer;

/** Login, third-party login from the register page, and password recovery by e-mail and by phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

	/** A screen started the way the program starts it. */
	static Activity open(Class<? extends Activity> screen) {
		// The intent names only the screen class and carries no extras; screens that need extras
		// are started with their own intent instead.
		return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Logs in through the login screen, as the screens that need a user send one there. */
	static Activity logIn(String account, String password) {
		// Each call opens a new login screen, so a test that logs in twice works with two screens;
		// the returned one is the screen a test checks with isFinishing or types into again.
		Activity login = open(LoginActivity.class);
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, password);
		click(login, R.id.login_commit);
		return login;
	}

	/**
	 * The cast means id must name an EditText on that screen, or the test ends with a
	 * ClassCastException.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Settling after every click means callers assert after AppRunner.settle has run, not
		// straight after the click listener returns.
		AppRunner.settle();
	}

	/** A page as the program's web view gets it from the server. */
	static String page(String url) throws Exception {
		// Reads the URL the web view was given, so the test sees the same page body the screen
		// would load.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty page throws NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	/** The code the server sent to the address (the SMS or mail the user reads). */
	static String code(String address) {
		// The key is the exact address string; for an address the server never sent to, get
		// returns null and getAsString throws a NullPointerException.
		return StubServer.data().getAsJsonObject("codes").get(address).getAsString();
	}

	static String wrong(String code) {
		// Only the first character changes, so the result has the length of a real code but never
		// equals it: "123456" becomes "223456" and "523456" becomes "123456". An empty code throws
		// on substring(1).
		return (code.startsWith("1") ? "2" : "1") + code.substring(1);
	}

	static JsonObject user(int index) {
		// Returns the server's live record, so balances read after a request show what that
		// request changed; tests that log in as "fanli" read that user at index 0.
		return StubServer.data().getAsJsonArray("users").get(index).getAsJsonObject();
	}

	@Test
	public void loginStoresTheSessionAndLeaves() {
		httpsOnly();
		Activity login = logIn("fanli", "fanli123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(10086, UserInfoUtil.getId());
		assertEquals("省钱达人", UserInfoUtil.getAccount());
		// The stored token must be a key of the server's "sessions", which proves the app kept the
		// token the server issued.
		assertTrue(StubServer.data().getAsJsonObject("sessions").has(UserInfoUtil.getToken()));
		assertTrue(login.isFinishing());
		// Checks every log line captured during the test for the token; String.valueOf turns a
		// null message into "null", so contains cannot throw.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse("the session token is not logged: " + line.msg, String.valueOf(line.msg).contains(UserInfoUtil.getToken()));
		}
	}

	@Test
	public void emptyFieldsAreNotSentAndAWrongPasswordIsRefused() {
		Activity login = logIn("fanli", "");
		assertEquals("账号或密码为空！", ShadowToast.getTextOfLatestToast());
		// The empty password must stop the request before it is sent, so no params are recorded
		// for the login endpoint.
		assertNull(StubServer.lastParams("Passport/loginNormal"));

		type(login, R.id.login_password, "wrong");
		click(login, R.id.login_commit);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserInfoUtil.getId());
		// The refused login clears the password field and leaves id 0, so no user is left behind
		// on the same screen.
		assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void loginWithoutNetworkSaysSoAndStaysLoggedOut() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the connectivity check sees as offline; the progress
		// dialog pd must not be left showing when the request never starts.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity login = logIn("fanli", "fanli123");
		assertEquals("未连接网络，请检查网络设置，连接网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(((BaseActivity) login).pd.isShowing());
		assertEquals(0, UserInfoUtil.getId());
	}

	@Test
	public void registerPageLogsInThroughTheThirdPartyPage() throws Exception {
		httpsOnly();
		click(open(RegisterActivity.class), R.id.register_qq);
		Activity third = AppRunner.next();
		WebView web = (WebView) third.findViewById(R.id.web_news);
		String loginPage = shadowOf(web).getLastLoadedUrl();
		// The last loaded URL is the third-party login page, and its query must end with the type
		// of the button tapped.
		assertTrue(loginPage, loginPage.endsWith("a=loginThird&type=qq"));
		// the user taps the page's link, which leads to the callback with its code
		String link = page(loginPage).replaceAll("(?s).*href=\"/([^\"]*)\".*", "$1");
		String callback = loginPage.replaceAll("/\\?.*", "/") + link.replace("&amp;", "&");
		// Calls the client as the web view would on navigation, so the screen handles the callback
		// without a real page load.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		AppRunner.settle();
		assertEquals("qq", StubServer.lastParams("Passport/loginThirdCallback").get("type"));
		assertEquals(10086, UserInfoUtil.getId());
		assertTrue(third.isFinishing());

		// the same code a second time is refused
		UserInfoUtil.cleanUser();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		AppRunner.settle();
		assertEquals("授权已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(((BaseActivity) third).pd.isShowing());
		assertEquals(0, UserInfoUtil.getId());
	}

	/** Leaving the third-party page mid-way and coming back keeps the user's place; a callback with more parameters after the code logs in. */
	@Test
	public void thirdPartyPageKeepsItsPlaceAndReadsTheCodeAlone() throws Exception {
		click(open(RegisterActivity.class), R.id.register_sina);
		// Built through ActivityController from the intent the register screen started, so the
		// test holds the controller and can drive pause, stop, restart and resume on it.
		ActivityController<WebThirdLoginActivity> third = Robolectric.buildActivity(WebThirdLoginActivity.class, AppRunner.nextStarted()).setup();
		WebView web = (WebView) third.get().findViewById(R.id.web_news);
		String loginPage = shadowOf(web).getLastLoadedUrl();
		String provider = "http://open.weibo.example/oauth2/authorize?display=mobile";
		// The provider URL is fed in as a navigation; after the full stop-and-restart cycle, the
		// web view's last URL must still be that page and not the login page reloaded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, provider);
		third.pause().stop().restart().start().resume();
		assertEquals(provider, shadowOf(web).getLastLoadedUrl());

		String link = page(loginPage).replaceAll("(?s).*href=\"/([^\"]*)\".*", "$1");
		// The extra parameters follow the code; the server must still get only the code itself.
		String callback = loginPage.replaceAll("/\\?.*", "/") + link.replace("&amp;", "&") + "&state=fanli&from=weibo";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		AppRunner.settle();
		// The greedy .*&code= drops everything up to the last "&code=" in the link, so
		// "p?type=x&code=ab12" gives "ab12", without the extra parameters added after it.
		assertEquals(link.replaceAll(".*&code=", ""), StubServer.lastParams("Passport/loginThirdCallback").get("code"));
		assertEquals(10086, UserInfoUtil.getId());
	}

	@Test
	public void passwordRecoveredByEMailWithTheCodeFromTheMailbox() throws Exception {
		// The forgot-password link opens the choice screen that recovery takes with
		// AppRunner.next.
		click(open(LoginActivity.class), R.id.login_fwd);
		Activity byEMail = recovery(R.id.fwd_eamil, R.id.fwd_email_text, "fanli@mail.example", R.id.fwd_email_commit);
		Activity result = AppRunner.next();
		assertTrue(byEMail.isFinishing());
		// The result screen names the address, and its web button opens the mailbox page that
		// holds the code.
		assertTrue(AppRunner.texts(result).contains("验证码已发送至：fanli@mail.example"));
		click(result, R.id.email_result_web);
		WebView mailbox = (WebView) AppRunner.next().findViewById(R.id.web_email);
		// Takes the six digits after the label; if the page lacks them, replaceAll returns the
		// page unchanged and the later steps fail.
		String code = page(shadowOf(mailbox).getLastLoadedUrl()).replaceAll("(?s).*您的验证码：(\\d{6}).*", "$1");
		// Five digits (the code without its first character) must be refused locally, without a
		// request.
		type(result, R.id.email_result_code, code.substring(1));
		click(result, R.id.email_result_commit);
		assertEquals("你输入有误！", ShadowToast.getTextOfLatestToast());
		assertFalse("no request, no progress left showing", ((BaseActivity) result).pd.isShowing());
		type(result, R.id.email_result_code, code);
		click(result, R.id.email_result_commit);
		setPassword(AppRunner.next());
	}

	@Test
	public void passwordRecoveredByPhoneAfterAWrongCodeIsRefused() {
		httpsOnly();
		click(open(LoginActivity.class), R.id.login_fwd);
		recovery(R.id.fwd_phone, R.id.fwd_phone_content, "13800138000", R.id.fwd_phone_commit);
		Activity result = AppRunner.next();
		// the countdown over, a resend without network fails and may be tapped again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		ConnectivityManager network = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeping the current NetworkInfo lets the test put the same network back after the
		// offline attempt.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		click(result, R.id.phone_result_send);
		assertEquals("未连接网络，请检查网络设置，连接网络！", ShadowToast.getTextOfLatestToast());
		// The failed resend must leave the button clickable, or the next tap with the network back
		// would do nothing.
		assertTrue(result.findViewById(R.id.phone_result_send).isClickable());
		shadowOf(network).setActiveNetworkInfo(online);
		click(result, R.id.phone_result_send);
		assertEquals("验证码已发送至13800138000", ShadowToast.getTextOfLatestToast());

		type(result, R.id.phone_result_code, wrong(code("13800138000")));
		click(result, R.id.phone_result_commit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A null nextStarted shows that the refused code started no screen.
		assertNull(AppRunner.nextStarted());

		type(result, R.id.phone_result_code, code("13800138000"));
		click(result, R.id.phone_result_commit);
		Activity set = AppRunner.next();
		type(set, R.id.set_password1, "newpass123");
		// The two passwords differ by one character, so the set screen must refuse them before
		// setPassword enters matching ones.
		type(set, R.id.set_password2, "newpass12");
		click(set, R.id.set_passwords_commit);
		assertEquals("请核实两次密码的是否一致或长度", ShadowToast.getTextOfLatestToast());
		setPassword(set);
	}

	@Test
	public void recoveryRefusesAMalformedAddress() {
		// Opened directly, without going through login; the phone number below has ten digits, one
		// fewer than the eleven-digit number that succeeds above.
		Activity byEMail = open(FwdEmailActivity.class);
		type(byEMail, R.id.fwd_email_text, "fanli");
		click(byEMail, R.id.fwd_email_commit);
		assertEquals("邮箱格式不正确或为空！", ShadowToast.getTextOfLatestToast());
		Activity byPhone = open(FwdPhoneActivity.class);
		type(byPhone, R.id.fwd_phone_content, "1380013800");
		click(byPhone, R.id.fwd_phone_commit);
		assertEquals("手机格式不正确或为空！", ShadowToast.getTextOfLatestToast());
		// Both endpoint records stay null, so neither format check sent anything.
		assertNull(StubServer.lastParams("Passport/sendEmailCode"));
		assertNull(StubServer.lastParams("Passport/sendMobileCode"));
	}

	/** From the recovery choice: the address typed and sent. */
	private static Activity recovery(int choice, int field, String address, int commit) {
		// Takes the choice screen that login_fwd started, taps the e-mail or phone choice, and
		// fills in the screen that opens; whatever the commit starts is left for the caller's next
		// AppRunner.next.
		click(AppRunner.next(), choice);
		Activity screen = AppRunner.next();
		type(screen, field, address);
		click(screen, commit);
		return screen;
	}

	/** A new password set, then a login with it. */
	private static void setPassword(Activity set) {
		type(set, R.id.set_password1, "newpass123");
		type(set, R.id.set_password2, "newpass123");
		click(set, R.id.set_passwords_commit);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		// A fresh login with the new password must give id 10086, which shows the server changed
		// the stored password.
		logIn("fanli", "newpass123");
		assertEquals(10086, UserInfoUtil.getId());
	}
}
