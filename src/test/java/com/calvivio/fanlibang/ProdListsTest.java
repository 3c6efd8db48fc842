/*
 * Drives the upcoming-products and new-products screens through AppRunner, using the stub server
 * that ScreenTestBase prepares, and checks the texts the screens render. Each test starts an
 * activity from an intent that carries a title extra, then reads every visible text. It then
 * changes state by clicks, or cuts the network with serverDown. That cut is process-wide, made
 * through system proxy properties, so it lasts for the rest of the test and every request after it
 * fails.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvivio.fanlibang.ui.FutureActivity;
import com.calvivio.fanlibang.ui.ProdNewActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** Upcoming products (their start time) and new products (category tabs, list/grid switch). */
@RunWith(RobolectricTestRunner.class)
public class ProdListsTest extends ScreenTestBase {

    /** Requests from now on fail: nothing listens where the proxy points. */
    static void serverDown() {
        // Starting and then stopping the stub server yields a port number with no listener behind
        // it afterwards.
        int port = StubServer.start();
        StubServer.stop();
        // These JVM-wide properties send later HTTP connections through a proxy at that dead port;
        // nothing here resets them, so the effect outlives this method.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Upcoming products with the hour they go on sale; a failed request says so. */
    @Test
    public void upcomingProductsShowTheirStartTime() {
        Activity page = AppRunner.start(JumpWebTest.intent(FutureActivity.class).putExtra("title", "即将开抢"));
        // Sets the hour to 10 on the calendar from TopicTest.midnight(1). The two formatted
        // strings below must match the page's full label (with year) and short label (month-day)
        // for that same instant.
        Calendar start = TopicTest.midnight(1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("即将开抢", "共5件商品", "男士POLO衫 翻领",
                "开抢时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.getTime()),
                "开抢：" + new SimpleDateFormat("MM-dd HH:mm").format(start.getTime()))));

        // The screen is started anew after the cut rather than reused, so its first request is the
        // one that fails and shows the error text.
        serverDown();
        page = AppRunner.start(JumpWebTest.intent(FutureActivity.class).putExtra("title", "即将开抢"));
        assertTrue(AppRunner.texts(page).contains("网络连接失败，请检查网络"));
    }

    /** New products by category tab, and the list/grid switch for every page. */
    @Test
    public void newProductsByCategoryInListOrGrid() {
        Activity page = AppRunner.start(JumpWebTest.intent(ProdNewActivity.class).putExtra("title", "新品上架"));
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.containsAll(Arrays.asList("新品上架", "全部", "女装", "男装", "共9件商品", "哑光口红 持久不脱色")));

        // The tab layout's first child holds the tab views, so child 1 is the tab after the first
        // one; its page shows one product and not the lipstick from the first tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.prod_new_category_tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        AppRunner.settle();
        page.findViewById(R.id.prod_new_vp).computeScroll(); // the pager's scroll, as its next frame draws it
        texts = AppRunner.texts(page);
        assertTrue(texts.containsAll(Arrays.asList("共1件商品", "雪纺连衣裙 夏季修身显瘦")));
        assertFalse(texts.contains("哑光口红 持久不脱色"));

        RecyclerView rows = (RecyclerView) page.findViewById(R.id.page_list_rv);
        // Grid is the starting layout and the switch icon shows ic_prod_grid in it; one click
        // replaces the layout manager with a non-grid one and swaps the icon to
        // ic_prod_single_list.
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        ImageView mode = (ImageView) page.findViewById(R.id.prod_new_category_switch_iv);
        assertEquals(R.drawable.ic_prod_grid, shadowOf(mode.getDrawable()).getCreatedFromResId());
        mode.performClick();
        AppRunner.settle();
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_prod_single_list, shadowOf(mode.getDrawable()).getCreatedFromResId());
    }

    /** A failed first request shows the network error; retry builds the tabs. */
    @Test
    public void newProductsRetryAfterFailedRequest() {
        // The server is cut before the activity starts, so the very first load fails, and this
        // screen shows its own error text, which differs from FutureActivity's.
        serverDown();
        Activity page = AppRunner.start(JumpWebTest.intent(ProdNewActivity.class).putExtra("title", "新品上架"));
        assertTrue(AppRunner.texts(page).contains("网络异常，请检查网络哦~"));

        // The stub server is running again before the retry click, so the retried request builds
        // the tabs and the first product.
        StubServer.start();
        page.findViewById(R.id.common_error_retry_tv).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("全部", "女装", "哑光口红 持久不脱色")));
    }
}
