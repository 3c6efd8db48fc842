/*
 * Shows the user-center web page and changes the header to match how deep the user has browsed.
 * onCreate loads the home page. The header back button reloads home instead of stepping back one
 * page, and sets returningHome so that onTitleReceived wipes the WebView history. onTitleReceived
 * then checks canGoBack to pick the page title with the close button, or the fixed title with the
 * settings button.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.AppConstants;

public class UserCenterActivity extends AbsWebViewActivity {

    /**
     * The base URL for the home page; loadUrlWithParams adds any parameters on each load.
     */
    private final String homeUrl = AppConstants.H5_HOST + "v2/user/index";
    // Set when the back button reloads the home page, so the history gets cleared once the title arrives
    private boolean returningHome = false;

    private WebView webView;
    private ImageView settingButton, closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_default);

        bindViews((WebView) findViewById(R.id.webview_default), (ProgressBar) findViewById(R.id.webview_pb));
        webView = getWebView();

        setTitle("个人中心");
        loadUrlWithParams(homeUrl);

        settingButton = createIconButton(R.drawable.ic_setting, SettingActivity.class);
        // The base class's refresh button is reused as the close button. It starts hidden and
        // onTitleReceived toggles it.
        closeButton = getRefreshButton();
        closeButton.setVisibility(View.GONE);

        findViewById(R.id.page_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any history at all sends the user straight to home in one tap, whatever the
                // depth.
                if (webView.canGoBack()) {
                    returningHome = true;
                    loadUrlWithParams(homeUrl);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // A later navigation request clears the flag, so its titles no longer wipe the history.
        if (returningHome) {
            returningHome = false;
        }
        return super.shouldOverrideUrl(view, url);
    }

    @Override
    protected void onTitleReceived(String title) {
        com.ixlefen.lib.log.Logger.d("title : " + title);
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        // Removes the site prefix, so "返利邦-我的订单" becomes "我的订单".
        title = title.replace("返利邦-", "");
        if (returningHome) {
            webView.clearHistory();
        }

        // After a wipe, canGoBack is false, so the home state below is shown.
        if (webView.canGoBack()) {
            setTitle(title);
            closeButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
        } else {
            setTitle("个人中心");
            closeButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
        }
    }

}
