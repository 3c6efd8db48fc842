/*
 * Robolectric tests for the More screen, the daily check-in screen and the invite screen, using
 * LoginTest's static helpers and checking both the screens' texts and the records in
 * StubServer.data. Tests that touch user data log in as "fanli" first. The update test changes the
 * app's reported version and then the server's download config partway through, so its three
 * checks depend on running in that order.
 */
package com.calvivio.fanlib.account;

import static com.calvivio.fanlib.account.LoginTest.click;
import static com.calvivio.fanlib.account.LoginTest.logIn;
import static com.calvivio.fanlib.account.LoginTest.open;
import static com.calvivio.fanlib.account.LoginTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvivio.fanlib.ui.activity.MoreActivity;
import com.calvivio.fanlib.ui.activity.body.PunchCardActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

/** More (update check, cache, switches, about us, FAQ), the daily check-in and the invite page. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends ServerTest {

	@Test
	public void updateCheckSaysLatestOrOffersTheDownload() {
		httpsOnly();
		Activity more = open(MoreActivity.class);
		click(more, R.id.more_update);
		// At first the installed version is not older than the server's, so the check reports the
		// latest version and shows no dialog.
		assertEquals("版本为最新版本！", ShadowToast.getTextOfLatestToast());

		// Lowering the package's versionName to "0.9" makes the next check offer an update; the
		// dialog's ok button must then start a VIEW intent for the server's download link.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionName = "0.9";
		click(more, R.id.more_update);
		assertTrue(AppRunner.texts(more).contains("发现新版，是否更新到新版本?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent download = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://download.rebate-app.example/fanlib.apk", download.getDataString());

		// With the download config emptied, no prompt appears even though the version is still
		// lower.
		StubServer.config("download", "");
		click(more, R.id.more_update);
		assertFalse("no prompt without a download link", AppRunner.texts(more).contains("发现新版，是否更新到新版本?"));
	}

	@Test
	public void cacheCleared() throws Exception {
		Activity more = open(MoreActivity.class);
		File cached = new File(more.getCacheDir(), "img/1.png");
		// Creates a file in a subfolder of the cache dir; the && makes the assertion fail if
		// either step fails, for example when a leftover file makes createNewFile return false.
		assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
		click(more, R.id.more_clean);
		assertFalse(cached.exists());
		assertTrue(AppRunner.texts(more).contains("缓存清理成功"));
	}

	@Test
	public void aboutUsAndFaqShown() {
		Activity more = open(MoreActivity.class);
		click(more, R.id.more_about);
		assertTrue(AppRunner.texts(AppRunner.next()).contains("返利邦：V1.0"));
		click(more, R.id.more_feedback);
		assertTrue(AppRunner.texts(AppRunner.next()).contains("4.什么是集分宝？"));
	}

	@Test
	public void switchesAreStoredAndTheServerToldOfNotify() {
		logIn("fanli", "fanli123");
		Activity more = open(MoreActivity.class);
		click(more, R.id.music_btn);
		// Each tap switches a flag between 1 and 2: one tap from the start gives 2, and a second
		// tap on notify gives 1 again.
		assertEquals(2, UserInfoUtil.getMusicFlag());
		click(more, R.id.notify_btn);
		assertEquals(2, UserInfoUtil.getNotifyFlag());
		// The server's "notify" entry for user 10086 follows the switch, 0 when the flag is 2 and
		// 1 when it is back to 1.
		assertEquals(0, StubServer.data().getAsJsonObject("notify").get("10086").getAsInt());
		click(more, R.id.notify_btn);
		assertEquals(1, UserInfoUtil.getNotifyFlag());
		assertEquals(1, StubServer.data().getAsJsonObject("notify").get("10086").getAsInt());
	}

	@Test
	public void checkInOnceADay() {
		logIn("fanli", "fanli123");
		Activity card = open(PunchCardActivity.class);
		assertTrue(AppRunner.texts(card).contains("今日还有一次打卡机会"));
		click(card, R.id.punch_card_next);
		assertTrue(AppRunner.texts(card).contains("今日已领取5个集分宝"));
		// The check-in adds 5 jifenbao, so the balance goes from 320 to 325.
		assertEquals(325, user(0).get("jifenbao").getAsInt());
		click(card, R.id.punch_card_next);
		assertEquals("亲，您已经打过卡了哟！", ShadowToast.getTextOfLatestToast());

		// A fresh screen reads the day's state again and shows the day as done; tapping its button
		// must leave the balance at 325.
		Activity again = open(PunchCardActivity.class);
		assertTrue(AppRunner.texts(again).contains("已打卡"));
		click(again, R.id.punch_card_next);
		assertEquals(325, user(0).get("jifenbao").getAsInt());
	}

	@Test
	public void invitePageSharesTheUsersLinkAndListsTheInvites() {
		logIn("fanli", "fanli123");
		click(open(PunchCardActivity.class), R.id.invite_rukou);
		Activity invite = AppRunner.next();
		assertTrue(AppRunner.texts(invite).contains("3"));
		click(invite, R.id.invite_bg_next);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_weixin).performClick();
		// ShareSDK keeps the last share params for the platform; the shared url must end with the
		// user's id 10086 after /rf/.
		Platform.ShareParams shared = ShareSDK.getPlatform(invite, Wechat.NAME).getLastShareParams();
		assertEquals("http://wap.rebate-app.example/Help/App/index/rf/10086", ((Wechat.ShareParams) shared).url);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		click(invite, R.id.invite_history);
		// The history button opens a list screen whose rows include the invited user's name.
		assertTrue(AppRunner.texts(AppRunner.next()).contains("小鱼儿"));
	}
}
