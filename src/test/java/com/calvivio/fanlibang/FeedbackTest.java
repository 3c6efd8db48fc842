/*
 * Robolectric tests for FeedbackActivity that count the chat list's adapter items and read the
 * input field after each send. Sent messages are checked against the seed user's "advise" array in
 * StubServer; logIn, open, type, tap, toast and seedUser come from ScreenTestBase. The last test
 * opens the screen with no user logged in and expects the server's refusal text as the toast.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calvivio.fanlibang.ui.FeedbackActivity;
import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** Feedback: the user's conversation loaded, a message sent, an empty message kept back. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ScreenTestBase {

    static int messages(Activity feedback) {
        // Counts adapter items rather than laid-out rows, so messages off screen are counted too.
        return ((RecyclerView) feedback.findViewById(R.id.feedback_chat_list)).getAdapter().getItemCount();
    }

    static String input(Activity feedback) {
        return ((TextView) feedback.findViewById(R.id.feedback_info_et)).getText().toString();
    }

    @Test
    public void theConversationIsLoadedAndAMessageSent() {
        logIn();
        Activity feedback = open(FeedbackActivity.class);
        List<String> shown = AppRunner.texts(feedback);
        // The question must come before the reply in the screen's text order, and the list holds
        // just these 2 messages.
        assertTrue(shown.toString(), shown.indexOf("订单返利什么时候到账？") < shown.indexOf("您好，订单返利一般在确认收货后15天内到账。"));
        assertEquals(2, messages(feedback));

        type(feedback, R.id.feedback_info_et, "集分宝多久到账？");
        tap(feedback, R.id.feedback_send_tv);
        assertEquals("反馈成功", toast());
        // A sent message clears the input and is appended, so 2 becomes 3, and the server records
        // it as the first entry of "advise".
        assertEquals("", input(feedback));
        assertEquals(3, messages(feedback));
        assertTrue(AppRunner.texts(feedback).contains("集分宝多久到账？"));
        assertEquals("集分宝多久到账？", seedUser().getAsJsonArray("advise").get(0).getAsJsonObject()
                .get("message").getAsString());
    }

    @Test
    public void aNewUsersEmptyConversationTakesAFirstMessage() {
        // Logs in as "xinren" through an explicit login intent; that user's conversation starts
        // empty.
        logIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "xinren", "xinren123");
        Activity feedback = open(FeedbackActivity.class);
        assertEquals(0, messages(feedback));
        type(feedback, R.id.feedback_info_et, "第一次反馈");
        tap(feedback, R.id.feedback_send_tv);
        assertEquals("反馈成功", toast());
        assertEquals(1, messages(feedback));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        logIn();
        Activity feedback = open(FeedbackActivity.class);
        tap(feedback, R.id.feedback_send_tv);
        assertEquals("内容不能为空", toast());
        // The empty input is refused before sending, so the send endpoint has no recorded params.
        assertNull(StubServer.lastParams("/v2/feedback/send"));
        assertEquals(2, messages(feedback));
    }

    @Test
    public void aRefusedMessageShowsTheServersReasonAndIsNotAdded() {
        Activity feedback = open(FeedbackActivity.class);
        // Without a user the list is not loaded, so it shows 0 messages.
        assertEquals("no list without a user", 0, messages(feedback));
        type(feedback, R.id.feedback_info_et, "你好");
        tap(feedback, R.id.feedback_send_tv);
        assertEquals("请先登录", toast());
        assertEquals(0, messages(feedback));
        // The refused text stays in the input and is not added to the list.
        assertEquals("你好", input(feedback));
    }
}
