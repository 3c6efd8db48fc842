/*
 * Exercises UserCenterActivity, which shows the user's page in a WebView. Logged in, it loads a
 * URL carrying the user id and session token, and its right-most header button opens the settings;
 * logged out, it closes, toasts and starts LoginActivity carrying its own intent to come back to.
 * A third test walks into a sub page and back, checking that the header title and the settings
 * button follow the page shown.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.SettingActivity;
import com.calvivio.fanlibang.ui.UserCenterActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre: the user's own web page, its sub pages, and the way to the settings. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends ScreenTestBase {

    /**
     * The settings button is taken as the last child of the right-hand button row, so another
     * button added after it would be returned instead.
     */
    static View settingButton(Activity center) {
        ViewGroup buttons = (ViewGroup) center.findViewById(R.id.page_right_ll);
        return buttons.getChildAt(buttons.getChildCount() - 1);
    }

    @Test
    public void theUserCentreLoadsTheUsersPageAndOpensTheSettings() {
        logIn();
        Activity center = open(UserCenterActivity.class);
        assertEquals("个人中心", center.getTitle().toString());
        String url = loadedUrl(center);
        // The expected URL: user 10086, a session token of word characters, and any non-empty app
        // name.
        assertTrue(url, url.matches("https://h5\\.shop\\.example/v2/user/index\\?user_id=10086&session_token=\\w+&app_name=.+"));
        settingButton(center).performClick();
        assertStarted(SettingActivity.class);
    }

    @Test
    public void theUserCentreAsksForALoginFirst() {
        Activity center = open(UserCenterActivity.class);
        assertTrue(center.isFinishing());
        assertEquals("您还没有登录，请先登录", toast());
        Intent login = AppRunner.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // logined_intent carries the screen to return to after logging in: the user centre itself.
        assertEquals(UserCenterActivity.class.getName(),
                ((Intent) login.getParcelableExtra("logined_intent")).getComponent().getClassName());
    }

    @Test
    public void aSubPageShowsItsTitleAndBackReturnsToTheCentre() {
        logIn();
        Activity center = open(UserCenterActivity.class);
        WebView web = (WebView) center.findViewById(R.id.webview_default);
        String home = loadedUrl(center);
        // the user follows a link inside the page
        shadowOf(web).pushEntryToHistory(home);
        web.loadUrl("https://h5.shop.example/v2/user/orders");
        shadowOf(web).pushEntryToHistory(loadedUrl(center));
        // The page's title comes with the 返利邦- prefix and the header shows it without: 返利邦-我的订单
        // becomes 我的订单.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "返利邦-我的订单");
        assertEquals("我的订单", center.getTitle().toString());
        // On a sub page the settings button is hidden.
        assertEquals(View.GONE, settingButton(center).getVisibility());

        center.findViewById(R.id.page_back_iv).performClick();
        // Back from a sub page loads the user's page again.
        assertEquals(home, loadedUrl(center));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "返利邦-个人中心");
        // Once the user's page is back, the WebView's history has been cleared and the settings
        // button shows again.
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertEquals("个人中心", center.getTitle().toString());
        assertEquals(View.VISIBLE, settingButton(center).getVisibility());
    }
}
