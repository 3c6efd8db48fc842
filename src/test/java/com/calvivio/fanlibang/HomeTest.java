/*
 * Drives the app's start, home screen and banner jumps under Robolectric. AppRunner starts
 * activities and hands back what they started, and StubServer answers every request and records
 * the parameters last sent to each path. Most tests begin with home(), which marks the intro as
 * shown and then drains everything home started by itself, so later nextStarted() calls return
 * only what the test's own taps start. list() reaches a category page's RecyclerView through the
 * tag the pager's fragment adapter gives each page. AppRunner.settle() follows each click or
 * scroll so that server replies and posted UI work land before the asserts run.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.BannerBean;
import com.calvivio.fanlibang.entity.JumpBean;
import com.calvivio.fanlibang.ui.ActiveTopicActivity;
import com.calvivio.fanlibang.ui.JumpWebActivity;
import com.calvivio.fanlibang.ui.LoadingActivity;
import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.MainActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The start with its deep link and shortcut, home (categories, product pages, banner topics, notice, search box), the banner jump. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ScreenTestBase {

    /** A deep link's banner page opens over home; the launcher shortcut is asked for once. */
    @Test
    public void deepLinkOpensItsPageOverHomeAndShortcutIsAskedOnce() {
        // Without this mark the start shows the intro first and holds the banner back, as the next
        // test shows.
        LocalDataStore.getInstance().markIntroShown();
        // The title is URI-encoded so the Chinese text survives the query string. Jump type 3 with
        // biz_data 1 is expected to become the topic page for topic 1.
        Activity loading = AppRunner.start(link("fanlibang://open?jump_type=3&biz_data=1&title=" + Uri.encode("夏日清凉专场")));
        // next() yields the next started screen as an activity, while nextStarted() yields only
        // its intent. Home comes first here, and the banner's page is opened on top of it.
        assertTrue(AppRunner.next() instanceof MainActivity);
        Activity topic = AppRunner.next();
        assertTrue(topic instanceof ActiveTopicActivity);
        assertTrue(AppRunner.texts(topic).contains("夏日清凉专场"));
        // topic_id 1 can only come from the link's biz_data, so this proves the page asked for
        // that topic.
        assertEquals("1", StubServer.lastParams("/v2/topic/products").get("topic_id"));

        // The launcher shortcut is requested as an app broadcast, so the number of recorded
        // broadcasts counts the requests.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        // The shortcut's own intent must relaunch through the loading screen with ACTION_MAIN, the
        // way the launcher does.
        Intent shortcut = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
        assertEquals(LoadingActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("返利邦", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(loading.isFinishing());
        // A second launch from the launcher must not broadcast again, so the count has to stay at
        // 1.
        AppRunner.start(AppRunner.launcherIntent());
        assertEquals("asked once", 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    /** The banner waits for a first launch's intro; a link without a jump type opens home alone. */
    @Test
    public void deepLinkWaitsForTheIntroAndNeedsAJumpType() {
        // The intro is not marked shown here, so this is a first launch: home starts the intro and
        // must hold jump type 8 until the intro returns.
        AppRunner.start(link("fanlibang://open?jump_type=8"));
        Activity home = AppRunner.next();
        // The intro's intent is kept so that its result can be returned to home below.
        Intent intro = AppRunner.nextStarted();
        assertNull("not before the intro returns", AppRunner.nextStarted());
        // Only after the intro reports RESULT_OK does home open the banner's page. Type 8 maps to
        // the same page as in bannerJumpOpensThePageOfEachType.
        shadowOf(home).receiveResult(intro, Activity.RESULT_OK, null);
        assertEquals("com.calvivio.fanlibang.ui.TaoshihuiActivity", AppRunner.nextStarted().getComponent().getClassName());

        LocalDataStore.getInstance().markIntroShown();
        // A jump_type that is not a number has no page, so home opens with nothing queued after
        // it.
        AppRunner.start(link("fanlibang://open?jump_type=x&biz_data=1"));
        assertTrue(AppRunner.next() instanceof MainActivity);
        assertNull(AppRunner.nextStarted());
    }

    /** Home: the category tabs, a page of products and the next on scrolling, the banner topics, the notice image. */
    @Test
    public void homeShowsCategoriesPagedProductsTopicsAndNotice() throws InterruptedException {
        MainActivity home = home();
        // The order matters because pager positions follow the tabs: position 3 is 鞋包, the page
        // checked in categoryTabPopupAndListGridSwitch.
        assertEquals(Arrays.asList("全部", "女装", "男装", "鞋包", "母婴", "居家", "美食", "配饰", "美妆", "数码"),
                ((com.ixlefen.base.widget.OvalIndicatorTabLayout) home.findViewById(R.id.main_prod_category_tab)).getTabTitles());
        RecyclerView products = list(home, 0);
        // The first page holds 10 rows while the stub reports 30 in all, so more pages are left to
        // load.
        assertEquals(10, products.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(home).contains("共30件商品"));
        // Scrolling to row index 9, the last one loaded, fetches the next page. After settling,
        // the adapter holds 10+10=20 rows and the request carried page=2.
        products.scrollToPosition(9);
        AppRunner.settle();
        assertEquals(20, products.getAdapter().getItemCount());
        assertEquals("2", StubServer.lastParams("/v2/product/category").get("page"));

        // showsLoadedImage waits for the image loader, which is why this test declares
        // InterruptedException.
        assertTrue(showsLoadedImage((ImageView) home.findViewById(R.id.main_mallfan_img)));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The notice is the latest dialog home opened, and its image is the first child of the
        // dialog's content view.
        ImageView noticeImage = (ImageView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(showsLoadedImage(noticeImage));
        // Tapping the notice image is what closes the dialog.
        noticeImage.performClick();
        assertFalse(notice.isShowing());
    }

    /** A tapped product of the first category page opens its jump page with home's trace code. */
    @Test
    public void tappedProductOpensItsJumpPageWithTheTraceCode() {
        MainActivity home = home();
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the test uses row
        // 0 of page 0.
        list(home, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent jump = AppRunner.nextStarted();
        assertEquals(JumpWebActivity.class.getName(), jump.getComponent().getClassName());
        // The trace code goes to the jump page as the code extra, prefixed home_ for products
        // opened from home.
        assertTrue(jump.getStringExtra("code").startsWith("home_"));
    }

    /** A tab or the category popup shows that category's page; the switch turns every page to a grid and back. */
    @Test
    public void categoryTabPopupAndListGridSwitch() {
        MainActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_prod_list_fl);
        // The tab layout's first child holds one view per tab, so child 3 is the fourth category.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.main_prod_category_tab)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        AppRunner.settle();
        // The pager follows the tab, and that page's own request returns 3 products for its
        // category.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("the 鞋包 products", 3, list(home, 3).getAdapter().getItemCount());

        home.findViewById(R.id.main_prod_category_switch_iv).performClick();
        // The category popup is a GridView whose checked item mirrors the current page, here 3.
        GridView popup = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, popup.getCheckedItemPosition());
        // Choosing item 5 must both move the pager to 5 and dismiss the popup.
        popup.performItemClick(popup, 5, 5);
        AppRunner.settle();
        assertEquals(5, pager.getCurrentItem());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        ImageView modeSwitch = (ImageView) home.findViewById(R.id.main_prod_list_mode_switch_iv);
        // One tap switches every page's layout manager, including page 4 beside the current one,
        // and changes the icon to ic_prod_grid. A second tap switches them back.
        modeSwitch.performClick();
        assertTrue(list(home, 5).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list(home, 4).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_prod_grid, shadowOf(modeSwitch.getDrawable()).getCreatedFromResId());
        modeSwitch.performClick();
        assertFalse(list(home, 5).getLayoutManager() instanceof GridLayoutManager);
    }

    /** A category's rows are kept when it is shown again; offline, home and its first page come from the disk cache. */
    @Test
    public void categoryRowsKeptAndDiskCacheShownOffline() {
        MainActivity home = home();
        // Page 0 is first grown to 20 rows. After visiting tab 4 and returning to tab 0, a reload
        // would show 10 again, so 20 proves the rows were kept.
        list(home, 0).scrollToPosition(9);
        AppRunner.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.main_prod_category_tab)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        AppRunner.settle();
        tabs.getChildAt(0).performClick();
        AppRunner.settle();
        assertEquals("not loaded again", 20, list(home, 0).getAdapter().getItemCount());

        // After offline() no request reaches the stub server, so a new home can only show what the
        // earlier part of this test left on disk.
        offline();
        MainActivity cached = home();
        // The cached home has 10 pages, one per category, but page 0 shows only its first page of
        // 10 rows, not the 20 held in memory earlier.
        assertEquals(10, ((ViewPager) cached.findViewById(R.id.main_prod_list_fl)).getAdapter().getCount());
        assertEquals(10, list(cached, 0).getAdapter().getItemCount());
        assertFalse(AppRunner.texts(cached).contains("网络异常，请检查网络哦~"));
    }

    /** Offline with nothing cached, home shows the network error. */
    @Test
    public void offlineWithoutCacheShowsNetworkError() {
        // This runs in a fresh test with nothing written to disk, so home has no cache to fall
        // back on and must show the error.
        offline();
        assertTrue(AppRunner.texts(home()).contains("网络异常，请检查网络哦~"));
    }

    /** The home search box: an empty keyword is refused; a keyword needs a login, then opens its jump page. */
    @Test
    public void searchBoxOpensTheJumpPageAfterLogin() {
        MainActivity home = home();
        View search = home.findViewById(R.id.main_search_input_ctrl_tv);
        // The search control is a separate view from the input. Tapping it with an empty input
        // shows only a toast and starts nothing.
        search.performClick();
        assertEquals("宝贝标题或关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextStarted());

        ((EditText) home.findViewById(R.id.main_search_input_et)).setText("连衣裙");
        // With a keyword but no session, the tap opens the login screen instead of searching.
        search.performClick();
        Activity login = AppRunner.next();
        assertTrue(login instanceof LoginActivity);
        logIn(login);
        // The second tap, after login, sends the keyword to the search jump request. The returned
        // jump URL carries it URL-encoded as q.
        search.performClick();
        AppRunner.settle();
        assertEquals("连衣裙", StubServer.lastParams("/v2/jump/search").get("keyword"));
        Intent jump = AppRunner.nextStarted();
        assertEquals(JumpWebActivity.class.getName(), jump.getComponent().getClassName());
        JumpBean bean = jump.getParcelableExtra("data");
        assertTrue(bean.getJump_url().contains("q=" + Uri.encode("连衣裙")));
    }

    /** Each banner jump type opens its page. */
    @Test
    public void bannerJumpOpensThePageOfEachType() {
        // With the intro marked shown, each MainActivity opens its banner at once instead of
        // waiting for the intro.
        LocalDataStore.getInstance().markIntroShown();
        List<String> opened = new ArrayList<>();
        // Each type from 1 to 9 goes into a BannerBean passed as the data extra. create() alone is
        // enough to launch the banner's page, whose short class name is collected.
        for (int type = 1; type <= 9; type++) {
            BannerBean banner = new BannerBean();
            banner.setJump_type(type);
            banner.setBiz_data("1");
            banner.setTitle("t");
            banner.setTraceCode("banner_1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data", banner);
            Robolectric.buildActivity(MainActivity.class, intent).create();
            opened.add(AppRunner.nextStarted().getComponent().getShortClassName());
        }
        AppRunner.settle();
        // The list follows the type order; types 1 and 9 both open the jump web page.
        assertEquals(Arrays.asList(".ui.JumpWebActivity", ".ui.DefaultWebViewActivity", ".ui.ActiveTopicActivity",
                ".ui.BrandDetailActivity", ".ui.BrandListActivity", ".ui.FutureActivity", ".ui.ProdNewActivity",
                ".ui.TaoshihuiActivity", ".ui.JumpWebActivity"), opened);
    }

    /** Logs the seed account in on the login screen, as a user would. */
    static void logIn(Activity login) {
        ((EditText) login.findViewById(R.id.login_account_et)).setText("fanli");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("fanli123");
        // The account must match the stub server's seed user. Settling lets the login reply arrive
        // before the caller goes on.
        login.findViewById(R.id.login_account_btn).performClick();
        AppRunner.settle();
    }

    /** A link as a browser opens it: to the activity the manifest's VIEW filter names. */
    private static Intent link(String uri) {
        // setPackage limits resolution to this app. Setting the resolved class then makes
        // AppRunner start exactly the activity a browser would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        return link.setClassName(info.packageName, info.name);
    }

    /** Home as the start opens it (intro already seen), with the screens it opened by itself taken off. */
    static MainActivity home() {
        // Marking the intro shown keeps the intro out of the queue of started intents.
        LocalDataStore.getInstance().markIntroShown();
        MainActivity home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Drains every intent home started on its own, so a test's later nextStarted() calls
        // return only what its own actions start.
        while (AppRunner.nextStarted() != null) {
        }
        return home;
    }

    /** The product list of the category page at this position. */
    private static RecyclerView list(Activity home, int position) {
        // The fragment adapter tags each page "android:switcher:" plus the pager id and the
        // position. The page must already exist; otherwise findFragmentByTag gives null.
        return (RecyclerView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_prod_list_fl + ":" + position).getView()
                .findViewById(R.id.page_list_rv);
    }

    /** Requests fail from here on: the proxy setting points at the stopped server's port. */
    static void offline() {
        // The port is read before stopping the server and set again afterwards with a loopback
        // host, so requests keep going to that port, where nothing answers any more.
        String port = System.getProperty("http.proxyPort");
        StubServer.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** Whether the image loader replaced the view's 64px placeholder with the server's image (waits at most 5 s). */
    private static boolean showsLoadedImage(ImageView view) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, i.e. 5 s, idling the main looper so the
        // loader's callback can set the new drawable. The placeholder is recognised by its width
        // of 64.
        for (int i = 0; i < 500 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The width is checked again after the loop, so a timeout gives false.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 64;
    }
}
