/*
 * Robolectric tests of the screens that show a product in a WebView, and of the guide pages around
 * them. loaded() reads the URL a page's WebView last loaded. follow() plays a link click through
 * the page's WebViewClient, so a test can see whether the link was converted, handed to the Taobao
 * app or loaded in place. Login, screen opening and grid taps come from SpecialsTest, and
 * StubServer records what each conversion request sent.
 */
package com.calvivio.fanlib;

import static com.calvivio.fanlib.SpecialsTest.login;
import static com.calvivio.fanlib.SpecialsTest.open;
import static com.calvivio.fanlib.SpecialsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.sdk.android.trade.ItemService;
import com.calvivio.fanlib.ui.activity.SearchAcivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.account.StudyActivity;
import com.calvivio.fanlib.ui.activity.body.AliActivity;
import com.calvivio.fanlib.ui.activity.body.EnjoyActivity;
import com.calvivio.fanlib.ui.activity.body.NineActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.activity.body.WebJumpActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.testing.AppRunner;
import com.calvivio.testing.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** The product page and the pages around it: the rebate shop page, the Alibaba item page, the link follower, web pages, the guides. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends ServerTest {
	/**
	 * Shown only after ItemService reports a payment. Tests assert it both with and without that
	 * report.
	 */
	static final String PAID = "恭喜，宝贝购买成功，确认收货后拿返利";


	static String loaded(Activity web) {
		// WebActivity and WebJumpActivity both hold their page in web_news, so one helper reads
		// both.
		return shadowOf((WebView) web.findViewById(R.id.web_news)).getLastLoadedUrl();
	}

	/** What the web page does when the user follows a link to the url. */
	static void follow(Activity web, String url) {
		WebView view = (WebView) web.findViewById(R.id.web_news);
		// When the client does not take over the URL, the WebView would load it itself, so the
		// helper loads it. When the client does take over, it converts the URL or starts another
		// app. settle() then lets any conversion request finish.
		if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) {
			view.loadUrl(url);
		}
		AppRunner.settle();
	}

	/** A product tapped in a list: the server turns its num_iid into the rebate shop URL, which the page loads. */
	@Test
	public void listItemOpensRebateShopPage() {
		login();
		Activity nine = open(NineActivity.class, "title", "9块9包邮");
		tap((AdapterView<?>) nine.findViewById(R.id.nine_grid), 0);
		Activity web = AppRunner.next();
		assertTrue(web instanceof WebActivity);
		// The tap sends the item's num_iid with tc "207". The page then loads the URL the server
		// returns, which carries that id and the same code.
		Map<String, String> sent = StubServer.lastParams("ConvertTaobao/danpin");
		assertEquals("520000000028", sent.get("num_iid"));
		assertEquals("207", sent.get("tc"));
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=520000000028&ali_trackid=2:mm_PUBLISHER_ID:10086_207", loaded(web));
		assertTrue(AppRunner.texts(web).contains("返利模式购买"));
	}

	/** On the shop page: another item's plain page is converted (tc 210); a rebate page goes to the Taobao app when it is there. */
	@Test
	public void shopPageConvertsOtherItemsAndOpensTaobaoApp() {
		login();
		Activity web = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("numIid", "520000000028").putExtra("tcFrom", "207"));
		// A plain detail page for a different id is sent for conversion with tc "210". The page
		// then loads the rebate URL the server returns.
		follow(web, "http://h5.m.taobao.com/awp/core/detail.htm?id=520000000001&spm=x");
		assertEquals("210", StubServer.lastParams("ConvertTaobao/danpin").get("tc"));
		String rebate = "http://detail.m.tmall.com/item.htm?id=520000000001&ali_trackid=2:mm_PUBLISHER_ID:10086_210";
		assertEquals(rebate, loaded(web));

		// Installing a package under the Taobao app's name makes the page see the app as present.
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		shadowOf(web.getPackageManager()).installPackage(taobao);
		follow(web, rebate);
		Intent app = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		// The rebate URL goes to the app with only its scheme changed from http to taobao.
		assertEquals(rebate.replace("http://", "taobao://"), app.getDataString());

		// the same in the secure form, on the shop page and on the link follower
		Activity again = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("numIid", "520000000001").putExtra("tcFrom", "207"));
		// loaded(again) is the http form, so replacing its scheme with taobao gives the expected
		// URL for the https link that was followed.
		follow(again, loaded(again).replace("http://", "https://"));
		assertEquals(loaded(again).replace("http://", "taobao://"), AppRunner.nextStarted().getDataString());
		// The Taobao package installed above is still present, so the link follower also hands
		// this page to the app.
		String plain = "https://h5.m.taobao.com/awp/core/detail.htm?id=520000000001&ali_trackid=2:mm_00000000:1";
		Activity jump = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebJumpActivity.class)
				.putExtra("jumpTaoClientUrl", "http://s.click.taobao.com/t?e=m%3D2").putExtra("baichuanFlag", 0));
		follow(jump, plain);
		assertEquals(plain.replace("https://", "taobao://"), AppRunner.nextStarted().getDataString());
	}

	/** The page's error paths: an item the server no longer has, a session it no longer knows, and no extras at all. */
	@Test
	public void shopPageShowsWhyItCannotOpen() {
		login();
		AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("numIid", "529999999999").putExtra("tcFrom", "207"));
		// An id the server does not have gives this toast.
		assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());

		// After reset() the server does not know the login made above, so the next conversion gets
		// the login toast.
		StubServer.reset();
		AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("numIid", "520000000028").putExtra("tcFrom", "207"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		Activity bare = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class));
		assertEquals("请求参数不完整", ShadowToast.getTextOfLatestToast());
		// Without numIid or tcFrom the page shows a toast and closes.
		assertTrue(bare.isFinishing());
	}

	/** jump_flag 1: a tap opens the item in the Alibaba trade page instead; only a payment it reports is thanked for. */
	@Test
	public void jumpFlagOpensAlibabaItemPage() {
		// Set before login and before the list opens, so the grid tap takes the trade-page path.
		StubServer.config("jump_flag", 1);
		login();
		Activity enjoy = open(EnjoyActivity.class, "category", "0");
		AdapterView<?> grid = (AdapterView<?>) enjoy.findViewById(R.id.nine_grid);
		tap(grid, 0);
		// No activity is started: the item opens through ItemService.
		assertNull(AppRunner.nextStarted());
		assertNotEquals(PAID, ShadowToast.getTextOfLatestToast());

		// Only the next ItemService call reports a payment, so the earlier tap above shows no
		// thanks.
		ItemService.reportPaymentOnNextCall();
		tap(grid, 0);
		assertNull(AppRunner.nextStarted());
		assertEquals(PAID, ShadowToast.getTextOfLatestToast());
	}

	/** A promotion link on the shop's search page goes to the follower, which opens the item it leads to in the Alibaba page. */
	@Test
	public void promotionLinkIsFollowedToItem() {
		Activity search = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("taoUrl", "http://s8.m.taobao.com/munion/search.htm?q=x").putExtra("search_keyword", "x")
				.putExtra("jump_flag", 1).putExtra("trace_code", "209_1"));
		assertTrue(AppRunner.texts(search).contains("搜索结果-淘宝网"));
		// The search page loads taoUrl as given.
		assertEquals("http://s8.m.taobao.com/munion/search.htm?q=x", loaded(search));
		String link = "http://s.click.taobao.com/t?e=m%3D2";
		follow(search, link);
		Activity jump = AppRunner.next();
		assertTrue(jump instanceof WebJumpActivity);
		assertEquals(link, loaded(jump));

		ItemService.reportPaymentOnNextCall();
		// The tu parameter encodes an item detail page. The follower opens that item in the trade
		// page and stays on its own link, as the next check shows.
		follow(jump, "http://s.click.taobao.com/t_js?tu=http%3A%2F%2Fh5.m.taobao.com%2Fawp%2Fcore%2Fdetail.htm%3Fid%3D520000000001%26x%3D1");
		assertEquals(PAID, ShadowToast.getTextOfLatestToast());
		assertEquals(link, loaded(jump));
		// back from the item, a link to a plain page opens that page, not the item again
		follow(jump, "http://h5.m.taobao.com/fav/index.htm");
		// The Taobao package is not installed in this test, so the follower loads this page in
		// place.
		assertEquals("http://h5.m.taobao.com/fav/index.htm", loaded(jump));

		Activity plain = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebJumpActivity.class)
				.putExtra("jumpTaoClientUrl", link).putExtra("baichuanFlag", 0));
		// With baichuanFlag 0 the item URL is loaded as it is, with no conversion.
		follow(plain, "http://h5.m.taobao.com/awp/core/detail.htm?id=520000000001&ali_trackid=2:mm_00000000:1");
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=520000000001&ali_trackid=2:mm_00000000:1", loaded(plain));
	}

	/** A plain web page (the menu's tutorial): its title, its URL, and its links opened in place. */
	@Test
	public void plainWebPageKeepsLinksInPlace() {
		Activity page = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WebNormalActivity.class)
				.putExtra("web_url", "http://events.shop-helper.example/Topic/mobile").putExtra("title", "返利教程"));
		assertTrue(AppRunner.texts(page).contains("返利教程"));
		// This screen uses web_email rather than web_news, so loaded() cannot read it.
		WebView view = (WebView) page.findViewById(R.id.web_email);
		assertEquals("http://events.shop-helper.example/Topic/mobile", shadowOf(view).getLastLoadedUrl());
		// The client returns true and loads the link itself, so the new URL becomes the last one
		// loaded.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://events.shop-helper.example/Topic/2"));
		assertEquals("http://events.shop-helper.example/Topic/2", shadowOf(view).getLastLoadedUrl());
	}

	/** The Taobao rebate entry: search and the guide open for anyone, the shop pages after login. */
	@Test
	public void taobaoRebateEntryOpensItsPages() {
		Activity ali = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), AliActivity.class));
		ali.findViewById(R.id.ali_search).performClick();
		assertEquals(SearchAcivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		ali.findViewById(R.id.ali_study).performClick();
		assertEquals(StudyActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		ali.findViewById(R.id.ali_buy).performClick();
		// Logged out, the buy button goes to LoginActivity.
		assertEquals(LoginActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());

		login();
		ali.findViewById(R.id.ali_buy).performClick();
		Activity web = AppRunner.next();
		assertEquals("http://h5.m.taobao.com/fav/index.htm", loaded(web));
	}

	/** The new-user guide: six steps paged through, the dots drawn again for the page shown. */
	@Test
	public void guidePagesThroughSixSteps() {
		Activity study = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), StudyActivity.class));
		assertTrue(AppRunner.texts(study).contains("第一步：打开淘宝客户端"));
		ImageView dots = (ImageView) study.findViewById(R.id.study_point);
		// Kept so the drawable can be compared by identity after the page change.
		Drawable first = dots.getDrawable();
		ViewPager pager = (ViewPager) study.findViewById(R.id.study_list);
		assertEquals(6, pager.getAdapter().getCount());
		// Moving without animation, plus settle(), lets the page-change callback redraw the dots.
		pager.setCurrentItem(5, false);
		AppRunner.settle();
		assertTrue(AppRunner.texts(study).contains("第六步：购买成功 返利邦拿返利！"));
		// A different drawable object shows the dots were set again. The check does not look at
		// what they show.
		assertNotSame(first, dots.getDrawable());
	}
}
