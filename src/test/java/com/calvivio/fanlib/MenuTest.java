/*
 * Tests of the side menu on a fresh home screen, which @Before opens before each test. Each check
 * taps an entry with HomeTest.tap and compares the started screen and its extras. The search box
 * is also checked for its empty-input rule and for starting one search per Enter press.
 */
package com.calvivio.fanlib;

import static com.calvivio.fanlib.HomeTest.screen;
import static com.calvivio.fanlib.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlib.ui.activity.account.MyCenterActivity;
import com.calvivio.fanlib.ui.activity.body.EnjoyActivity;
import com.calvivio.fanlib.ui.activity.body.TaoSearchResultActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlib.ui.activity.util.FeedbackActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The side menu of the home screen: keyword search, a category, user centre, tutorial, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ServerTest {
	private MainActivity home;

	@Before
	public void openMenu() {
		home = HomeTest.home();
		// The tests below find the menu's views only after this click has opened it.
		home.findViewById(R.id.conter_menu).performClick();
	}


	@Test
	public void menuEntriesOpenTheirScreens() {
		assertTrue(AppRunner.texts(home).contains("搜索淘宝宝贝"));
		EditText input = (EditText) home.findViewById(R.id.search_tao_input);
		input.setText("纯棉");
		Intent search = tap(home.findViewById(R.id.search_tao_done));
		assertEquals(TaoSearchResultActivity.class.getName(), screen(search));
		assertEquals("纯棉", search.getStringExtra("keyword"));
		// The box is emptied once a search has started.
		assertEquals("", input.getText().toString());

		Intent category = tap(home.findViewById(R.id.item_menu_category_nvzhuang));
		assertEquals(EnjoyActivity.class.getName(), screen(category));
		// Starting the category screen makes it request its list, which sends category "5" for
		// this entry.
		AppRunner.start(category);
		assertEquals("5", StubServer.lastParams("Tao/getList").get("category"));

		assertEquals(MyCenterActivity.class.getName(), screen(tap(home.findViewById(R.id.item_menu_user))));
		Intent tutorial = tap(home.findViewById(R.id.item_menu_jiaocheng));
		assertEquals(WebNormalActivity.class.getName(), screen(tutorial));
		assertEquals("http://events.shop-helper.example/Topic/mobile", tutorial.getStringExtra("web_url"));
		assertEquals(FeedbackActivity.class.getName(), screen(tap(home.findViewById(R.id.item_menu_feedback))));

		// The home entry only closes the menu, so the search box is no longer shown.
		tap(home.findViewById(R.id.item_menu_home));
		assertFalse("home closes the menu", home.findViewById(R.id.search_tao_input).isShown());
	}

	/** An empty box only asks for a name; one Enter press (down and up) searches once. */
	@Test
	public void searchBoxRefusesEmptyAndSearchesOncePerEnter() {
		// An empty box starts nothing and only shows a toast.
		assertNull(tap(home.findViewById(R.id.search_tao_done)));
		assertEquals(home.getString(R.string.newt_left_menu_search_empty), ShadowToast.getTextOfLatestToast());

		EditText input = (EditText) home.findViewById(R.id.search_tao_input);
		input.setText("面膜");
		// Both halves of a single Enter press are sent. The second nextStarted() being null shows
		// that exactly one search started.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("面膜", AppRunner.nextStarted().getStringExtra("keyword"));
		assertNull(AppRunner.nextStarted());
	}
}
