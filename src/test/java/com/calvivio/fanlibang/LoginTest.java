/*
 * Tests the login screen's account, phone-code and third-party paths against StubServer. After
 * each attempt it checks the toast, whether the screen finished and what LocalDataStore now holds.
 * The helpers open, type, tap, toast, assertStarted, httpsOnly, loadedUrl and follow are not
 * declared here and so come from ScreenTestBase. A phone code is read back from the codes the stub
 * server stored.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.UserInfoBean;
import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.UserCenterActivity;
import com.calvivio.fanlibang.ui.WebThirdLoginActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Login by account, by phone code and through a third party's web page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTestBase {

    /**
     * A login opened with a logined_intent extra must finish with RESULT_OK, store the seed user
     * with a session the stub server knows, and then start the intent it was given.
     */
    @Test
    public void accountLoginStoresTheUserAndOpensTheAskedPage() {
        // as LoginActivity.showPage opens it, for the user centre
        Activity login = logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("logined_intent", new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)));
        assertEquals("登陆成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserInfoBean user = LocalDataStore.getInstance().getUserInfo();
        assertEquals("10086", user.getUserid());
        assertTrue(StubServer.data().getAsJsonObject("sessions").has(user.getSession_token()));
        assertStarted(UserCenterActivity.class);
    }

    /**
     * An empty password is refused before any request is sent. A wrong password gets the server's
     * error, leaves the screen open and logs nobody in.
     */
    @Test
    public void accountLoginRefusesAnEmptyFieldAndAWrongPassword() {
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_account_et, "fanli");
        tap(login, R.id.login_account_btn);
        assertEquals("帐号或密码不能为空", toast());
        assertNull("nothing sent", StubServer.lastParams("/v2/user/login"));

        type(login, R.id.login_password_et, "wrong");
        tap(login, R.id.login_account_btn);
        assertEquals("帐号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(LocalDataStore.getInstance().isLoggedIn());
    }

    /**
     * The code the stub server stored for the seed mobile number when the screen asked for one to
     * be sent.
     */
    static String sentCode() {
        return StubServer.data().getAsJsonObject("codes").get("13800138000").getAsString();
    }

    @Test
    public void phoneLoginWithTheCodeSentToTheMobile() {
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_phone_et, "13800138000");
        tap(login, R.id.login_send_code_tv);
        assertEquals("验证码已发送", toast());
        type(login, R.id.login_code_et, sentCode());
        tap(login, R.id.login_phone_btn);
        assertEquals("登陆成功", toast());
        assertTrue(login.isFinishing());
        assertEquals("10086", LocalDataStore.getInstance().getUserInfo().getUserid());
    }

    /**
     * A number of ten digits fails the local check, so nothing is sent. An unregistered number is
     * refused by the server. An empty code, and the sent code with a 0 added, are both refused.
     */
    @Test
    public void phoneLoginChecksTheNumberAndTheCode() {
        Activity login = open(LoginActivity.class);
        type(login, R.id.login_phone_et, "1380013800");
        tap(login, R.id.login_send_code_tv);
        assertEquals("请输入正确的手机号", toast());
        assertNull("nothing sent", StubServer.lastParams("/v2/user/phoneCode"));

        type(login, R.id.login_phone_et, "13900000000");
        tap(login, R.id.login_send_code_tv);
        assertEquals("该手机号尚未注册", toast());

        type(login, R.id.login_phone_et, "13800138000");
        tap(login, R.id.login_send_code_tv);
        tap(login, R.id.login_phone_btn);
        assertEquals("验证码不能为空", toast());
        type(login, R.id.login_code_et, sentCode() + "0");
        tap(login, R.id.login_phone_btn);
        assertEquals("验证码错误", toast());
        assertFalse(LocalDataStore.getInstance().isLoggedIn());
    }

    @Test
    public void thirdPartyLoginThroughItsWebPage() throws Exception {
        httpsOnly();
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.login_thirdlogin_qq).performClick();
        Intent third = AppRunner.nextStarted();
        Activity web = AppRunner.start(third);
        assertTrue(AppRunner.texts(web).contains("QQ登陆"));

        // the WebView shows the platform's page; the user authorises, and the page goes to its callback, the code followed by more parameters
        String page;
        // The third-party page is fetched over a real connection from the URL the WebView loaded.
        try (InputStream in = new URL(loadedUrl(web)).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The greedy pattern keeps the last href on the page. It is followed with state and lang
        // appended, as the platform's redirect would add them, and follow() must report the link
        // as handled.
        assertTrue(follow(web, "https://mobile.app.example" + page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1") + "&state=qq&lang=zh"));
        assertEquals("10086", LocalDataStore.getInstance().getUserInfo().getUserid());
        assertTrue(web.isFinishing());

        // The web page's result code is handed back to the login screen, which then toasts and
        // finishes.
        shadowOf(login).receiveResult(third, shadowOf(web).getResultCode(), null);
        AppRunner.settle();
        assertEquals("登陆成功", toast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void thirdPartyLoginRefusesAnUnknownPlatformAndAStaleCode() {
        // An unknown platform, weixin, is refused as soon as the page starts.
        Activity web = open(WebThirdLoginActivity.class, new Intent().putExtra("type", "weixin"));
        assertEquals("参数错误", toast());
        assertTrue(web.isFinishing());

        web = open(WebThirdLoginActivity.class, new Intent().putExtra("type", "qq"));
        // A callback carrying code=stale is handled by the page, but the server refuses it, so the
        // page stays open.
        assertTrue(follow(web, "https://mobile.app.example/?g=Api&m=Passport&a=loginThirdCallback&type=qq&code=stale"));
        assertEquals("授权已失效，请重新登录", toast());
        assertFalse(web.isFinishing());
        assertFalse(LocalDataStore.getInstance().isLoggedIn());
    }
}
