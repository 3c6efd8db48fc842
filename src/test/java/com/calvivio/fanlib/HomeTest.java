/*
 * Robolectric tests that run MainActivity, the home screen, against StubServer and check what it
 * requests, shows and opens. home() starts a new instance through AppRunner on every call, so each
 * call also shows what a fresh launch does with the state left by earlier steps. tap() clicks a
 * view and returns the intent that was started, and screen() reduces that intent to a class name,
 * so most checks compare two strings. titles() reads the product rows the way the adapter draws
 * them. The other test classes reuse home, tap and screen.
 */
package com.calvivio.fanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlib.ui.activity.SearchAcivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.account.MyCenterActivity;
import com.calvivio.fanlib.ui.activity.body.MallActivity;
import com.calvivio.fanlib.ui.activity.body.MiaoshaActivity;
import com.calvivio.fanlib.ui.activity.body.NineActivity;
import com.calvivio.fanlib.ui.activity.body.PunchCardActivity;
import com.calvivio.fanlib.ui.activity.body.RemaiActivity;
import com.calvivio.fanlib.ui.activity.body.ShangxinActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlib.ui.activity.body.YugaoActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home screen: its feed, the saved copy when offline, the update prompt and the two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {
	/**
	 * The text of the update dialog. Tests look for it among the texts on screen to tell whether
	 * the prompt appeared.
	 */
	private static final String PROMPT = "发现新版，是否更新到新版本?";
	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * Each call builds a new MainActivity. The update and push tests depend on this to see what a
	 * second launch does.
	 */
	static MainActivity home() {
		return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** The product titles in the home list, two a row. */
	static String titles(ListView list) {
		StringBuilder out = new StringBuilder();
		// Counting starts after the header views, so the banner header is never read as a product.
		// With 10 products the count is 1 header plus 5 rows, and the loop reads rows 1 to 5.
		for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount(); row++) {
			// A null convertView makes the adapter inflate a fresh row, so the result does not
			// depend on which rows are on screen.
			View view = list.getAdapter().getView(row, null, list);
			out.append(((TextView) view.findViewById(R.id.item_home_info)).getText()).append('|');
			// The second half of a row is read only while it is visible, so a row holding one
			// product adds one title.
			if (view.findViewById(R.id.item_home2).getVisibility() == View.VISIBLE) {
				out.append(((TextView) view.findViewById(R.id.item_home_info2)).getText()).append('|');
			}
		}
		return out.toString();
	}

	/** Taps the view; the intent of the screen it started, or null. */
	static Intent tap(View view) {
		view.performClick();
		// Null when the click started no activity. Tests use this to assert that a tap led
		// nowhere.
		return AppRunner.nextStarted();
	}

	static String screen(Intent intent) {
		// Null passes through, so the result of tap() can be compared with a class name directly.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void feedShowsBannersIconsTopicsAndPagesProducts() {
		MainActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.fragment_conter_list);
		assertEquals("1", StubServer.lastParams("Tao/getHomeList").get("page"));
		// 6 = 1 header + 5 rows of two, which is the 10 products of page 1.
		assertEquals("the header and five rows of two", 6, list.getAdapter().getCount());
		assertTrue(titles(list).startsWith("抽纸 3层120抽×18包|快充数据线 3条装|"));
		assertFalse("no prompt while the version is the latest", AppRunner.texts(home).contains(PROMPT));

		// The pager is the first child of the slideshow view.
		ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.slideshowView)).getChildAt(0);
		assertEquals(3, banners.getAdapter().getCount());
		banners.getChildAt(0).performClick();
		assertEquals("http://huodong.shop.example/Topic/summer", AppRunner.nextStarted().getStringExtra("web_url"));

		// Each icon and topic array lines up by index with its page array. The user is logged out
		// here, so the first icon leads to LoginActivity.
		int[] icons = {R.id.conter_title_item1, R.id.conter_title_item2, R.id.conter_title_item3, R.id.conter_title_item4};
		Class<?>[] iconPages = {LoginActivity.class, SearchAcivity.class, MallActivity.class, MyCenterActivity.class};
		int[] topics = {R.id.home_left_topic, R.id.home_middle_up_topic, R.id.home_right_up_topic, R.id.home_middle_down_topic,
				R.id.home_right_down_topic};
		Class<?>[] topicPages = {MiaoshaActivity.class, NineActivity.class, ShangxinActivity.class, YugaoActivity.class,
				RemaiActivity.class};
		for (int i = 0; i < 4; i++) {
			assertEquals(iconPages[i].getName(), screen(tap(home.findViewById(icons[i]))));
		}
		for (int i = 0; i < 5; i++) {
			assertEquals(topicPages[i].getName(), screen(tap(home.findViewById(topics[i]))));
		}

		// Selecting the last row scrolls to the end, which makes the list ask for the next page.
		// settle() lets that request finish before the count is read.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRunner.settle();
		assertEquals("2", StubServer.lastParams("Tao/getHomeList").get("page"));
		// 6 + 5 new rows = 11.
		assertEquals("page 2 appended", 11, list.getAdapter().getCount());

		// Page 3 adds 5 more rows, making 16, and page 4 comes back empty and adds none. 16 = 1
		// header + 15 rows, which is 30 products.
		for (int next = 3; next <= 4; next++) {
			list.setSelection(list.getAdapter().getCount() - 1);
			AppRunner.settle();
			assertEquals(String.valueOf(next), StubServer.lastParams("Tao/getHomeList").get("page"));
		}
		assertEquals("30 products, then the empty page ends the list", 16, list.getAdapter().getCount());
		// The extra settles give any further load a chance to run, so a fifth request would show
		// up as page "5".
		AppRunner.settle();
		AppRunner.settle();
		assertEquals("no page asked for after the empty one", "4", StubServer.lastParams("Tao/getHomeList").get("page"));
	}

	/** A product opens its page only when logged in (sign-in likewise), and a sold-out one only says so. */
	@Test
	public void productTapNeedsLoginAndSkipsSoldOut() {
		MainActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.fragment_conter_list);
		// Position 1 is the first product row, because position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(LoginActivity.class.getName(), screen(tap(row.findViewById(R.id.item_home1))));

		// The row view is reused after login, so the second tap shows that login is checked at tap
		// time, not when the row is drawn.
		UserInfoUtil.saveUser(10086, "token", "", "fanli");
		Intent page = tap(row.findViewById(R.id.item_home1));
		assertEquals(WebActivity.class.getName(), screen(page));
		assertEquals("520000000014", page.getStringExtra("numIid"));
		assertEquals("206", page.getStringExtra("tcFrom"));
		assertEquals(PunchCardActivity.class.getName(), screen(tap(home.findViewById(R.id.conter_title_item1))));

		// Row 4 holds the product the server marks as sold out. Its tap starts nothing and only
		// shows a toast.
		View soldOutRow = list.getAdapter().getView(4, null, list);
		assertNull(tap(soldOutRow.findViewById(R.id.item_home1)));
		assertEquals(home.getString(R.string.newt_product_over_tip), ShadowToast.getTextOfLatestToast());
	}

	/** What the home list last showed is kept in the database (and its provider) and shown when the server is out of reach. */
	@Test
	public void serverUnreachableShowsTheSavedCopy() {
		// Built with a controller rather than home(), so this first screen can later be taken
		// through pause, stop and destroy. settle() lets page 1 load.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		AppRunner.settle();
		// Destroying the first screen before reading the provider means the query sees what that
		// screen left behind.
		first.pause().stop().destroy();
		Cursor saved = app.getContentResolver().query(Uri.parse("content://com.calvivio.fanlibang.datashare/home_table"),
				new String[]{"title"}, null, null, null);
		// 10 saved rows, which is the whole of page 1.
		assertEquals(10, saved.getCount());
		saved.close();

		// Starting and then stopping the server yields a port where nothing listens. Making it the
		// HTTP proxy makes every request fail to connect, while the system still reports a
		// network.
		int port = StubServer.start();
		StubServer.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		MainActivity home = home();
		assertEquals("未连接网络，请检查网络设置，连接网络！", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) home.findViewById(R.id.fragment_conter_list);
		// 6 = 1 header + 5 rows, built from the ten saved products.
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(titles(list).startsWith("抽纸 3层120抽×18包|快充数据线 3条装|"));
	}

	/** A page that fails offline is asked for again once back online. */
	@Test
	public void pageFailedOfflineIsAskedForAgain() {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network so it can be restored later.
		NetworkInfo online = network.getActiveNetworkInfo();
		MainActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.fragment_conter_list);
		// With no active network, the scroll below must not reach the server, so the last page
		// seen stays "1".
		shadowOf(network).setActiveNetworkInfo(null);
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRunner.settle();
		assertEquals("1", StubServer.lastParams("Tao/getHomeList").get("page"));
		shadowOf(network).setActiveNetworkInfo(online);
		// Scrolling to the top and back to the end fires the end-of-list load again.
		list.setSelection(0);
		AppRunner.settle();
		list.setSelection(list.getAdapter().getCount() - 1);
		AppRunner.settle();
		assertEquals("2", StubServer.lastParams("Tao/getHomeList").get("page"));
		// 11 shows page 2 was appended exactly once.
		assertEquals(11, list.getAdapter().getCount());
	}

	/** An older version is offered the download, if there is one; once the user puts it off, home asks no more. */
	@Test
	public void updatePromptOffersDownloadUntilPutOff() {
		// Lowers the installed version name so the app sees itself as older than the server's
		// version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		// An empty download link suppresses the prompt even for an old version. reset() then
		// restores the link.
		StubServer.config("download", "");
		assertFalse("no prompt without a download link", AppRunner.texts(home()).contains(PROMPT));
		StubServer.reset();
		MainActivity home = home();
		assertTrue(AppRunner.texts(home).contains(PROMPT));
		// The OK button starts a VIEW intent on the download link.
		Intent download = tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://download.rebate-app.example/fanlib.apk", download.getDataString());

		// Starting the download does not stop the prompt on the next launch. Only cancel does, and
		// that choice holds for the launch after it.
		home = home();
		assertTrue("still asked after an update was started", AppRunner.texts(home).contains(PROMPT));
		assertNull(tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel)));
		home = home();
		assertFalse(AppRunner.texts(home).contains(PROMPT));
	}

	/** Back shows a hint; a second back within 1.5 s closes home and every other screen. */
	@Test
	public void backTwiceQuicklyExits() throws InterruptedException {
		MainActivity home = home();
		// A second screen is opened so the test can check that exit closes it too.
		Activity search = AppRunner.start(new Intent(app, SearchAcivity.class));
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// 1600 ms is past the 1.5 s window, so the next press counts as a first press again.
		Thread.sleep(1600);
		home.onBackPressed();
		assertFalse("too late: only the hint again", home.isFinishing());
		// This press comes within 1.5 s of the one before, so it exits. settle() lets the other
		// screen's finish go through.
		home.onBackPressed();
		AppRunner.settle();
		assertTrue(home.isFinishing());
		assertTrue(search.isFinishing());
	}
}
