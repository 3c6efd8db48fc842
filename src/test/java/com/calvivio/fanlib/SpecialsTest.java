/*
 * Drives the product list screens under Robolectric against a stub server. Each test starts a
 * screen with one intent extra and lets the main thread settle. It then checks two things: the
 * request parameters the stub server recorded for an endpoint, and the texts the screen shows.
 * Static helpers for opening, logging in, tapping, dragging and reading screens are shared by the
 * tests; tap and drag settle on their own, so asserts right after them see the loaded result.
 * Paging tests lower the server's page size first, so a short list spans several pages. Reminder
 * tests log in first, because a logged-out tap goes to the login screen.
 */
package com.calvivio.fanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.body.ChaofanActivity;
import com.calvivio.fanlib.ui.activity.body.EnjoyActivity;
import com.calvivio.fanlib.ui.activity.body.MallActivity;
import com.calvivio.fanlib.ui.activity.body.MiaoshaActivity;
import com.calvivio.fanlib.ui.activity.body.NineActivity;
import com.calvivio.fanlib.ui.activity.body.RemaiActivity;
import com.calvivio.fanlib.ui.activity.body.ShangxinActivity;
import com.calvivio.fanlib.ui.activity.body.TopicBannerActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.activity.body.YugaoActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The product lists the home screen and the side menu open: specials, 9.9, hot, new, flash sale, super rebate, topic, malls. */
@RunWith(RobolectricTestRunner.class)
public class SpecialsTest extends ServerTest {

	/** A list screen as the home screen or the menu starts it. */
	static Activity open(Class<?> screen, String key, String value) {
		// Builds the intent on the application context with one string extra, such as category or
		// title, and returns the screen AppRunner.start brings up.
		return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
	}

	/** Logs in with the seed account through the login screen. */
	static void login() {
		// Fills in the seed account and presses commit; the settle afterwards lets the login reply
		// be handled before a caller taps anything that needs a logged-in user.
		Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_account)).setText("fanli");
		((EditText) login.findViewById(R.id.login_password)).setText("fanli123");
		login.findViewById(R.id.login_commit).performClick();
		AppRunner.settle();
	}

	/** Taps the item at a position of a list or grid. */
	static void tap(AdapterView<?> list, int position) {
		// getChildAt takes an index among the views on screen, not an adapter position, so the
		// first visible position is subtracted: position 5 with first visible 3 clicks child 2.
		// The position is passed again as the row id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		AppRunner.settle();
	}

	/** A finger drag on the view by dy (up when negative: scrolls a list on), and let go. */
	static void drag(View view, int dy) {
		// All events share the down time t and are spaced 50 ms apart, so the sequence reads as
		// one continuous gesture.
		long t = SystemClock.uptimeMillis();
		// An upward drag starts 10 px above the bottom edge and a downward one 10 px below the
		// top, so the travel stays inside the view; x is the horizontal centre.
		float x = view.getWidth() / 2f, y = dy < 0 ? view.getHeight() - 10 : 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten move steps, each a tenth of dy further: with dy = -600 the finger goes from y-60,
		// y-120 … to y-600.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// The finger is released at the final point a second after the down; the settle lets any
		// page load the drag set off finish.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppRunner.settle();
	}

	/** The title in the grid's first cell. */
	static String firstTitle(Activity screen) {
		// Takes child 0 of nine_grid, which is the first cell on screen rather than necessarily
		// the first item of the adapter.
		View first = ((AdapterView<?>) screen.findViewById(R.id.nine_grid)).getChildAt(0);
		return ((TextView) first.findViewById(R.id.item_center_info)).getText().toString();
	}

	/** Category specials: the menu's category is asked for, sort tabs reorder, the category dialog switches. */
	@Test
	public void enjoySortsAndSwitchesCategory() {
		// Category 10 arrives as the extra and must be sent unchanged; big_category 1 and tc 208
		// are added by the screen itself.
		Activity enjoy = open(EnjoyActivity.class, "category", "10");
		Map<String, String> sent = StubServer.lastParams("Tao/getList");
		assertEquals("10", sent.get("category"));
		assertEquals("1", sent.get("big_category"));
		assertEquals("208", sent.get("tc"));
		assertTrue(AppRunner.texts(enjoy).contains(enjoy.getString(R.string.newt_left_menu_category_baihuo)));
		assertEquals("抽纸 3层120抽×18包", firstTitle(enjoy));

		// The sort tab toggles. The first click sends order_type 2 and puts another product first.
		// The second click sends order_type 3 and brings the original first product back.
		enjoy.findViewById(R.id.nine_title_lin).performClick();
		AppRunner.settle();
		assertEquals("2", StubServer.lastParams("Tao/getList").get("order_type"));
		assertEquals("加厚浴巾 纯棉", firstTitle(enjoy));
		enjoy.findViewById(R.id.nine_title_lin).performClick();
		AppRunner.settle();
		assertEquals("3", StubServer.lastParams("Tao/getList").get("order_type"));
		assertEquals("抽纸 3层120抽×18包", firstTitle(enjoy));

		// The category button shows a dialog. Picking the shoe entry closes it, requests category
		// 7 and retitles the screen. It also replaces the products, so an item of the old category
		// must be gone.
		enjoy.findViewById(R.id.category_tao).performClick();
		Dialog kinds = ShadowDialog.getLatestDialog();
		assertTrue(kinds.isShowing());
		kinds.findViewById(R.id.dialog_kind_enjoy_shoe).performClick();
		AppRunner.settle();
		assertFalse(kinds.isShowing());
		assertEquals("7", StubServer.lastParams("Tao/getList").get("category"));
		assertEquals(enjoy.getString(R.string.newt_left_menu_category_xiebao),
				((TextView) enjoy.findViewById(R.id.category_title)).getText().toString());
		List<String> shown = AppRunner.texts(enjoy);
		assertTrue(shown.contains("女士小白鞋 百搭板鞋") && shown.contains("帆布双肩包 大容量"));
		assertFalse(shown.contains("加厚浴巾 纯棉"));
	}

	/** 9.9: the cheap products of big category 2, pages loading as the grid is scrolled to its end. */
	@Test
	public void nineListsCheapProducts() {
		// With four items a page, the first drag to the end must ask for page 2, and the grid then
		// holds both pages: 4 + 4 = 8.
		StubServer.config("page_size", 4);
		Activity nine = open(NineActivity.class, "title", "9块9包邮");
		assertEquals("207", StubServer.lastParams("Tao/getList").get("tc"));
		assertTrue(AppRunner.texts(nine).containsAll(Arrays.asList("9块9包邮", "快充数据线 3条装", "¥9.90")));
		AdapterView<?> grid = (AdapterView<?>) nine.findViewById(R.id.nine_grid);
		// A negative dy drags upward, scrolling the grid to its end.
		drag(grid, -600);
		assertEquals("2", StubServer.lastParams("Tao/getList").get("page"));
		assertEquals(8, grid.getCount());
	}

	/** Each list's to-top button only scrolls up: the next scroll to the end goes on with the next page, no item twice. */
	@Test
	public void toTopKeepsThePagesLoaded() throws ReflectiveOperationException {
		ShadowChoreographer.setPaused(true); // frames go with the clock, so a smooth scroll to the top ends
		StubServer.config("page_size", 4);
		// Each row holds the screen class, the extra key and value, the endpoint its pages come
		// from, and the id of its scrolling view; super rebate uses its own list id.
		Object[][] lists = {{EnjoyActivity.class, "category", "0", "Tao/getList", R.id.nine_grid},
				{NineActivity.class, "title", "9块9包邮", "Tao/getList", R.id.nine_grid},
				{RemaiActivity.class, "title", "热卖推荐", "Tao/getList", R.id.nine_grid},
				{ShangxinActivity.class, "title", "今日上新", "Tao/getNewList", R.id.nine_grid},
				{YugaoActivity.class, "title", "下期预告", "Tao/getFutureList", R.id.nine_grid},
				{MiaoshaActivity.class, "title", "限时秒杀", "Tao/getMiaoshaList", R.id.nine_grid},
				{ChaofanActivity.class, "title", "超级返利", "Tao/getChaofanList", R.id.chaofan_product_list}};
		for (Object[] list : lists) {
			Activity screen = open((Class<?>) list[0], (String) list[1], (String) list[2]);
			View grid = screen.findViewById((Integer) list[4]);
			// A 2000 px drag passes the first four items, so page 2 is requested.
			drag(grid, -2000);
			assertEquals(list[0].toString(), "2", StubServer.lastParams((String) list[3]).get("page"));
			// After the jump to the top, the next drag to the end must add new items rather than
			// load an already loaded page again.
			screen.findViewById(R.id.nine_to_top).performClick();
			AppRunner.settle();
			drag(grid, -2000);
			List<Object> ids = new ArrayList<Object>();
			// Reads each screen's public mList field by reflection, since the screens share no
			// list type, and collects every item's public num_iid.
			for (Object item : (List<?>) ((Class<?>) list[0]).getField("mList").get(screen)) {
				ids.add(item.getClass().getField("num_iid").get(item));
			}
			// The set is smaller than the list whenever a num_iid appears twice; the message names
			// the screen and all ids, to show which list failed.
			assertEquals(list[0] + " " + ids, new HashSet<Object>(ids).size(), ids.size());
		}
	}

	/** Hot sellers: products of biz_type 1. */
	@Test
	public void remaiListsHotSellers() {
		// Hot sellers use the same Tao/getList endpoint as the specials and are told apart by
		// biz_type 1 and tc 213.
		Activity remai = open(RemaiActivity.class, "title", "热卖推荐");
		Map<String, String> sent = StubServer.lastParams("Tao/getList");
		assertEquals("1", sent.get("biz_type"));
		assertEquals("213", sent.get("tc"));
		assertTrue(AppRunner.texts(remai).contains("抽纸 3层120抽×18包"));
	}

	/** New today: the new products only. */
	@Test
	public void shangxinListsNewProducts() {
		// New products have their own endpoint. The specials' first product must not appear,
		// showing this is not the general list.
		Activity shangxin = open(ShangxinActivity.class, "title", "今日上新");
		assertEquals("212", StubServer.lastParams("Tao/getNewList").get("tc"));
		List<String> shown = AppRunner.texts(shangxin);
		assertTrue(shown.contains("哑光口红 持久不脱色"));
		assertFalse(shown.contains("抽纸 3层120抽×18包"));
	}

	/** Malls: all at first, then each tab asks for its mall kind; a tap opens the mall's link. */
	@Test
	public void mallTabsFilterMalls() {
		// With no extras the screen shows all seven malls. The third tab requests cid 12 and
		// narrows the grid to two.
		Activity mall = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MallActivity.class));
		AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.mall_grid);
		assertEquals(7, grid.getCount());
		mall.findViewById(R.id.mall_title3).performClick();
		AppRunner.settle();
		assertEquals("12", StubServer.lastParams("Mall/getList").get("cid"));
		assertEquals(2, grid.getCount());
		assertTrue(AppRunner.texts(mall).contains("最高返7%"));

		// Login comes before the tap; the tap then opens a WebActivity loading the first mall's
		// link.
		login();
		tap(grid, 0);
		Activity web = AppRunner.next();
		assertTrue(web instanceof WebActivity);
		assertEquals("http://fun.rebate-app.example/go/vip", ProductPageTest.loaded(web));
	}

	/** Topic list: its title and products, the next pages as the list is scrolled to its end, and no more after an empty one. */
	@Test
	public void topicPagesToTheEnd() {
		StubServer.config("page_size", 4);
		Activity topic = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TopicBannerActivity.class));
		assertTrue(AppRunner.texts(topic).contains("夏日清凉专场"));
		View list = topic.findViewById(R.id.topic_product_list);
		// Page size 4, three drags. The first two ask for pages 2 and 3. Eight items remain and
		// the last page sent stays 3, so page 3 came back empty and the third drag requested
		// nothing more.
		for (int i = 0; i < 3; i++) {
			drag(list, -2000);
		}
		assertEquals(8, ((TopicBannerActivity) topic).mList.size());
		assertEquals("3", StubServer.lastParams("Tao/getTopicList").get("page"));
	}

	/** Super rebate, opened from home's banner that has no url: a pull reloads the first page in place of what was paged in. */
	@Test
	public void chaofanRefreshesOnPull() {
		StubServer.config("page_size", 4);
		// The slideshow's first child is a ViewPager; its second page is the banner without a url,
		// which opens the super rebate list.
		ViewPager banners = (ViewPager) ((ViewGroup) HomeTest.home().findViewById(R.id.slideshowView)).getChildAt(0);
		banners.getChildAt(1).performClick();
		ChaofanActivity chaofan = AppRunner.next();
		assertTrue("opened from home's banner", AppRunner.texts(chaofan).contains("超级返利"));
		AdapterView<?> list = (AdapterView<?>) chaofan.findViewById(R.id.chaofan_product_list);
		// Selecting the last item keeps paging in until the list holds seven items.
		list.setSelection(list.getCount() - 1);
		AppRunner.settle();
		assertEquals(7, chaofan.mList.size());

		// Resetting the server and lowering the page size to 2 makes a refresh recognisable. After
		// the pull, page 1 is requested and the list holds 2 items instead of the 7 paged in.
		StubServer.reset();
		StubServer.config("page_size", 2);
		// The list goes back to its top before the pull is dragged downward with a positive dy.
		list.setSelection(0);
		AppRunner.settle();
		PullToRefreshView pull = (PullToRefreshView) chaofan.findViewById(R.id.nine_la);
		drag(pull, 400);
		assertEquals("1", StubServer.lastParams("Tao/getChaofanList").get("page"));
		assertEquals(2, chaofan.mList.size());
	}

	/** Flash sale: the session's start and a countdown that ticks each second, until the user leaves the screen. */
	@Test
	public void miaoshaCountsDown() throws InterruptedException {
		// Built through an ActivityController rather than AppRunner.start, so the test can later
		// pause, stop and destroy the screen.
		ActivityController<MiaoshaActivity> screen = Robolectric.buildActivity(MiaoshaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MiaoshaActivity.class).putExtra("title", "限时秒杀")).setup();
		AppRunner.settle();
		Activity miaosha = screen.get();
		assertTrue(AppRunner.texts(miaosha).contains("10:00"));
		TextView countdown = (TextView) miaosha.findViewById(R.id.miaosha_countdown_time);
		// The first wait is for any text at all, which must take the zero-padded hh:mm:ss form.
		// The second wait is for the next change. Such times compare as strings in time order, so
		// a running countdown gives a smaller string.
		String first = ticked(countdown, "");
		assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(first.compareTo(ticked(countdown, first)) > 0);

		// After destroy, the short sleep and the looper idle run any tick already posted. The text
		// must then stay the same through the full three-second wait.
		screen.pause().stop().destroy();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		String left = countdown.getText().toString();
		assertEquals(left, ticked(countdown, left));
	}

	/** Waits (3 s at most) for the main thread to show another text than the old one. */
	static String ticked(TextView view, String old) throws InterruptedException {
		// Up to 30 rounds of 100 ms. Each round sleeps real time, then runs the main looper's due
		// tasks, and the loop stops as soon as the text differs. The text is returned either way,
		// so a caller tells a change from a timeout by comparing.
		for (int i = 0; i < 30 && view.getText().toString().equals(old); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getText().toString();
	}

	/** Upcoming: a tap sets a start reminder, stored and armed; the alarm makes NotifyReceiver post its notification. */
	@Test
	public void yugaoReminderNotifiesAtStart() {
		// Login first, since a logged-out tap opens the login screen instead of setting a
		// reminder.
		login();
		YugaoActivity yugao = (YugaoActivity) open(YugaoActivity.class, "title", "下期预告");
		AdapterView<?> grid = (AdapterView<?>) yugao.findViewById(R.id.nine_grid);
		assertTrue(AppRunner.texts(yugao).contains(yugao.mList.get(0).begin_date + " 开抢"));
		// The time is taken before the tap, so the alarm can be checked against now plus the first
		// item's leave_time in seconds, within 5000 ms.
		long now = System.currentTimeMillis();
		tap(grid, 0);
		// The tap stores the first item's id in the remind_list preference, shows the remind toast
		// and makes the cell's item_tixing mark visible.
		assertTrue(UserInfoUtil.getSharedPreferenceArray("remind_list").contains("520000000007"));
		assertEquals(yugao.getString(R.string.newt_notify_remind), ShadowToast.getTextOfLatestToast());
		assertTrue(grid.getChildAt(0).findViewById(R.id.item_tixing).isShown());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) yugao.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(now + yugao.mList.get(0).leave_time * 1000L, alarm.triggerAtTime, 5000);
		// Position 4 is scrolled into view before the tap. Its reminder must add a second alarm
		// rather than replace the first.
		grid.setSelection(4);
		AppRunner.settle();
		tap(grid, 4);
		assertEquals("one starting a day later has its own alarm beside the first", 2, alarms.getScheduledAlarms().size());
		// Firing the first alarm must post notification 1, with the reminder ticker and a content
		// intent that opens MainActivity.
		alarms.fireAlarm(alarm);
		AppRunner.settle();
		Notification shown = shadowOf((NotificationManager) yugao.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("开抢提醒，您关注的商品即将上线，立即查看！", shown.tickerText.toString());
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** A reminder's second tap takes it back; a tap before login asks for the login. */
	@Test
	public void yugaoReminderTogglesAndNeedsLogin() {
		// Without login, the tap starts LoginActivity and stores nothing.
		YugaoActivity yugao = (YugaoActivity) open(YugaoActivity.class, "title", "下期预告");
		AdapterView<?> grid = (AdapterView<?>) yugao.findViewById(R.id.nine_grid);
		tap(grid, 0);
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		assertFalse(UserInfoUtil.getSharedPreferenceArray("remind_list").contains("520000000007"));

		login();
		// Two taps after login: the first stores the reminder, and the second removes it again
		// with the release toast and hides the mark.
		tap(grid, 0);
		tap(grid, 0);
		assertFalse(UserInfoUtil.getSharedPreferenceArray("remind_list").contains("520000000007"));
		assertEquals(yugao.getString(R.string.newt_notify_remind_release), ShadowToast.getTextOfLatestToast());
		assertFalse(grid.getChildAt(0).findViewById(R.id.item_tixing).isShown());
	}

	/** Flash sale taps by status: sold out says so, one to come gets a reminder button to take it back, and its own alarm. */
	@Test
	public void miaoshaTapFollowsStatus() {
		login();
		MiaoshaActivity miaosha = (MiaoshaActivity) open(MiaoshaActivity.class, "title", "限时秒杀");
		AdapterView<?> grid = (AdapterView<?>) miaosha.findViewById(R.id.nine_grid);
		// Position 2 is sold out: the tap only shows the sold-out toast and starts no screen.
		tap(grid, 2);
		assertEquals(miaosha.getString(R.string.newt_product_over_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(null, AppRunner.nextStarted());
		// Position 5 is still to come: the tap stores its reminder and turns its button to the
		// release text. The cell is found by subtracting the first visible position.
		grid.setSelection(5);
		AppRunner.settle();
		tap(grid, 5);
		assertTrue(UserInfoUtil.getSharedPreferenceArray("remind_list").contains("520000000016"));
		TextView button = (TextView) grid.getChildAt(5 - grid.getFirstVisiblePosition()).findViewById(R.id.miaosha_product_button);
		assertEquals(miaosha.getString(R.string.newt_product_qiang_remind_release), button.getText().toString());
		// Position 6 starts a day later; its reminder adds a second scheduled alarm.
		grid.setSelection(6);
		AppRunner.settle();
		tap(grid, 6);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) miaosha.getSystemService(Context.ALARM_SERVICE));
		assertEquals("one starting a day later has its own alarm beside the first", 2, alarms.getScheduledAlarms().size());
	}
}
