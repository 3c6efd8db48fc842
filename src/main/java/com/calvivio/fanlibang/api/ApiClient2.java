package com.calvivio.fanlibang.api;

import com.ixlefen.base.http.HttpRequest.ResponseListener;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.entity.EncryptBean;
import com.calvivio.fanlibang.entity.FeedbackEntity;
import com.calvivio.fanlibang.entity.StatusBean;
import com.calvivio.fanlibang.entity.UserInfoBean;

import java.lang.reflect.Type;

/**
 * The account side of the API: the install's encrypt data, logins, sign-in, feedback and order reports. A user's
 * call carries the stored user's id and session token.
 */
public class ApiClient2 {

    private static final ApiClient2 instance = new ApiClient2();

    public static ApiClient2 getInstance() {
        return instance;
    }

    public void fetchEncryptBean(ResponseListener<EncryptBean> listener) {
        post("v2/app/encrypt", EncryptBean.class, listener, false);
    }

    public void login(String account, String password, ResponseListener<UserInfoBean> listener) {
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
        post("v2/order/placed", StatusBean.class, null, true, "pay_order_id", payOrderId);
    }

    public void reportOrderPaid(String bizOrderId) {
        post("v2/order/paid", StatusBean.class, null, true, "biz_order_id", bizOrderId);
    }

    private static <T> void post(String path, Type type, ResponseListener<T> listener, boolean user, Object... params) {
        ApiRequest.post(AppConstants.API_HOST + path, ApiClient.params(user, params), type, listener);
    }
}
