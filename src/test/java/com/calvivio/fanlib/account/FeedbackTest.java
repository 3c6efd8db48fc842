package com.calvivio.fanlib.account;

import static com.calvivio.fanlib.account.LoginTest.click;
import static com.calvivio.fanlib.account.LoginTest.logIn;
import static com.calvivio.fanlib.account.LoginTest.open;
import static com.calvivio.fanlib.account.LoginTest.type;
import static com.calvivio.fanlib.account.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.calvivio.fanlib.ui.activity.util.FeedbackActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		assertTrue(texts.toString(), sent >= 0 && sent < texts.indexOf("您好，订单返利一般在确认收货后15天内到账。"));
		assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_content)).getText().toString());
		assertEquals("返利到账了，谢谢", user(0).getAsJsonArray("advise").get(0).getAsJsonObject().get("message").getAsString());
	}

	@Test
	public void emptyMessageIsNotSent() {
		Activity feedback = open(FeedbackActivity.class);
		click(feedback, R.id.btn_send);
		assertEquals("您的反馈内容为空！", ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastParams("More/advise"));
	}
}
