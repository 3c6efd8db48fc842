/*
 * Robolectric tests for the brand list and brand detail screens against StubServer, built on
 * ScreenTestBase and on intents from JumpWebTest.intent. The list tests check which category
 * requests reach the server, that an earlier category comes back without a new request, and that
 * category 0 is kept on disk for a later start whose request fails after ProdListsTest.serverDown.
 * The detail tests cover opening by id, the list/grid switch, the product intent, and a missing or
 * unknown id.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvivio.fanlibang.ui.BrandDetailActivity;
import com.calvivio.fanlibang.ui.BrandListActivity;
import com.calvivio.fanlibang.ui.JumpWebActivity;
import com.calvivio.testing.AppRunner;
import com.ixlefen.base.net.ApiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import stubserver.StubServer;

/** The brand list (categories, in-memory and disk caches) and a brand's page. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest extends ScreenTestBase {

    static Intent brandList() {
        return JumpWebTest.intent(BrandListActivity.class).putExtra("title", "品牌特卖");
    }

    static void tapCategory(Activity page, int position) {
        GridView grid = (GridView) page.findViewById(R.id.brand_list_category_gv);
        // Passes the position as the row id as well; the grid must already have laid out the child
        // at that index.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppRunner.settle();
    }

    static void tapRow(Activity page, int position) {
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.page_list_rv);
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
        // here; unlike tapCategory, no AppRunner.settle follows the click.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Brands by category; the category shown before comes back from memory; a tapped brand opens its page. */
    @Test
    public void brandsByCategoryOpenTheBrandPage() {
        Activity page = AppRunner.start(brandList());
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.containsAll(Arrays.asList("品牌特卖", "全部", "女装", "男装", "共6个品牌", "衣尚", "4.6折起")));

        tapCategory(page, 2);
        // Position 2 sends category_id "16"; tapping position 0 afterwards must leave the last
        // params at "16", which shows the first category was shown again from memory.
        assertEquals("16", StubServer.lastParams("/v2/brand/list").get("category_id"));
        texts = AppRunner.texts(page);
        assertTrue(texts.containsAll(Arrays.asList("共1个品牌", "POLO")));
        assertFalse(texts.contains("衣尚"));
        tapCategory(page, 0);
        assertEquals("no new request", "16", StubServer.lastParams("/v2/brand/list").get("category_id"));
        assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("共6个品牌", "衣尚")));

        tapCategory(page, 2);
        tapRow(page, 0);
        Activity brand = AppRunner.next();
        assertEquals("2", StubServer.lastParams("/v2/brand/products").get("brand_id"));
        texts = AppRunner.texts(brand);
        assertTrue(texts.containsAll(Arrays.asList("POLO", "3.8折起", "共1件商品", "男士POLO衫 翻领")));
    }

    /** The list's category 0 is kept on disk and shown when the next request fails. */
    @Test
    public void cachedBrandsShownWhenRequestFails() {
        // The first start fills the disk cache, so the second start, made after serverDown, can
        // show only cached brands.
        AppRunner.start(brandList());
        ProdListsTest.serverDown();
        Activity page = AppRunner.start(brandList());
        assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("共6个品牌", "衣尚", "POLO")));
    }

    /** The user leaves the list while its first page is still on the way (a slow network): the late reply is still stored. */
    @Test
    public void leavingBeforeTheFirstPageArrives() throws Exception {
        // Reads ApiRequest's private static EXECUTOR by reflection; get(null) works because the
        // field is static.
        Field requests = ApiRequest.class.getDeclaredField("EXECUTOR");
        requests.setAccessible(true);
        CountDownLatch slow = new CountDownLatch(1);
        // Three tasks blocked on one latch occupy the threads, so unless the pool has more than
        // three, the list's request waits in the queue behind them.
        for (int i = 0; i < 3; i++) { // the request threads are busy until the user has left
            ((ExecutorService) requests.get(null)).execute(() -> {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                }
            });
        }
        ActivityController<BrandListActivity> list = Robolectric.buildActivity(BrandListActivity.class, brandList()).setup();
        // Back, then the full teardown, all happen before the latch opens, so the reply can only
        // arrive after destroy.
        list.get().onBackPressed();
        list.pause().stop().destroy();
        // Opening the latch frees the threads, and settling lets the queued request and its reply
        // finish before the server goes down.
        slow.countDown();
        AppRunner.settle();
        ProdListsTest.serverDown();
        // With the server down, only the copy the late reply wrote to disk can supply these texts.
        assertTrue(AppRunner.texts(AppRunner.start(brandList())).containsAll(Arrays.asList("共6个品牌", "衣尚")));
    }

    /** A brand opened by id (a banner): header from the reply, list/grid switch, a product opens with the trace code. */
    @Test
    public void brandByIdFillsHeaderSwitchesModeOpensProduct() {
        Activity page = AppRunner.start(JumpWebTest.intent(BrandDetailActivity.class).putExtra("id", "1").putExtra("num_iid", ""));
        assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("衣尚", "4.6折起", "共1件商品", "雪纺连衣裙 夏季修身显瘦")));
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.page_list_rv);
        // The page starts as a plain list, and only the switch turns it into a grid.
        assertFalse(rows.getLayoutManager() instanceof GridLayoutManager);

        ImageView mode = (ImageView) page.findViewById(R.id.brand_detail_mode_switch_iv);
        mode.performClick();
        AppRunner.settle();
        assertTrue(rows.getLayoutManager() instanceof GridLayoutManager);
        // getCreatedFromResId gives the resource the drawable was loaded from, so this checks that
        // the icon changed with the mode.
        assertEquals(R.drawable.ic_prod_single_list, shadowOf(mode.getDrawable()).getCreatedFromResId());

        tapRow(page, 0);
        Intent product = AppRunner.nextStarted();
        assertEquals(JumpWebActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("520000000001", product.getStringExtra("id"));
        // The product intent carries the product's id and a code that starts with "list_".
        assertTrue(product.getStringExtra("code").startsWith("list_"));
    }

    /** No id closes the page; an unknown brand shows the server error. */
    @Test
    public void missingOrUnknownBrand() {
        Activity page = AppRunner.start(JumpWebTest.intent(BrandDetailActivity.class));
        // With no id the screen finishes at once and shows the parameter-error toast.
        assertTrue(page.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());

        page = AppRunner.start(JumpWebTest.intent(BrandDetailActivity.class).putExtra("id", "99"));
        // Id "99" reaches the server, and the screen shows its failure text.
        assertTrue(AppRunner.texts(page).contains("服务器打盹了，获取数据失败"));
    }
}
