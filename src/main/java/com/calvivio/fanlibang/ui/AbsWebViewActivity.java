/*
 * Base activity for in-app web pages. A subclass hands over its WebView and progress bar through
 * bindViews, which configures the view and installs the clients. Pages are then loaded with
 * loadUrlWithParams, which adds user and app parameters only for the app's own H5 host. Once a
 * page settles, a delayed message runs onPageLoadFinished, which either reports an order from a
 * recognised payment URL or repeatedly injects a store-specific script. Bridge URLs from the app's
 * own pages become native actions instead of navigations. Subclasses plug in through
 * shouldOverrideUrl, onTitleReceived and onPageLoaded.
 */
package com.calvivio.fanlibang.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlefen.base.AppContext;
import com.ixlefen.base.AppDirs;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.lib.analytics.EventTracker;
import com.ixlefen.lib.log.Logger;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.api.AppConstants;
import com.calvivio.fanlibang.constant.ShareConstants;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.UserInfoBean;

import java.util.Locale;

/**
 * 显示网页的Activity基类
 *
 */
public abstract class AbsWebViewActivity extends FlbBaseUiActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView refreshButton;

    /**
     * Chosen by onPageLoadFinished for the store page being shown, and run by every injectScript
     * retry.
     */
    private String currentScript;

    /**
     * Each script runs as a javascript: URL through loadUrl on the matching store's pages. It
     * writes cookie or localStorage entries and changes page elements.
     */
    private final String jdScript = "javascript:(function(){document.cookie='downloadAppPlugIn_downCloseDate_m_index=1550940476723_359200000'; " +
            "var lsValue = localStorage.getItem('mdownloadAppPlugInskip').replace('false','true');" +
            " localStorage.setItem('mdownloadAppPlugInskip', lsValue);})()";

    private final String taobaoScript = "javascript:(function(){localStorage.setItem('closeDate', '2548639966630');" +
            " document.getElementById('content').style.paddingTop='35px';})()";

    private final String tmallScript = "javascript:(function(){document.getElementById('detail-base-smart-banner')." +
            "style.display='none'; document.getElementById('content').style.paddingTop='35px';" +
            "})()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 未登录时跳转登录页
        if (!(this instanceof WebThirdLoginActivity) && !LocalDataStore.getInstance().isLoggedIn()) {
            // WebThirdLoginActivity is exempt from this check. For any other page the current
            // intent is passed on to LoginActivity and this screen closes.
            showToast(R.string.notice_unlogin);
            LoginActivity.showPage(this, getIntent());
            finish();
        }
    }

    /**
     * Must be called before any page is loaded. setupWebView, both clients and loadUrlWithParams
     * use these views, and loadUrlWithParams silently does nothing while webView is still null.
     */
    protected void bindViews(WebView webView, ProgressBar progressBar) {
        this.webView = webView;
        this.progressBar = progressBar;

        setupWebView();
    }

    @Override
    protected void onContentReady() {
        // Reloads whatever page the WebView shows at that moment, which may differ from the URL
        // first loaded.
        refreshButton = createIconButton(R.drawable.ic_reresh, null);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    protected ImageView getRefreshButton() {
        return refreshButton;
    }

    protected WebView getWebView() {
        return webView;
    }

    private void setupWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // 设置支持viewport
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is needed to run the injected javascript: URLs, and DOM storage is needed
        // because they read and write localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        if (SdkVersion.hasLollipop_5_0()) { // https网页只兼容加载http的图片等资源，不加载http脚本
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (SdkVersion.hasKitkat_4_4()) {
            // 打开DebugMode(仅在debug版本支持)
            WebView.setWebContentsDebuggingEnabled(Logger.isDebug());
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) { // 进度变化时调用，更新进度条
            progressBar.setProgress(newProgress);

            // The bar hides only at exactly 100, so any later lower value shows it again.
            boolean finished = (100 == newProgress);
            progressBar.setVisibility(finished ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) { // 更新网页标题
            onTitleReceived(title);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("overrideUrlLoading : " + url);
            // The bridge check runs first and wins. Returning true stops the WebView from loading
            // the URL, so only non-bridge URLs reach the subclass hook.
            return handleBridgeUrl(url) || shouldOverrideUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cancels a load-finished message still pending from the previous page, so a redirect
            // chain triggers onPageLoadFinished only for the page that settles last.
            handler.removeMessages(MSG_PAGE_LOADED);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The 150 ms delay gives a following onPageStarted time to cancel this message.
            handler.sendEmptyMessageDelayed(MSG_PAGE_LOADED, 150);
            onTitleReceived(view.getTitle());
        }
    };

    /**
     * injectRetries counts the injections left. Starting at 10 with a 500 ms interval, a store
     * page gets its script about ten times over roughly five seconds.
     */
    private final int MSG_PAGE_LOADED = 99;
    private final int MSG_INJECT_SCRIPT = 100;
    private int injectRetries = 10;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity, and both cases touch the WebView on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAGE_LOADED: // 页面加载完毕
                    onPageLoadFinished();
                    break;

                case MSG_INJECT_SCRIPT: // 重复注入脚本，直到次数用完
                    if (injectRetries > 0) {
                        --injectRetries;
                        injectScript();

                        // Each run posts itself again. Once injectRetries reaches 0 nothing is
                        // posted and the loop ends.
                        handler.sendEmptyMessageDelayed(MSG_INJECT_SCRIPT, 500);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void onPageLoadFinished() {
        // Covers a delayed message that arrives after destruction, before bindViews, or before any
        // URL has loaded.
        if (isDestroyed() || webView == null || webView.getUrl() == null)
            return;

        final String tmpUrl = webView.getUrl();

        Logger.d("tmpWebpageLoadFinished : " + tmpUrl);

        // The subclass hook runs for every settled page, before any URL matching.
        onPageLoaded(webView, tmpUrl);

        boolean unMatchUrl = false;

        // Matching looks for substrings anywhere in the URL, in this order. A URL containing both
        // "taobao.com/" and "jd.com/" gets the Taobao script.
        if (tmpUrl.contains("taobao.com/")) { // 淘宝

            currentScript = taobaoScript;

        } else if (tmpUrl.contains("tmall.com/")) { // 天猫

            currentScript = tmallScript;

        } else if (tmpUrl.contains("jd.com/")) { // 京东

            currentScript = jdScript;

        } else {
            unMatchUrl = true;
        }

        // Payment URLs take priority over injection. An alipay URL with pay_order_id, or a
        // paySuccess.html URL with bizOrderId, is reported, and no script is scheduled even if a
        // store domain also matched.
        if (tmpUrl.contains("alipay.com/") && tmpUrl.contains("pay_order_id")) {

            // Any exception from parsing, reporting or tracking is swallowed, so page handling
            // carries on.
            try {
                Uri uri = Uri.parse(tmpUrl);
                String payOrderId = uri.getQueryParameter("pay_order_id");

                ApiClient.getInstance().reportOrderPlaced(payOrderId);

                EventTracker.onEvent(appContext, "place_an_order", "channel", AppDirs.channel_id);
            } catch (Exception e) {
            }

        } else if (tmpUrl.contains("paySuccess.html?") && tmpUrl.contains("bizOrderId")) {

            try {
                Uri uri = Uri.parse(tmpUrl);
                String bizOrderId = uri.getQueryParameter("bizOrderId");

                ApiClient.getInstance().reportOrderPaid(bizOrderId);

                EventTracker.onEvent(appContext, "pay_an_order", "channel", AppDirs.channel_id);
            } catch (Exception e) {
            }

        } else if (!unMatchUrl) { // 需要注入脚本时

            // Drops any pending loop and resets the counter, so each settled store page starts
            // with a full ten injections.
            handler.removeMessages(MSG_INJECT_SCRIPT);
            injectRetries = 10;
            handler.sendEmptyMessageDelayed(MSG_INJECT_SCRIPT, 500);
        }
    }

    private void injectScript() {
        // Ends the retry loop once the activity is gone or no view was bound.
        if (isDestroyed() || webView == null) {
            handler.removeMessages(MSG_INJECT_SCRIPT);
            return;
        }

        // 注入js代码
        webView.loadUrl(currentScript);
    }

    /**
     * Subclass hook: return true to stop the WebView from loading url. The default false lets
     * every non-bridge URL load.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    protected void onTitleReceived(String title) {
    }

    protected void onPageLoaded(WebView webView, String url) {
    }


    // WebView统一添加信息
    protected void loadUrlWithParams(String url) {
        if (webView == null || url == null)
            return;

        // Parameters are added only for the app's own H5 host and only when a user is stored.
        // Every other URL loads unchanged.
        if (isFanlibangHost(url)) {
            UserInfoBean user = LocalDataStore.getInstance().getUserInfo();
            if (user != null) {
                String param = String.format("user_id=%s&session_token=%s&app_name=%s&version=%s&channel=%s", user.getUserid(), user.getSession_token(), AppContext.getInstance().getAppName(), AppDirs.ver_name, AppDirs.channel_id);
                if (!url.contains("?")) {
                    url += "?";
                } else if (!url.endsWith("?") && !url.endsWith("&")) {
                    url += "&";
                }
                url += param;
            }
        }

        Logger.d("url : " + url);

        webView.loadUrl(url);
    }

    /**
     * Lowercases the url's host and compares it with the host of AppConstants.H5_HOST. A URL with
     * no host never matches.
     */
    private boolean isFanlibangHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null)
            return false;

        host = host.toLowerCase(Locale.US);
        return host.equals(Uri.parse(AppConstants.H5_HOST).getHost());
    }

    private boolean handleBridgeUrl(String url) { // 处理本应用网页的桥接调用
        // A URL is treated as a bridge call only if three things hold: its text mentions
        // flb_app_bridge, the page currently shown is on the app's host, and its flb_app_bridge
        // query parameter equals "1". A link with ?flb_app_bridge=0 falls through and loads
        // normally.
        if (url.contains("flb_app_bridge") && webView.getUrl() != null && isFanlibangHost(webView.getUrl())) {
            Logger.d("bridge url : " + url);

            Uri uri = Uri.parse(url);
            boolean isBridgeUrl = "1".equals(uri.getQueryParameter("flb_app_bridge"));

            if (isBridgeUrl) {
                String action = uri.getQueryParameter("bridge_action");
                Logger.d("bridge action : " + action);

                if ("share".equals(action)) { // 分享

                    String shareTitle = uri.getQueryParameter("share_title");
                    String shareContent = uri.getQueryParameter("share_content");
                    String shareImage = uri.getQueryParameter("share_image");
                    String shareUrl = uri.getQueryParameter("share_url");
                    String platforms = uri.getQueryParameter("share_plat");

                    String[] plats = null;
                    // Only the exact value "Wechat" narrows the platforms. Any other value, or
                    // none, passes plats as null.
                    if ("Wechat".equals(platforms)) { // 限定：微信和朋友圈
                        plats = new String[]{ShareConstants.SHARE_PLAT_WEIXIN, ShareConstants.SHARE_PLAT_WEIXIN_CIRCLE};
                    }

                    showShare(shareTitle, shareContent, shareUrl, shareImage, plats);

                } else if ("loginout".equals(action)) { // 登出

                    LocalDataStore.getInstance().logout();

                    showToast("退出登陆成功");
                    finish();
                } else if ("jump_product".equals(action)) { // 跳转到商品
                    String bizTypeStr = uri.getQueryParameter("biz_type");
                    int bizType = Integer.MIN_VALUE; // 缺少或不是数字时，商品页提示参数错误
                    try {
                        bizType = Integer.valueOf(bizTypeStr);
                    } catch (NumberFormatException e) {
                    }

                    String prodid = uri.getQueryParameter("num_iid");
                    String shareCode = uri.getQueryParameter("trace_code");

                    JumpWebActivity.showPageWithProd(this, prodid, bizType, shareCode, false);
                } else if ("jump_url".equals(action)) {
                    String tile = uri.getQueryParameter("title");
                    String url1 = uri.getQueryParameter("url");
                    DefaultWebViewActivity.showPage(this, tile, url1);
                } else if ("feedback".equals(action)) {
                    navigateTo(FeedbackActivity.class);
                } else {
                    // An unknown action still counts as handled: a toast names it and the URL is
                    // not loaded.
                    showToast(String.format("当前版本不支持%s跳转，您需要更新版本", action));
                }

                // Every URL that passed the bridge checks is consumed here, whatever its action.
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Only when there is nothing to go back to does
        // the key reach the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the injection loop, then detaches the WebView from the content frame before
            // destroying it. Exceptions are ignored so that super.onDestroy always runs.
            handler.removeMessages(MSG_INJECT_SCRIPT);

            getContentFrame().removeView(webView);
            webView.destroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
