/*
 * Tests the product jump page and the titled web page by standing in for the WebView. The shadow
 * WebView only records URLs, so load() and bridge() call the page's WebViewClient by hand, with
 * onPageFinished and shouldOverrideUrlLoading, the way a real WebView would. drag() sends a touch
 * sequence that drives the price bar's hide and show. The server's side is read back from
 * StubServer: the parameters last sent to each path, and the orders and sessions it stored. Pages
 * are reached as a user would, by logging in with the seed account and tapping list rows, or
 * directly with the extras their entries pass.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.ui.DefaultWebViewActivity;
import com.calvivio.fanlibang.ui.FeedbackActivity;
import com.calvivio.fanlibang.ui.FutureActivity;
import com.calvivio.fanlibang.ui.JumpWebActivity;
import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.ProdNewActivity;
import com.calvivio.fanlibang.ui.ShoppingFanliActivity;
import com.calvivio.fanlibang.ui.fragment.MallFragment;
import com.calvivio.testing.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.StubServer;

/** The product jump page (product, mall and URL entries; price bar, notices, order reports, page bridge) and the titled web page. */
@RunWith(RobolectricTestRunner.class)
public class JumpWebTest extends ScreenTestBase {

    /**
     * An explicit intent for one of the app's screens; callers add the extras that screen reads.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Logs the seed user in on the login page the intent opens, as a user would. */
    static Activity logIn(Intent login) {
        // Takes any intent that opens the login screen, so a login screen started by a page's
        // login gate can be completed as well as one opened directly.
        Activity page = AppRunner.start(login);
        ((EditText) page.findViewById(R.id.login_account_et)).setText("fanli");
        ((EditText) page.findViewById(R.id.login_password_et)).setText("fanli123");
        page.findViewById(R.id.login_account_btn).performClick();
        AppRunner.settle();
        return page;
    }

    /** The page's WebView goes to the url and finishes loading it, as a WebView would tell its client. */
    static void load(Activity page, String url) {
        // onPageFinished is given the same URL that was loaded, so the page reacts as if the load
        // had really finished.
        web(page).loadUrl(url);
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), url);
        AppRunner.settle();
    }

    /** The page's WebView, on a page of the app's own host, is sent to a bridge link of that page, as a WebView asks its client. */
    static boolean bridge(Activity page, String query) {
        // The app's own page is loaded first because the client honours bridge links only while
        // the WebView is on the app's host. The query is appended after flb_app_bridge, so a
        // leading 1 marks a bridge call and 0 does not.
        web(page).loadUrl("https://h5.shop.example/app");
        // The return value is the client's decision: true means the app handled the link, false
        // means the WebView loads it.
        boolean handled = shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "https://h5.shop.example/app?flb_app_bridge=" + query);
        AppRunner.settle();
        return handled;
    }

    static WebView web(Activity page) {
        // Both the jump page and the titled page use webview_default, so these helpers serve
        // either.
        return (WebView) page.findViewById(R.id.webview_default);
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A mall's page, opened as showPageWithMall opens it. */
    static Activity mallPage() {
        // Logs in first because the page asks for a user; type 2 with mall_id 2 and code c1 is the
        // mall entry.
        logIn(intent(LoginActivity.class));
        return AppRunner.start(intent(JumpWebActivity.class).putExtra("type", 2).putExtra("mall_id", "2").putExtra("code", "c1"));
    }

    static void drag(View view, float fromY, float toY) {
        // Down, two moves and up, 50 ms apart at x 200. Only y changes, so 600 to 400 drags upward
        // and 400 to 600 downward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, toY, 0));
        AppRunner.settle();
    }

    /** A logged-out user taps a new product: login first, then the shop page with its notice, then the price bar. */
    @Test
    public void productPageAfterLoginShowsNoticeThenPriceBar() throws InterruptedException {
        // Starts logged out, so the tap reaches a gate that shows the login toast and finishes.
        Activity list = AppRunner.start(intent(ProdNewActivity.class));
        RecyclerView products = (RecyclerView) list.findViewById(R.id.page_list_rv);
        products.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity gate = AppRunner.next();
        assertTrue(gate.isFinishing());
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());

        // The gate's next started intent is the login screen; once that succeeds, the product page
        // follows.
        logIn(AppRunner.nextStarted());
        Activity page = AppRunner.next();
        assertTrue(page instanceof JumpWebActivity);
        // The product request must carry the product's num_iid, biz_type 2, a list_ trace code and
        // the seed user's id 10086.
        Map<String, String> sent = StubServer.lastParams("/v2/jump/product");
        assertEquals("520000000025", sent.get("num_iid"));
        assertEquals("2", sent.get("biz_type"));
        assertTrue(sent.get("code").startsWith("list_"));
        assertEquals("10086", sent.get("userid"));
        WebView web = web(page);
        // The WebView loads the URL from the jump reply, with a tracking parameter appended.
        assertTrue(web.getUrl().startsWith("http://detail.m.tmall.com/item.htm?id=520000000025&ali_trackid="));
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.contains("天猫"));
        assertTrue(texts.contains("正在前往天猫"));
        // The price bar stays hidden while the shop notice is up.
        assertEquals(View.GONE, page.findViewById(R.id.prod_detail_price_ll).getVisibility());

        Thread.sleep(1000); // the notice stays a second at least
        // load() fires onPageFinished, which closes the notice now that its minimum second has
        // passed, and then shows the price and rebate from the jump reply.
        load(page, web.getUrl());
        texts = AppRunner.texts(page);
        assertFalse("the notice closed", texts.contains("正在前往天猫"));
        assertTrue(texts.contains("￥69.00"));
        assertTrue(texts.contains("3.45/-￥3.45"));

        // The rebate notice opens an alert explaining the final price and when the rebate arrives.
        // It is dismissed so that the drags below reach the WebView.
        page.findViewById(R.id.prod_detail_fanli_notice_tv).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).contains("到手价：下单价减去返利 返利到账：确认收货后15天内到账"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        drag(web, 600, 400);
        assertEquals("an upward drag hides the bars", View.GONE, page.findViewById(R.id.prod_detail_price_ll).getVisibility());
        drag(web, 400, 600);
        assertEquals(View.VISIBLE, page.findViewById(R.id.prod_detail_price_ll).getVisibility());
    }

    /** A mall and a Taobao search open through the user's rebate links, with the rebate but no price. */
    @Test
    public void mallAndSearchLinksShowRebateWithoutPrice() {
        // Index 1 opens the malls tab. The loop keeps the MallFragment among the screen's
        // fragments, because its view is the ListView to tap.
        logIn(intent(LoginActivity.class));
        Activity malls = AppRunner.start(intent(ShoppingFanliActivity.class).putExtra(ShoppingFanliActivity.INDEX, 1));
        ListView list = null;
        for (Fragment tab : ((FragmentActivity) malls).getSupportFragmentManager().getFragments()) {
            list = tab instanceof MallFragment ? (ListView) tab.getView() : list;
        }
        // Tapping the first mall sends mall_id 1, and the page loads the user's rebate link from
        // the reply.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity page = AppRunner.next();
        assertEquals("1", StubServer.lastParams("/v2/jump/mall").get("mall_id"));
        assertTrue(web(page).getUrl().startsWith("http://fun.rebate-app.example/go/tmall?ali_trackid="));
        // A mall has a top rate but no price, so the real price view is gone and the notice's text
        // starts with the rebate.
        assertEquals("最高返50%", text(page, R.id.prod_detail_fanli_price_tv));
        assertEquals(View.GONE, page.findViewById(R.id.prod_detail_real_price_tv).getVisibility());
        page.findViewById(R.id.prod_detail_fanli_notice_tv).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).contains("返利：最高返50% 到手价：下单价减去返利 返利到账：确认收货后15天内到账"));

        ((EditText) malls.findViewById(R.id.fanli_keyword_et)).setText("口红");
        malls.findViewById(R.id.fanli_search_tv).performClick();
        AppRunner.settle();
        page = AppRunner.next();
        assertTrue(AppRunner.texts(page).contains("淘宝"));
        assertTrue(web(page).getUrl().startsWith("http://s8.m.taobao.com/munion/search.htm?q="));
    }

    /** A product still to come shows neither its price nor its rebate. */
    @Test
    public void comingProductShowsNoPriceNorRebate() {
        logIn(intent(LoginActivity.class));
        // The first row of the coming-products list is product 520000000007.
        Activity list = AppRunner.start(intent(FutureActivity.class));
        ((RecyclerView) list.findViewById(R.id.page_list_rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity page = AppRunner.next();
        assertEquals("520000000007", StubServer.lastParams("/v2/jump/product").get("num_iid"));
        // Only the plain 有返利 label shows, with no amount and no price.
        assertEquals("有返利", text(page, R.id.prod_detail_fanli_price_tv));
        assertEquals(View.GONE, page.findViewById(R.id.prod_detail_real_price_tv).getVisibility());
    }

    /** Alipay's order page reports the placed order, Taobao's pay-success page the paid one; other pages nothing. */
    @Test
    public void ordersPlacedAndPaidReportedToServer() {
        // The seed user is logged in here, so order reports are stored under that user.
        Activity page = mallPage();
        // An Alipay cashier page without pay_order_id is not reported at all.
        load(page, "https://mclient.alipay.com/cashier/pay.htm?trade=1");
        assertNull(StubServer.lastParams("/v2/order/placed"));

        // A cashier page with pay_order_id P100 reports a placed order; Taobao's pay-success page
        // with bizOrderId B200 reports a paid one.
        load(page, "https://mclient.alipay.com/cashier/pay.htm?pay_order_id=P100&trade=1");
        load(page, "https://h5.m.taobao.com/mlapp/paySuccess.html?bizOrderId=B200");
        // Orders are read from the stub's first user. The later report sits first, so index 0
        // holds the paid order and index 1 the placed one.
        JsonArray orders = StubServer.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("flb_orders");
        assertEquals(2, orders.size());
        JsonObject paid = orders.get(0).getAsJsonObject(), placed = orders.get(1).getAsJsonObject();
        assertEquals("placed P100", placed.get("kind").getAsString() + " " + placed.get("order_id").getAsString());
        assertEquals("paid B200", paid.get("kind").getAsString() + " " + paid.get("order_id").getAsString());
    }

    /** The page's bridge links: share, jump to a product, feedback, an unknown action, logout; other links load; a shop's page has none. */
    @Test
    public void bridgeActionsOfThePage() {
        Activity page = mallPage();
        // The WebView is still on the mall's page, so even a bridge link on the app's own host is
        // ignored: the client judges by the page it is on.
        assertFalse("the shop's page is not the app's", shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page),
                "https://h5.shop.example/app?flb_app_bridge=1&bridge_action=loginout"));
        assertTrue(LocalDataStore.getInstance().isLoggedIn());
        // flb_app_bridge=0 is not a bridge call, so the client leaves the link for the WebView to
        // load.
        assertFalse("not a bridge call", bridge(page, "0&bridge_action=feedback"));
        // A share naming the Wechat platform with only a title still shows a list, one of 2 items.
        assertTrue(bridge(page, "1&bridge_action=share&share_plat=Wechat&share_title=T"));
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // With title, content, URL and image and no platform, four choices show. Item 2 shares
        // through QQ, whose last parameters must carry all four values.
        assertTrue(bridge(page, "1&bridge_action=share&share_title=T&share_content=C&share_url=http://u.example/&share_image=http://i.example/a.png"));
        assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("微信好友", "QQ好友", "QQ空间", "复制链接")));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        QQ.ShareParams shared = (QQ.ShareParams) ShareSDK.getPlatform(page, QQ.NAME).getLastShareParams();
        assertEquals("T C http://u.example/ http://i.example/a.png", shared.title + " " + shared.text + " " + shared.titleUrl + " " + shared.imageUrl);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The bridge's biz_type, num_iid and trace_code become the product page's biz_type, id and
        // code extras.
        bridge(page, "1&bridge_action=jump_product&biz_type=1&num_iid=520000000002&trace_code=t9");
        Intent product = AppRunner.nextStarted();
        assertEquals("1 520000000002 t9", product.getIntExtra("biz_type", 0) + " " + product.getStringExtra("id") + " " + product.getStringExtra("code"));
        // Without biz_type the product page starts but finishes at once with the parameter-error
        // toast.
        bridge(page, "1&bridge_action=jump_product&num_iid=520000000002&trace_code=t9");
        assertTrue("no business type: the product page refuses it", AppRunner.next().isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        bridge(page, "1&bridge_action=feedback");
        assertEquals(FeedbackActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
        // An action the app does not know shows the update-needed toast and starts nothing.
        bridge(page, "1&bridge_action=pay");
        assertEquals("当前版本不支持pay跳转，您需要更新版本", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextStarted());

        // loginout clears the stored session and closes the page.
        bridge(page, "1&bridge_action=loginout");
        assertFalse(LocalDataStore.getInstance().isLoggedIn());
        assertTrue(page.isFinishing());
    }

    /** A titled page opened from the bridge: its title, and the user's parameters on the app's own host only. */
    @Test
    public void titledWebPageLoadsUrlWithUserParamsOnOwnHost() {
        Activity jump = mallPage();
        // The url parameter is URL-encoded. The titled page shows its title and, because the host
        // is the app's own, appends user_id, session_token and app_name.
        bridge(jump, "1&bridge_action=jump_url&title=活动&url=http%3A%2F%2Fh5.shop.example%2Fa%3Fx%3D1");
        Activity page = AppRunner.next();
        assertTrue(AppRunner.texts(page).contains("活动"));
        String url = web(page).getUrl();
        assertTrue(url, url.matches("http://h5\\.shop\\.example/a\\?x=1&user_id=10086&session_token=\\w+&app_name=.+"));

        // A URL on another host loads unchanged, with no user parameters.
        bridge(jump, "1&bridge_action=jump_url&title=淘宝&url=http%3A%2F%2Fm.taobao.com%2F");
        page = AppRunner.next();
        assertEquals("http://m.taobao.com/", web(page).getUrl());
    }

    /** Missing extras close the pages; a failed jump request shows the server error. */
    @Test
    public void badEntriesAndFailedRequest() {
        logIn(intent(LoginActivity.class));
        // A product entry without the code extra is refused with the parameter-error toast.
        Activity page = AppRunner.start(intent(JumpWebActivity.class).putExtra("type", 1).putExtra("id", "520000000001").putExtra("biz_type", 2));
        assertTrue(page.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // A titled page without a url finishes with its empty-url toast.
        page = AppRunner.start(intent(DefaultWebViewActivity.class).putExtra("title", "空"));
        assertTrue(page.isFinishing());
        assertEquals("url地址为空", ShadowToast.getTextOfLatestToast());

        // Id 1 makes the jump request fail on the stub server, and the page shows the server-error
        // text instead of closing.
        page = AppRunner.start(intent(JumpWebActivity.class).putExtra("type", 1).putExtra("id", "1").putExtra("biz_type", 2).putExtra("code", "c"));
        assertTrue(AppRunner.texts(page).contains("服务器打盹了，获取数据失败"));
    }
}
