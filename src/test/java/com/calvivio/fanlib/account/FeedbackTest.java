/*
 * Tests the feedback screen against the stub server. A logged-in user's earlier replies load, and
 * a sent message appears ahead of them and is stored for that user. An empty message gives a toast
 * and sends no request. For the offline case, the shadow connectivity manager loses its active
 * network before the screen opens and gets it back before sending. The load then fails with a
 * toast, yet a later send still goes through.
 */
package com.calvivio.fanlib.account;

import static com.calvivio.fanlib.account.LoginTest.click;
import static com.calvivio.fanlib.account.LoginTest.logIn;
import static com.calvivio.fanlib.account.LoginTest.open;
import static com.calvivio.fanlib.account.LoginTest.type;
import static com.calvivio.fanlib.account.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.util.FeedbackActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Feedback: the list loaded, a message sent and shown, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

	@Test
	public void messageSentJoinsTheLoadedList() {
		logIn("fanli", "fanli123");
		Activity feedback = open(FeedbackActivity.class);
		assertTrue(AppRunner.texts(feedback).contains("您好，订单返利一般在确认收货后15天内到账。"));
		type(feedback, R.id.feedback_content, "返利到账了，谢谢");
		type(feedback, R.id.feedback_connect, "qq 10000");
		click(feedback, R.id.btn_send);
		List<String> texts = AppRunner.texts(feedback);
		int sent = texts.indexOf("返利到账了，谢谢");
		// The sent text must come before the loaded reply among the screen's texts, so the new
		// message is listed first.
		assertTrue(texts.toString(), sent >= 0 && sent < texts.indexOf("您好，订单返利一般在确认收货后15天内到账。"));
		// The input is cleared after a successful send.
		assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_content)).getText().toString());
		assertEquals("返利到账了，谢谢", user(0).getAsJsonArray("advise").get(0).getAsJsonObject().get("message").getAsString());
	}

	/** The list did not load (no network): the screen is not left loading, and a message sent later still shows. */
	@Test
	public void messageSentAfterTheListFailedToLoad() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back before the send.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Activity feedback = open(FeedbackActivity.class);
		assertEquals("未连接网络，请检查网络设置，连接网络！", ShadowToast.getTextOfLatestToast());
		assertFalse(((BaseActivity) feedback).pd.isShowing());

		shadowOf(network).setActiveNetworkInfo(online);
		type(feedback, R.id.feedback_content, "返利到账了，谢谢");
		click(feedback, R.id.btn_send);
		assertTrue(AppRunner.texts(feedback).contains("返利到账了，谢谢"));
		// The message reaches More/advise as its content parameter.
		assertEquals("返利到账了，谢谢", StubServer.lastParams("More/advise").get("content"));
	}

	@Test
	public void emptyMessageIsNotSent() {
		Activity feedback = open(FeedbackActivity.class);
		click(feedback, R.id.btn_send);
		assertEquals("您的反馈内容为空！", ShadowToast.getTextOfLatestToast());
		// A null from lastParams means More/advise was never requested.
		assertNull(StubServer.lastParams("More/advise"));
	}
}
