/*
 * Shows the daily check-in screen: a check-in button and four tappable entry rows. One shared
 * click listener switches on the view id. When logged out, the check-in button sends the user to
 * login with loginRequestCode, and onActivityResult then reloads the status. loadSignStatus and
 * doSignIn both call ApiClient, and on success call markSigned, which locks the button in its
 * disabled "已打卡" look. The signing flag stops a second tap from sending another request while one
 * is pending.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.entity.ApiEntity;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.StatusBean;

public class UserSigninActivity extends FlbBaseUiActivity {

    private final String inviteTitle = "邀请奖70元";
    private final String jifenbaoTitle = "狂赚集分宝";
    private final String taojinbiTitle = "领淘金币";

    private TextView signButton;

    /**
     * Holds this activity so the anonymous listener can pass it to
     * DefaultWebViewActivity.showPage; it is set at the start of onCreate.
     */
    private UserSigninActivity activity;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.signin_sign_btn:
                    // The login state is read at click time, so a login made elsewhere counts
                    // without a restart.
                    if (isLoggedIn()) {
                        doSignIn();
                    } else {
                        showToast(R.string.notice_unlogin);
                        navigateForResult(LoginActivity.class, loginRequestCode);
                    }
                    break;
                case R.id.signin_taoshihui:
                    navigateTo(TaoshihuiActivity.class);
                    break;
                case R.id.signin_invite:
                    DefaultWebViewActivity.showPage(activity, inviteTitle, "http://h5.app.example/v2/invite/index");
                    break;

                case R.id.signin_jifenbao:
                    DefaultWebViewActivity.showPage(activity, jifenbaoTitle, "http://wao.m.taobao.com/main/index.html?page=main&pagemode=2&aladdin_genie_utdid=VFCFW5xn6egDABKk5wYO44ML&aladdin_genie_sdkPvid=VFCFW5xn6egDABKk5wYO44ML014ab7ed24ed2c2e12a3&aladdin_genie_version=1.2.1&aladdin_genie_appKey=YOUR_APP_KEY");
                    break;

                case R.id.signin_taojinbi:
                    DefaultWebViewActivity.showPage(activity, taojinbiTitle, "https://h5.m.taobao.com/app/tjb/www/index3.html");
                    break;
            }
        }
    };

    /**
     * True from the moment a check-in request is sent until its response arrives; it is reset
     * whether the request succeeds or fails.
     */
    private boolean signing = false;
    /**
     * onActivityResult compares against this code to know that the user is coming back from
     * LoginActivity.
     */
    private final int loginRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signin);
        activity = this;

        signButton = (TextView) findViewById(R.id.signin_sign_btn);
        signButton.setOnClickListener(clickListener);

        // Every row passes true, so each row gets the shared listener and keeps its "next" arrow.
        bindItem(R.id.signin_taoshihui, R.drawable.ic_tsh_icon, "淘实惠", "超低折扣 9块9包邮", true);
        bindItem(R.id.signin_invite, R.drawable.ic_tsh_invite, "邀请奖70元", "免费给好友发5元红包 奖你70元", true);
        bindItem(R.id.signin_jifenbao, R.drawable.ic_tsh_jifenbao, "狂赚集分宝", "直接发放到你淘宝账户", true);
        bindItem(R.id.signin_taojinbi, R.drawable.ic_tsh_taojinbi, "领淘金币", "天天免费领淘金币", true);

        // A logged-out user gets no status request here; onActivityResult requests it after a
        // login.
        if (isLoggedIn()) {
            loadSignStatus();
        }
    }

    /**
     * Fills one included row layout by its child ids. A non-clickable row gets no listener and its
     * "next" arrow is hidden.
     */
    private void bindItem(int layoutResId, int iconResId, String title, String desc, boolean canClick) {
        View view = findViewById(layoutResId);
        ((ImageView) view.findViewById(R.id.ic_tv_tv_ic__icon)).setImageResource(iconResId);
        ((TextView) view.findViewById(R.id.ic_tv_tv_ic__title)).setText(title);
        ((TextView) view.findViewById(R.id.ic_tv_tv_ic__desc)).setText(desc);

        if (canClick) {
            view.setOnClickListener(clickListener);
        } else {
            view.findViewById(R.id.ic_tv_tv_ic__next).setVisibility(View.GONE);
        }
    }

    private void doSignIn() {
        // The dialog is shown even when a request is already pending; the pending response then
        // dismisses it.
        showLoadingDialog("打卡中...");
        if (!signing) {
            signing = true;
            ApiClient.getInstance().signIn(new ApiRequest.Callback<StatusBean>() {
                @Override
                public void onResponse(ApiEntity<StatusBean> apiEntity) {
                    dismissLoadingDialog();
                    signing = false;
                    if (apiEntity.isOk()) {
                        if (apiEntity.getData() != null) {
                            // A reward of 5, for example, shows "恭喜您，本次打卡获得5个集分宝".
                            showToast(String.format("恭喜您，本次打卡获得%d个集分宝", apiEntity.getData().getNum()));
                            markSigned();
                        } else {
                            showToast("打卡失败，请稍候再试");
                        }
                    } else {
                        // The server error is shown as the entity's string form.
                        showToast(apiEntity.toString());
                    }
                }
            });
        }
    }

    /**
     * Failures and empty data are dropped without a message, so the button's visibility and
     * enabled state stay as they were.
     */
    private void loadSignStatus() {
        ApiClient.getInstance().getSignStatus(new ApiRequest.Callback<StatusBean>() {
            @Override
            public void onResponse(ApiEntity<StatusBean> apiEntity) {
                if (!apiEntity.isOk() || apiEntity.getData() == null) {
                    return;
                }

                signButton.setVisibility(View.VISIBLE);
                // A status that is not ok means today's check-in is already done, so the button is
                // locked.
                if (!apiEntity.getData().isStatusOk()) {
                    markSigned();
                }
            }
        });
    }

    /**
     * Disables the button so no further check-in requests can be sent from this screen.
     */
    private void markSigned() {
        signButton.setEnabled(false);
        signButton.setText("已打卡");
        signButton.setBackgroundResource(R.drawable.bg_signin_signed);
        signButton.setTextColor(getResources().getColor(R.color.text_light));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login state is checked instead of resultCode, so any way back from login that leaves
        // the user logged in reloads the status.
        if (loginRequestCode == requestCode && isLoggedIn()) {
            loadSignStatus();
        }
    }

    private boolean isLoggedIn() {
        return LocalDataStore.getInstance().isLoggedIn();
    }
}
