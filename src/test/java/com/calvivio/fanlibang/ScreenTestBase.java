/*
 * Base for fanlibang screen tests. ServerTest supplies the stub server, and the @Before here waits
 * for the app's start-up requests before each test. The static helpers act as a user does: open
 * starts a screen, type sets text, and tap clicks and then settles, so the click's requests and
 * started screens are done before the next assertion. logIn chains these on the login page.
 * seedUser reads the first account back from the server's data, so tests can check effects on the
 * server side.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** fanlibang's screens against a fresh stub server, and what a user does on them. */
public abstract class ScreenTestBase extends ServerTest {

    @Before
    public void waitForRequests() throws ReflectiveOperationException {
        StartFanlibang.waitForRequests();
    }

    /** A screen from the intent that the program's navigateTo makes, plus its extras. */
    static Activity open(Class<? extends Activity> screen, Intent extras) {
        // setClass changes the caller's own Intent and keeps its extras; the same object is
        // started.
        return AppRunner.start(extras.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    static Activity open(Class<? extends Activity> screen) {
        return open(screen, new Intent());
    }

    static void assertStarted(Class<? extends Activity> screen) {
        // If no screen was started, nextStarted's result makes getComponent throw instead of
        // failing the assertion.
        assertEquals(screen.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Unlike tap, typing does not settle, since setting text alone sends no request here.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppRunner.settle();
    }

    /** Logs in with the seed account on the login page, as a user does; returns the page. */
    static Activity logIn(Intent loginPage) {
        // The returned login activity lets a caller read its result code and pass it back, as
        // SigninTest does.
        return logIn(loginPage, "fanli", "fanli123");
    }

    static Activity logIn(Intent loginPage, String account, String password) {
        Activity login = AppRunner.start(loginPage);
        type(login, R.id.login_account_et, account);
        type(login, R.id.login_password_et, password);
        tap(login, R.id.login_account_btn);
        return login;
    }

    static void logIn() {
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** A web page's link followed: the url handed to the page's WebViewClient, as the WebView does. */
    static boolean follow(Activity page, String url) {
        WebView web = (WebView) page.findViewById(R.id.webview_default);
        // Calls the WebViewClient directly instead of loading the url, and returns whether the
        // client took the link itself; the settle lets any screen or dialog it opens appear.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        AppRunner.settle();
        return handled;
    }

    static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview_default)).getLastLoadedUrl();
    }

    /** The seed account on the server. */
    static JsonObject seedUser() {
        // The first entry of the server's users array; reading it after an action shows
        // server-side changes such as a jifenbao balance.
        return StubServer.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }
}
