/*
 * Covers TaoshihuiActivity's category pager and ShoppingFanliActivity's mall and Taobao tabs,
 * using the stub server's data. Category pages are found by the tag a FragmentPagerAdapter gives
 * each page: "android:switcher:", the pager's id, a colon and the position. list and title read
 * the RecyclerView of such a page; a page not yet created makes findFragmentByTag return null and
 * the helper throw. Taps are followed by AppRunner.settle so requests finish and the pager moves
 * before assertions. Screens a tap starts are read back with AppRunner.next or nextStarted.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlibang.ui.JumpWebActivity;
import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.ShoppingFanliActivity;
import com.calvivio.fanlibang.ui.TaoshihuiActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** Taoshihui's categories, and the shopping-rebate tabs (malls, and the Taobao keyword). */
@RunWith(RobolectricTestRunner.class)
public class RebateTest extends ScreenTestBase {

    /** The categories with taoshihui products are tabs; a tab or the popup shows that category's products. */
    @Test
    public void taoshihuiCategoriesShowTheirProducts() {
        Activity taoshihui = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TaoshihuiActivity.class));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) taoshihui.findViewById(R.id.tsh_category_tab)).getChildAt(0);
        // Nine tab views. The "8个" and "共8件商品" texts are the first category's counts, and page 0's
        // adapter holds those same 8 items.
        assertEquals(9, tabs.getChildCount());
        assertTrue(AppRunner.texts(taoshihui).containsAll(Arrays.asList("全部", "男装", "8个", "共8件商品")));
        assertEquals(8, list(taoshihui, 0).getAdapter().getItemCount());

        // Child 2 is the third tab, so the pager moves to item 2, and that page's list holds its
        // category's single product.
        tabs.getChildAt(2).performClick();
        AppRunner.settle();
        ViewPager pager = (ViewPager) taoshihui.findViewById(R.id.tsh_content_vp);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("男款运动短裤 速干", title(list(taoshihui, 2)));
        assertEquals(1, list(taoshihui, 2).getAdapter().getItemCount());

        taoshihui.findViewById(R.id.tsh_category_switch_iv).performClick();
        // The switch icon opens a popup whose content view is a GridView of the categories.
        // Clicking its item 5 selects pager page 5, so popup indexes line up with tab indexes.
        GridView popup = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(popup, 5, 5);
        AppRunner.settle();
        assertEquals(5, pager.getCurrentItem());
        assertEquals("手撕牛肉干 250g", title(list(taoshihui, 5)));
    }

    /** Without the server the page shows the network error; its retry loads the categories. */
    @Test
    public void taoshihuiRetriesAfterNetworkError() {
        // HomeTest.offline() cuts the network before the activity starts, so the first load shows
        // the network error text.
        HomeTest.offline();
        Activity taoshihui = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TaoshihuiActivity.class));
        assertTrue(AppRunner.texts(taoshihui).contains("网络异常，请检查网络哦~"));

        // With the stub server up again, the retry button's request loads the categories and the
        // first category's count.
        StubServer.start();
        taoshihui.findViewById(R.id.common_error_retry_tv).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.texts(taoshihui).contains("共8件商品"));
    }

    /** Home's mall entrance opens the mall tab: the server's malls, a tap opening the mall's jump page. */
    @Test
    public void mallTabListsMallsAndOpensOne() {
        HomeTest.home().findViewById(R.id.main_mallfan_entrance).performClick();
        Activity rebate = AppRunner.next();
        assertTrue(rebate instanceof ShoppingFanliActivity);
        assertTrue(AppRunner.texts(rebate).containsAll(Arrays.asList("天猫", "最高返50%", "1号店")));
        // The mall tab is page 1 of the base_tab_content pager, and that fragment's root view is
        // itself the ListView of malls.
        ListView malls = (ListView) ((FragmentActivity) rebate).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.base_tab_content + ":1").getView();
        // Clicking position 1 opens the second mall, whose id in the stub data is "2". The jump
        // intent also carries a code that starts with mall_.
        malls.performItemClick(malls.getChildAt(1), 1, 1);
        Intent jump = AppRunner.nextStarted();
        assertEquals(JumpWebActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("2", jump.getStringExtra("mall_id"));
        assertTrue(jump.getStringExtra("code").startsWith("mall_"));
    }

    /** The Taobao tab: an empty keyword is refused; a keyword needs a login, then opens Taobao's search for it. */
    @Test
    public void taobaoTabSearchesTheKeywordAfterLogin() {
        Activity rebate = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingFanliActivity.class));
        rebate.findViewById(R.id.fanli_search_tv).performClick();
        // With the keyword box empty, the search click only shows this toast, before any login
        // check.
        assertEquals("宝贝标题或关键字不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) rebate.findViewById(R.id.fanli_keyword_et)).setText("坚果");
        rebate.findViewById(R.id.fanli_search_tv).performClick();
        // A non-empty keyword without a login opens LoginActivity instead of searching.
        Activity login = AppRunner.next();
        assertTrue(login instanceof LoginActivity);
        HomeTest.logIn(login);
        // After HomeTest.logIn, the same button searches: the keyword reaches the server at
        // /v2/jump/search, and a JumpWebActivity is started.
        rebate.findViewById(R.id.fanli_search_tv).performClick();
        AppRunner.settle();
        assertEquals("坚果", StubServer.lastParams("/v2/jump/search").get("keyword"));
        assertEquals(JumpWebActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    /**
     * Works only for a position whose page fragment exists; that holds for the pages the pager has
     * shown.
     */
    private static RecyclerView list(Activity activity, int position) {
        return (RecyclerView) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tsh_content_vp + ":" + position).getView()
                .findViewById(R.id.page_list_rv);
    }

    private static String title(RecyclerView list) {
        // Reads the first row's title; if the list has not laid out any rows,
        // findViewHolderForAdapterPosition gives null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_prod_title_tv)).getText().toString();
    }
}
