/*
 * Builds every request from a relative path, a response type and alternating name/value arguments,
 * then hands it to ApiRequest with the listener. The boolean passed on each call decides whether
 * the stored login is added. Values are turned into strings in params, so callers pass ints as
 * they are.
 */
package com.calvivio.fanlibang.api;

import com.ixlefen.base.http.HttpRequest.ResponseListener;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.BrandEntity;
import com.calvivio.fanlibang.entity.EncryptBean;
import com.calvivio.fanlibang.entity.FeedbackEntity;
import com.calvivio.fanlibang.entity.HomeBannerBean;
import com.calvivio.fanlibang.entity.HomeEntity;
import com.calvivio.fanlibang.entity.JumpBean;
import com.calvivio.fanlibang.entity.MallEntity;
import com.calvivio.fanlibang.entity.NoticeImgBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.entity.StatusBean;
import com.calvivio.fanlibang.entity.UserInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The API: each call is a request to AppConstants.API_HOST plus its path, answered with the bean its caller reads. The
 * shopping side is read by GET; the account side (the install's encrypt data, logins, sign-in, feedback and order
 * reports) is sent by POST. The jump links, sign-in, feedback and order reports are the user's calls and carry the
 * stored user's id and session token.
 */
public class ApiClient {

    /**
     * Created once when the class loads. The client keeps no state of its own, so every caller
     * gets the same behavior.
     */
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * The false flag marks public data: no user id or session token is added, even when someone is
     * logged in.
     */
    public void getHomeData(int categoryId, ResponseListener<HomeEntity> listener) {
        get("v2/home/index", HomeEntity.class, listener, false, "category_id", categoryId);
    }

    public void getHomeBanner(ResponseListener<HomeBannerBean> listener) {
        get("v2/home/banner", HomeBannerBean.class, listener, false);
    }

    public void getNoticeImg(ResponseListener<NoticeImgBean> listener) {
        get("v2/home/notice", NoticeImgBean.class, listener, false);
    }

    /**
     * page is passed as an int and sent as its decimal string, so page 2 goes out as "2".
     */
    public void getCategoryProducts(int categoryId, int page, ResponseListener<ProductListEntity> listener) {
        get("v2/product/category", ProductListEntity.class, listener, false, "category_id", categoryId, "page", page);
    }

    public void searchProducts(String keyword, int sortType, int page, ResponseListener<ProductListEntity> listener) {
        get("v2/product/search", ProductListEntity.class, listener, false, "keyword", keyword, "sort", sortType, "page", page);
    }

    public void getNewProducts(int categoryId, int page, ResponseListener<ProductListEntity> listener) {
        get("v2/product/new", ProductListEntity.class, listener, false, "category_id", categoryId, "page", page);
    }

    public void getFutureProductList(int page, ResponseListener<ProductListEntity> listener) {
        get("v2/product/future", ProductListEntity.class, listener, false, "page", page);
    }

    public void getTaoshihuiList(int categoryId, int page, ResponseListener<ProductListEntity> listener) {
        get("v2/product/taoshihui", ProductListEntity.class, listener, false, "category_id", categoryId, "page", page);
    }

    public void getActiveTopic(int topicId, int page, ResponseListener<ProductListEntity> listener) {
        get("v2/topic/products", ProductListEntity.class, listener, false, "topic_id", topicId, "page", page);
    }

    public void getBrandList(int categoryId, int page, ResponseListener<BrandEntity> listener) {
        get("v2/brand/list", BrandEntity.class, listener, false, "category_id", categoryId, "page", page);
    }

    public void getBrandProductList(String brandId, String numIid, int page, ResponseListener<ProductListEntity> listener) {
        get("v2/brand/products", ProductListEntity.class, listener, false, "brand_id", brandId, "num_iid", numIid, "page", page);
    }

    public void getMallList(ResponseListener<MallEntity> listener) {
        get("v2/mall/list", MallEntity.class, listener, false);
    }

    /**
     * Jump requests pass true, so the stored user's id and session token are sent along with
     * biz_type, num_iid and code.
     */
    public void getProdJump(int bizType, String prodId, String code, ResponseListener<JumpBean> listener) {
        get("v2/jump/product", JumpBean.class, listener, true, "biz_type", bizType, "num_iid", prodId, "code", code);
    }

    public void getMallJump(String mallId, String code, ResponseListener<JumpBean> listener) {
        get("v2/jump/mall", JumpBean.class, listener, true, "mall_id", mallId, "code", code);
    }

    public void getSearchJumpUrl(String keyword, ResponseListener<JumpBean> listener) {
        get("v2/jump/search", JumpBean.class, listener, true, "keyword", keyword);
    }

    public void fetchEncryptBean(ResponseListener<EncryptBean> listener) {
        // Sent with no parameters at all: the flag is false and there are no pairs, so the map is
        // empty.
        post("v2/app/encrypt", EncryptBean.class, listener, false);
    }

    public void login(String account, String password, ResponseListener<UserInfoBean> listener) {
        // Login calls do not add a stored user; the UserInfoBean they return is what
        // LoginTabFragment's reply stores.
        post("v2/user/login", UserInfoBean.class, listener, false, "account", account, "password", password);
    }

    public void sendPhoneCode(String phone, ResponseListener<StatusBean> listener) {
        post("v2/user/phoneCode", StatusBean.class, listener, false, "phone", phone);
    }

    public void loginByPhone(String phone, String code, ResponseListener<UserInfoBean> listener) {
        post("v2/user/phoneLogin", UserInfoBean.class, listener, false, "phone", phone, "code", code);
    }

    public void loginThird(String authCode, String platform, ResponseListener<UserInfoBean> listener) {
        post("v2/user/loginThird", UserInfoBean.class, listener, false, "code", authCode, "type", platform);
    }

    public void signIn(ResponseListener<StatusBean> listener) {
        // Only the user fields are sent. If nobody is logged in, the request goes out with an
        // empty map.
        post("v2/user/signIn", StatusBean.class, listener, true);
    }

    public void getSignStatus(ResponseListener<StatusBean> listener) {
        post("v2/user/signStatus", StatusBean.class, listener, true);
    }

    public void sendFeedback(String content, ResponseListener<StatusBean> listener) {
        post("v2/feedback/send", StatusBean.class, listener, true, "content", content);
    }

    public void getFeedbackList(ResponseListener<FeedbackEntity> listener) {
        post("v2/feedback/list", FeedbackEntity.class, listener, true);
    }

    public void reportOrderPlaced(String payOrderId) {
        // No listener is given, so nothing here reads the server's reply to this report.
        post("v2/order/placed", StatusBean.class, null, true, "pay_order_id", payOrderId);
    }

    public void reportOrderPaid(String bizOrderId) {
        post("v2/order/paid", StatusBean.class, null, true, "biz_order_id", bizOrderId);
    }

    /**
     * API_HOST is read each time a request is built, so a switch by AppConstants.hostInit affects
     * later calls only.
     */
    private static <T> void get(String path, Type type, ResponseListener<T> listener, boolean user, Object... params) {
        ApiRequest.get(AppConstants.API_HOST + path, params(user, params), type, listener);
    }

    private static <T> void post(String path, Type type, ResponseListener<T> listener, boolean user, Object... params) {
        ApiRequest.post(AppConstants.API_HOST + path, params(user, params), type, listener);
    }

    /**
     * The request's parameters from name/value pairs, plus the stored user's id and session token for a user's call.
     */
    private static Map<String, String> params(boolean user, Object... nameValues) {
        Map<String, String> params = new HashMap<>();
        // Walks the arguments two at a time, name then value: ("page", 2, "sort", 1) gives page=2
        // and sort=1. Each name must be a String followed by its value.
        for (int i = 0; i < nameValues.length; i += 2) {
            // A null value is stored as null rather than the text "null", which String.valueOf
            // would have produced.
            params.put((String) nameValues[i], nameValues[i + 1] == null ? null : String.valueOf(nameValues[i + 1]));
        }
        // The stored user is read only for user calls; a public call never touches LocalDataStore.
        UserInfoBean userInfo = user ? LocalDataStore.getInstance().getUserInfo() : null;
        // When no user is stored, a user call is still sent, just without userid and
        // session_token.
        if (userInfo != null) {
            // These keys are put after the caller's pairs, so they overwrite any pair with the
            // same name.
            params.put("userid", userInfo.getUserid());
            params.put("session_token", userInfo.getSession_token());
        }
        return params;
    }
}
