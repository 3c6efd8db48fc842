/*
 * Signs the user in through a third-party platform inside a WebView and hands the result back to
 * the caller. showPage starts it for a result with the platform in the "type" extra. parseIntent
 * maps that value to a title and a login page URL, or finishes the screen. shouldOverrideUrl
 * watches for the login callback URL, extracts its code parameter and passes it to loginWithCode.
 * loginWithCode exchanges the code through ApiClient, stores the user info and returns RESULT_OK.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.entity.ApiEntity;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.UserInfoBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebThirdLoginActivity extends AbsWebViewActivity {

    private final String taobaoLoginUrl = "https://mobile.app.example/?g=Api&m=Passport&a=loginThird&type=taobao";
    private final String qqLoginUrl = "https://mobile.app.example/?g=Api&m=Passport&a=loginThird&type=qq";
    private final String sinaLoginUrl = "https://mobile.app.example/?g=Api&m=Passport&a=loginThird&type=sina";

    private String title, loginUrl, platform;

    /**
     * Always uses request code 100 and returns it, so the caller can match it in its
     * onActivityResult.
     */
    public static int showPage(FlbBaseActivity activity, String platform) {
        Intent intent = new Intent(activity, WebThirdLoginActivity.class);
        intent.putExtra("type", platform);
        int requestCode = 100;
        activity.startActivityForResult(intent, requestCode);
        return requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed parse has already called finish, so no layout is set and nothing is loaded.
        if (parseIntent()) {
            setContentView(R.layout.activity_webview_default);
            bindViews((WebView) findViewById(R.id.webview_default), (ProgressBar) findViewById(R.id.webview_pb));

            setTitle(title);

            loadUrlWithParams(loginUrl);
        }
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {

        // Only the login callback URL is handled here; every other URL returns false and the
        // WebView loads it itself.
        if (!TextUtils.isEmpty(url) && url.contains("a=loginThirdCallback")) {
            String code = null;
            // code followed by further parameters
            Pattern pattern = Pattern.compile("&code=([^&]*)&");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                code = matcher.group(1);
            } else {
                // code at the end of the url
                pattern = Pattern.compile("&code=(.*)");
                matcher = pattern.matcher(url);
                if (matcher.find()) {
                    code = matcher.group(1);
                }
            }
            if (!TextUtils.isEmpty(code)) {
                loginWithCode(code);
                // Returning true keeps the WebView from loading the callback page while the login
                // request runs.
                return true;
            }
        }
        return false;
    }

    private void loginWithCode(String auth_code) {
        showLoadingDialog("用户登陆中...");
        ApiClient.getInstance().loginThird(auth_code, platform, new ApiRequest.Callback<UserInfoBean>() {
            @Override
            public void onResponse(ApiEntity<UserInfoBean> loginEntity) {
                dismissLoadingDialog();
                if (loginEntity.isOk()) {
                    LocalDataStore.getInstance().saveUserInfo(loginEntity.getData());
                    // The check stops the result from being set on a screen that is already
                    // closing.
                    if (!isFinishing()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showToast(loginEntity.toString());
                }
            }
        });
    }

    private boolean parseIntent() {
        try {
            platform = getIntent().getStringExtra("type");
            if (TextUtils.isEmpty(platform)) {
                // Both the empty value and an unknown value throw on purpose, so they share the
                // catch block's toast and finish.
                throw new NullPointerException("第三方平台类型为空");
            } else if ("qq".equals(platform)) {
                title = "QQ登陆";
                loginUrl = qqLoginUrl;
            } else if ("sina".equals(platform)) {
                title = "微博登陆";
                loginUrl = sinaLoginUrl;
            } else if ("taobao".equals(platform)) {
                title = "淘宝登陆";
                loginUrl = taobaoLoginUrl;
            } else {
                throw new NullPointerException("无效第三方平台类型：" + platform);
            }
        } catch (Exception e) {
            com.ixlefen.lib.log.Logger.d(e.getMessage());
            showToast("参数错误");
            finish();
            return false;
        }

        return true;
    }

}
