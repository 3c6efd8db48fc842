/*
 * Stateless helpers shared by the app's pages. checkUserLogin sends the user through the login
 * page when no one is logged in. bannerTypeJump turns a banner's jump type and biz_data into the
 * page to open. handleProductListResult hands a product-list reply to a paged list. The login
 * check reads the LocalDataStore singleton on each call. Banner jumps need a FlbBaseActivity
 * because they use its start helpers.
 */
package com.calvivio.fanlibang.util;

import android.content.Context;
import android.content.Intent;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.util.DensityUtils;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.BannerBean;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.ActiveTopicActivity;
import com.calvivio.fanlibang.ui.BrandDetailActivity;
import com.calvivio.fanlibang.ui.BrandListActivity;
import com.calvivio.fanlibang.ui.DefaultWebViewActivity;
import com.calvivio.fanlibang.ui.FutureActivity;
import com.calvivio.fanlibang.ui.JumpWebActivity;
import com.calvivio.fanlibang.ui.LoginActivity;
import com.calvivio.fanlibang.ui.ProdNewActivity;
import com.calvivio.fanlibang.ui.TaoshihuiActivity;

public class CommonUtils {

    /** Banner jump types: the page a banner (or a deep link) opens, biz_data being that page's id or url. */
    public static final int JUMP_PRODUCT = 1, JUMP_URL = 2, JUMP_TOPIC = 3, JUMP_BRAND = 4, JUMP_BRAND_LIST = 5,
            JUMP_FUTURE = 6, JUMP_NEW = 7, JUMP_TAOSHIHUI = 8, JUMP_MALL = 9;

    /**
     * Gives the same result as DensityUtils.dip2px, e.g. 2 dp on a screen of density 3.0 gives
     * about 6 px.
     */
    public static int dp2px(Context context, int dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /**
     * Starts the intent when a user is logged in; otherwise the login page, which starts it after the login.
     */
    public static void checkUserLogin(FlbBaseActivity activity, Intent intent) {
        // Login state is read fresh on each call, so a login made elsewhere takes effect at once.
        if (LocalDataStore.getInstance().isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            activity.showToast(R.string.notice_unlogin);
            // The pending intent goes along to the login page, and the toast before it tells the
            // user why the page changed.
            LoginActivity.showPage(activity, intent);
        }
    }

    /**
     * Opens the page the banner's jump type names; an unknown type opens nothing.
     */
    public static void bannerTypeJump(FlbBaseActivity activity, BannerBean banner) {
        // Both values are read once and passed on as they are, so a null title or null data
        // reaches the target page unchanged.
        String title = banner.getTitle(), data = banner.getBiz_data();
        switch (banner.getJump_type()) {
            case JUMP_PRODUCT:
                // Product banners always open with biz type 1 and as not upcoming; the product
                // list instead passes the product's own biz type and start state.
                JumpWebActivity.showPageWithProd(activity, data, 1, banner.getTraceCode(), false);
                break;
            case JUMP_URL:
                DefaultWebViewActivity.showPage(activity, title, data);
                break;
            case JUMP_TOPIC:
                ActiveTopicActivity.showPage(activity, title, data);
                break;
            case JUMP_BRAND:
                BrandDetailActivity.showPage(activity, data);
                break;
            case JUMP_BRAND_LIST:
                // This page and the next two take only the banner title; biz_data is not used for
                // them.
                activity.startActivityWithTitle(BrandListActivity.class, title);
                break;
            case JUMP_FUTURE:
                activity.startActivityWithTitle(FutureActivity.class, title);
                break;
            case JUMP_NEW:
                activity.startActivityWithTitle(ProdNewActivity.class, title);
                break;
            case JUMP_TAOSHIHUI:
                // Neither the title nor the data is passed to this page.
                activity.navigateTo(TaoshihuiActivity.class);
                break;
            case JUMP_MALL:
                // A mall jump carries the title, biz_data as the target and the banner's trace
                // code.
                JumpWebActivity.showPageWithMall(activity, title, data, banner.getTraceCode());
                break;
            // Any jump type outside 1 to 9 opens nothing and shows no error.
            default:
                break;
        }
    }

    /**
     * Hands a product page's rows to the list, or null when the request failed.
     *
     * @return whether the reply is ok with data
     */
    public static boolean handleProductListResult(ApiEntity<ProductListEntity> result,
                                                  PageListCallbacks.LoadResult<ProductBean> loadResult) {
        // A reply counts only when its code is 0 and it carries data; a reply with code 0 but null
        // data is treated as a failure.
        boolean ok = result.isOk() && result.getData() != null;
        // The reply is passed in every case, with rows only when ok. An ok reply whose entity has
        // a null list still returns true and hands over null rows.
        loadResult.onPageLoaded(result, ok ? result.getData().getList_product() : null);
        return ok;
    }
}
