/*
 * Base class for the login tabs. It holds the login page's callback and builds the reply handler
 * its login requests use. That handler dismisses the loading dialog, stores the returned user, and
 * then tells the callback.
 */
package com.calvivio.fanlibang;

import android.support.v4.app.Fragment;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.UserInfoBean;
import com.calvivio.fanlibang.ui.LoginActivity;

/**
 * A tab of a tab page (login, shopping rebate): reaches its activity, and takes a login reply.
 */
public abstract class LoginTabFragment extends Fragment {

    /**
     * Set by the hosting page and may stay null; a successful login is then stored, but nobody is
     * told.
     */
    private LoginActivity.LoginCallback loginCallback;

    public void setLoginCallback(LoginActivity.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    protected FlbBaseActivity getBaseActivity() {
        return (FlbBaseActivity) getActivity();
    }

    /**
     * A login's reply: a user stores it and tells the login page; an error shows its message.
     */
    protected ApiRequest.Callback<UserInfoBean> loginReply() {
        return new ApiRequest.Callback<UserInfoBean>() {
            @Override
            public void onResponse(ApiEntity<UserInfoBean> result) {
                FlbBaseActivity activity = getBaseActivity();
                // The fragment may have left its activity before the reply arrived; in that case
                // nothing is dismissed, stored or shown.
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingDialog();
                // Only an OK result that carries user data counts as a login; any other result is
                // shown as a toast of its text.
                if (result.isOk() && result.getData() != null) {
                    LocalDataStore.getInstance().saveUserInfo(result.getData());
                    if (loginCallback != null) {
                        loginCallback.onLoggedIn();
                    }
                } else {
                    activity.showToast(result.toString());
                }
            }
        };
    }
}
