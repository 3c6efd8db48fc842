/*
 * Robolectric tests of how the app handles Getui push broadcasts. Each broadcast is sent straight
 * to PushDemoReceiver and run to completion. The tests then check what the server recorded under
 * "aps", what UserInfoUtil stored, and which screen the next home launch opens.
 */
package com.calvivio.fanlib;

import static com.calvivio.fanlib.HomeTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.calvivio.fanlib.receiver.PushDemoReceiver;
import com.calvivio.fanlib.ui.activity.body.MiaoshaActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Getui push: the client id registered with the server, and the page a push names opened with home. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

	/** A broadcast from the push service, as its receiver reads it. */
	private static void push(Intent extras) {
		Context app = RuntimeEnvironment.getApplication();
		// setClass makes the broadcast explicit, so it reaches the receiver without a filter.
		// settle() runs the receiver and any request it makes.
		app.sendBroadcast(extras.setClass(app, PushDemoReceiver.class));
		AppRunner.settle();
	}

	private static String registered() {
		// Every registration the server has recorded, as JSON. It reads "[]" after reset().
		return StubServer.data().getAsJsonArray("aps").toString();
	}

	@Test
	public void clientIdIsSentToTheServerOnce() {
		httpsOnly();
		HomeTest.home();
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1"));
		// Nobody is logged in, so userid is 0, and imei is empty.
		assertEquals("[{\"client_id\":\"cid-1\",\"imei\":\"\",\"userid\":0}]", registered());
		assertEquals("cid-1", UserInfoUtil.getClientid());

		// Clearing the server's records means only the sends below can show up. The id the app
		// stored is kept.
		StubServer.reset();
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1"));
		push(new Intent().putExtra("action", 10002).putExtra("clientid", ""));
		assertEquals("the same id is not sent again, an empty one not at all", "[]", registered());
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-2"));
		assertEquals("cid-2", StubServer.lastParams("User/saveAps").get("client_id"));
	}

	/** The page a push message names opens once, when home opens; an unknown name opens nothing. */
	@Test
	public void pushedPageOpensWithHomeOnce() {
		// The payload arrives before home opens, and the page it names opens at that launch.
		push(new Intent().putExtra("action", 10001).putExtra("payload", "miaoshapage".getBytes()));
		HomeTest.home();
		Intent page = AppRunner.nextStarted();
		assertEquals(MiaoshaActivity.class.getName(), screen(page));
		assertEquals("限时秒杀", page.getStringExtra("title"));
		// The second launch opens nothing, so the named page is used only once.
		HomeTest.home();
		assertNull(AppRunner.nextStarted());

		push(new Intent().putExtra("action", 10001).putExtra("payload", "nosuchpage".getBytes()));
		HomeTest.home();
		assertNull(AppRunner.nextStarted());
		// An unknown name opens nothing and leaves this value empty.
		assertEquals("", UserInfoUtil.getGetuiCommission());
	}
}
