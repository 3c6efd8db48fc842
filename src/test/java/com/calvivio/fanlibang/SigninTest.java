/*
 * Checks the daily sign-in screen against the stub server: the login gate, one award per day, and
 * the button state read from the day's status. signButton opens a fresh UserSigninActivity each
 * time and returns its button, so two buttons can come from two screens open together. The award
 * is checked on the server's side through seedUser's jifenbao, which starts at 320 and gains 5 for
 * each accepted sign-in.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.UserSigninActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daily sign-in: the day's status, signing once, the award shown. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest extends ScreenTestBase {

    static TextView signButton() {
        return (TextView) open(UserSigninActivity.class).findViewById(R.id.signin_sign_btn);
    }

    @Test
    public void signingInAfterTheLoginShowsTheAwardOnceADay() {
        TextView button = signButton();
        Activity signin = (Activity) button.getContext();
        button.performClick();
        assertEquals("您还没有登录，请先登录", toast());
        Intent toLogin = AppRunner.nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login's result code is delivered back to the sign-in screen as if the login page had
        // finished. The screen then reloads the day's status and shows the not-yet-signed text.
        shadowOf(signin).receiveResult(toLogin, shadowOf(logIn(toLogin)).getResultCode(), null);
        AppRunner.settle();
        assertEquals("not signed today", "立即打卡", button.getText().toString());

        button.performClick();
        AppRunner.settle();
        assertEquals("恭喜您，本次打卡获得5个集分宝", toast());
        assertEquals("已打卡", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(320 + 5, seedUser().get("jifenbao").getAsInt());

        TextView again = signButton();
        assertEquals("the day's status", "已打卡", again.getText().toString());
        assertFalse(again.isEnabled());
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        logIn();
        // Both screens load their status before either signs, so the second still shows as
        // signable. Its click is refused by the server with the already-signed toast, the button
        // stays enabled, and the points grow only once.
        TextView first = signButton(), second = signButton();
        first.performClick();
        AppRunner.settle();
        second.performClick();
        AppRunner.settle();
        assertEquals("今天已经打过卡了", toast());
        assertTrue(second.isEnabled());
        assertEquals("one award", 320 + 5, seedUser().get("jifenbao").getAsInt());
    }
}
