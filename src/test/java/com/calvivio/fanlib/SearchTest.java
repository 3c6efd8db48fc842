/*
 * Robolectric tests of the product search screens. search() types a keyword, presses the search
 * button and returns the screen that started. dragUp() and enter() stand in for a finger drag and
 * one key press. prices() and sorted() check the order of the grid after a sort tab is chosen.
 * Paging is checked through the page and order_type parameters StubServer saw last, and through
 * the grid's item count.
 */
package com.calvivio.fanlib;

import static com.calvivio.fanlib.HomeTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.SearchAcivity;
import com.calvivio.fanlib.ui.activity.SearchResultActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.body.TaoSearchResultActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Product search: to the results (sorted, paged) or to the shop's own search; the Taobao keyword search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

	private static SearchAcivity searchScreen() {
		return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchAcivity.class));
	}

	/**
	 * Returns null when the search started nothing, for example when the input is empty or
	 * refused.
	 */
	private static Intent search(SearchAcivity screen, String keyword) {
		((EditText) screen.findViewById(R.id.search_title_info)).setText(keyword);
		screen.findViewById(R.id.bt_fanlib_search).performClick();
		AppRunner.settle();
		return AppRunner.nextStarted();
	}

	/** A finger drag up the grid, then it settles: the grid loads more when it stops near the end. */
	private static void dragUp(GridView grid) {
		// All events share one down time. Ten moves of 200 px each carry the finger up, and it
		// lifts at y - 2000 after 200 ms. That is a fast fling, enough to reach the end of a short
		// grid.
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the bottom edge, in the middle of the grid.
		float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 200 * i, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 2000, 0));
		AppRunner.settle();
	}

	/** One press of the Enter key in the field (its down and up events), then it settles. */
	private static void enter(View field) {
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppRunner.settle();
	}

	/** The shown prices of the search results. */
	private static List<Float> prices(GridView grid) {
		List<Float> prices = new ArrayList<Float>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView price = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_search_price);
			// The first character of the price text is dropped before parsing. For example, a text
			// "x9.9" becomes 9.9, so a price drawn without a one-character prefix would not parse.
			prices.add(Float.parseFloat(price.getText().toString().substring(1)));
		}
		return prices;
	}

	/**
	 * sign 1 checks the list never falls and sign -1 checks it never rises. For example, [9.9,
	 * 19.9] with sign -1 gives -1 * compare(19.9, 9.9) = -1 < 0, so it is not sorted.
	 */
	private static boolean sorted(List<Float> values, int sign) {
		for (int i = 1; i < values.size(); i++) {
			if (sign * Float.compare(values.get(i), values.get(i - 1)) < 0) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void searchShowsResultsSortedByPriceAndPaged() {
		// Without a login the search leads to LoginActivity instead of results.
		UserInfoUtil.saveUser(10086, "token", "", "fanli");
		Intent results = search(searchScreen(), "纯棉");
		assertEquals(SearchResultActivity.class.getName(), screen(results));
		Activity screen = AppRunner.start(results);
		GridView grid = (GridView) screen.findViewById(R.id.result_grid);
		assertEquals(4, grid.getAdapter().getCount());
		// Clicking the tab that is already chosen sends no request, so the progress dialog stays
		// hidden.
		screen.findViewById(R.id.result_title1).performClick();
		AppRunner.settle();
		assertFalse("the chosen tab again loads nothing", ((BaseActivity) screen).pd.isShowing());
		// The server counts searches per keyword, so one Enter must raise this count by exactly 1.
		int hits = StubServer.data().getAsJsonObject("keywords").get("纯棉").getAsInt();
		enter(screen.findViewById(R.id.search_result_title_info));
		assertEquals("one Enter, one search", hits + 1, StubServer.data().getAsJsonObject("keywords").get("纯棉").getAsInt());

		// The first click on this tab sorts with order_type 2 and lowest price first. The second
		// click switches to 3, highest first.
		screen.findViewById(R.id.result_title_lin).performClick();
		AppRunner.settle();
		assertEquals("2", StubServer.lastParams("Search/searchByKeyword").get("order_type"));
		assertEquals("the sale prices, lowest first", Arrays.asList(9.9f, 19.9f, 29.9f, 79.0f), prices(grid));
		screen.findViewById(R.id.result_title_lin).performClick();
		AppRunner.settle();
		assertEquals("3", StubServer.lastParams("Search/searchByKeyword").get("order_type"));
		List<Float> down = prices(grid);
		assertTrue(sorted(down, -1));

		// The next page keeps the chosen order_type. An empty page 2 leaves page 1 as it was.
		dragUp(grid);
		assertEquals("2", StubServer.lastParams("Search/searchByKeyword").get("page"));
		assertEquals("3", StubServer.lastParams("Search/searchByKeyword").get("order_type"));
		assertEquals("an empty page 2 keeps page 1", down, prices(grid));
	}

	/** No rebate item: the shop's own search page; hot words search too; no search logged out, nor for a link. */
	@Test
	public void searchGoesToShopPageForUnmatchedAndKeepsItsRules() {
		SearchAcivity screen = searchScreen();
		assertTrue("hot words", AppRunner.texts(screen).containsAll(Arrays.asList("连衣裙", "T恤", "运动鞋")));
		// Logged out, the search goes to login and no search request is sent.
		assertEquals(LoginActivity.class.getName(), screen(search(screen, "冰箱")));
		assertNull(StubServer.lastParams("Search/searchByKeyword"));

		UserInfoUtil.saveUser(10086, "token", "", "fanli");
		// Input that looks like a link is refused with a toast. Empty input starts nothing.
		assertNull(search(screen, "http://item.taobao.example/1"));
		assertEquals("请搜索淘宝或天猫“宝贝名称”拿返利", ShadowToast.getTextOfLatestToast());
		assertNull(search(screen, ""));
		assertNull(StubServer.lastParams("Search/searchByKeyword"));

		Intent shop = search(screen, "冰箱");
		assertEquals(WebActivity.class.getName(), screen(shop));
		// A keyword with no rebate item opens the shop's own search, with the keyword
		// percent-encoded in q.
		assertEquals("http://s8.m.taobao.com/munion/search.htm?q=%E5%86%B0%E7%AE%B1", shop.getStringExtra("taoUrl"));
		// Enter in the field repeats the search once: one started screen, and nothing after it.
		enter(screen.findViewById(R.id.search_title_info));
		assertEquals(WebActivity.class.getName(), screen(AppRunner.nextStarted()));
		assertNull("one Enter, one search", AppRunner.nextStarted());

		ArrayList<View> hot = new ArrayList<View>();
		// Finds the hot word's view by its text. Clicking it searches that word.
		screen.findViewById(R.id.search_lins).findViewsWithText(hot, "面膜", View.FIND_VIEWS_WITH_TEXT);
		hot.get(0).performClick();
		AppRunner.settle();
		Intent results = AppRunner.nextStarted();
		assertEquals(SearchResultActivity.class.getName(), screen(results));
		assertEquals("面膜", results.getStringExtra("key"));
	}

	/** The Taobao keyword search (from the side menu) pages on, and says so when nothing matches. */
	@Test
	public void taobaoSearchPagesAndSaysWhenEmpty() {
		Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TaoSearchResultActivity.class)
				.putExtra("keyword", "纯棉"));
		GridView grid = (GridView) screen.findViewById(R.id.result_grid);
		assertEquals("纯棉", StubServer.lastParams("Tao/searchTaoByKeyword").get("keyword"));
		assertEquals(4, grid.getAdapter().getCount());
		dragUp(grid);
		assertEquals("2", StubServer.lastParams("Tao/searchTaoByKeyword").get("page"));
		assertEquals("an empty page 2 keeps page 1", 4, grid.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.search_result_title_info)).setText("冰箱");
		screen.findViewById(R.id.bt_result_fanlib_search).performClick();
		AppRunner.settle();
		// A new keyword replaces the grid's items instead of adding to them, and the state text
		// says nothing matched.
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("您的搜索暂无内容", ((TextView) screen.findViewById(R.id.result_list_state)).getText().toString());
	}

	/** The clear and to-top buttons of both search result screens leave the pages loaded: the next scroll goes on from page 3. */
	@Test
	public void clearAndToTopKeepThePages() {
		// A page size of 4 makes each screen fill in one drag, which the count of 5 below relies
		// on.
		StubServer.config("page_size", 4);
		UserInfoUtil.saveUser(10086, "token", "", "fanli");
		// Each pair holds the screen's intent and the request path to check. The second intent
		// comes from search(), so it needs the login above.
		Object[][] screens = {{new Intent(RuntimeEnvironment.getApplication(), TaoSearchResultActivity.class)
				.putExtra("keyword", "纯"), "Tao/searchTaoByKeyword"}, {search(searchScreen(), "纯"), "Search/searchByKeyword"}};
		for (Object[] results : screens) {
			Activity screen = AppRunner.start((Intent) results[0]);
			GridView grid = (GridView) screen.findViewById(R.id.result_grid);
			dragUp(grid);
			assertEquals(5, grid.getAdapter().getCount());
			screen.findViewById(R.id.search_result_title_del).performClick();
			screen.findViewById(R.id.result_to_top).performClick();
			AppRunner.settle();
			dragUp(grid);
			// The page number keeps counting past 2, so clear and to-top did not reset paging. The
			// count staying at 5 shows no item was added twice.
			assertTrue(Integer.parseInt(StubServer.lastParams((String) results[1]).get("page")) >= 3);
			assertEquals("no item twice", 5, grid.getAdapter().getCount());
		}
	}
}
