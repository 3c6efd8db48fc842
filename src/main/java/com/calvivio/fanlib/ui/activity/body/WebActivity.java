/*
 * Hosts a WebView that opens a link passed in intent extras and decides in a WebViewClient how
 * each later link is handled. Product-detail links have an item id pulled out and sent through a
 * server conversion. Converted links carrying the publisher marker are handed to an installed
 * external app by swapping their scheme, and promotion-click links go to WebJumpActivity. The
 * fields danpinFlag, jumpFlag, convertingFlag and backActionFalg are read and written by onCreate,
 * the client callbacks, onReceiveData and onActivityResult, and they steer both routing and when
 * the progress dialog closes. accessServer starts LoadDataTask with this activity as callback,
 * getResponse builds the request, and onReceiveData loads the returned URL.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.ConvertTaoRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.ConvertTaoResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlibang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//webview处理，url跳转

public class WebActivity extends BaseActivity implements View.OnClickListener,
        AccessServerInterface,View.OnTouchListener,GestureDetector.OnGestureListener{

    /**
     * Used by onScroll as the vertical distance in pixels between the gesture's start and current
     * point that a drag must exceed.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    /**
     * Compared against the absolute horizontal delta of a scroll event, so any nonzero sideways
     * movement passes.
     */
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Created by getprogress, which onCreate calls before anything can call showPd or closePd.
     */
    private CustomProgressDialog load;

    private ImageView mBackWard, mForward, mRefresh;

    WebView mWebView;

    private GestureDetector mGestureDetector = null;

    String errorHtml ="<html><body>系统忙碌，请稍后重试!</body></html>";

    /**
     * tmpBackTaoUrl keeps a copy of taoUrl so onActivityResult can reload it after the external
     * app returns with request code 2.
     */
    private String taoUrl = "", numIid = "", tcFrom = "", mallUrl = "" ,tmpBackTaoUrl = "";;//获取淘宝链接
    /**
     * danpinFlag marks an active conversion flow, jumpFlag allows the external-app hand-off, and
     * convertingFlag stays true from accessServer until a response with a non-empty URL arrives.
     */
    private Boolean danpinFlag = false, jumpFlag = false, convertingFlag = false;
    /**
     * backActionFalg doubles as the request code for startActivityForResult: 1 by default, 3 when
     * taoUrl starts with one of two search prefixes, and 2 after a detail link is intercepted.
     */
    private int backActionFalg = 1,baichuanFlag = 0;
    private String traceCode = "";
    private View webBarView;

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("url",url);

            // Applies only in mode 3; the click URL, traceCode and baichuanFlag go to
            // WebJumpActivity, and returning true keeps the WebView from loading the link itself.
            if(backActionFalg == 3 && (StringUtil.indexOf(url, "http://s.click") == 0 || StringUtil.indexOf(url, "http://i.click") == 0)){//阿里妈妈推广链接
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(WebActivity.this, WebJumpActivity.class);
                bundle.putString("jumpTaoClientUrl", url);//数据传递
                bundle.putString("traceCode", traceCode);//数据传递
                bundle.putInt("baichuanFlag", baichuanFlag);//数据传递

                intent.putExtras(bundle);
                startActivity(intent);

                mWebView.stopLoading();
            }
            else if ((StringUtil.indexOf(url, "http://detail.m.tmall.com") == 0 || StringUtil.indexOf(url, "http://h5.m.taobao.com") == 0 || StringUtil.indexOf(url, "https://h5.m.taobao.com") == 0 || StringUtil.indexOf(url, "https://detail.m.tmall.com") == 0) && StringUtil.indexOf(url, "mm_PUBLISHER_ID") > 0 && jumpFlag){//开启淘宝客户端
                Intent intent = new Intent(Intent.ACTION_VIEW, null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String jumpTaoUrl = url.replaceFirst("^https?://", "taobao://");
                intent.setData(Uri.parse(jumpTaoUrl));
                try {
                    // Both flags are cleared before launching so one conversion leads to at most
                    // one hand-off, and the history is cleared.
                    jumpFlag = false;
                    danpinFlag = false;//链接完结

                    view.clearHistory();
                    mWebView.stopLoading();
                    // When the package is missing or the launch throws, the link opens in the
                    // WebView instead.
                    if (checkAPP(WebActivity.this, "com.taobao.taobao")) {
                        startActivityForResult(intent, backActionFalg);
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    view.loadUrl(url);
                }
            } else if (StringUtil.indexOf(url, "http://detail.m.tmall.com") == 0 || StringUtil.indexOf(url, "http://h5.m.taobao.com") == 0 || StringUtil.indexOf(url, "https://h5.m.taobao.com") == 0 || (StringUtil.indexOf(url, "https://detail.m.tmall.com") == 0 && jumpFlag)) {
                tcFrom = "210";
                // The first pattern needs a following '&' so the id comes from a mid-query
                // parameter; the fallback also accepts an id at the end. For "?id=123&x=1" the
                // first yields 123; for "?id=456" only the second matches, giving 456.
                Pattern p = Pattern.compile("id=(\\d+)&");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    numIid = m.group(1);
                } else {
                    Pattern pDeep = Pattern.compile("id=(\\d+)");
                    Matcher mDeep = pDeep.matcher(url);
                    if (mDeep.find()) {
                        numIid = mDeep.group(1);
                    }
                }
                // numIid may be freshly matched or left from an earlier link. Returning false lets
                // the WebView load the original link while the conversion runs, and mode 2 makes a
                // later return reload tmpBackTaoUrl.
                if (StringUtil.isNotEmpty(numIid)) {
                    danpinFlag = true;
                    jumpFlag = true;//可以跳转标志
                    backActionFalg = 2;
                    accessServer(26);
                    return false;
                }
            }
            else if ((StringUtil.indexOf(url, "http://") == 0) || (StringUtil.indexOf(url, "https://") == 0)) {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Replaces the failed page with the fixed busy message; the null base URL gives it no
            // origin.
            view.loadDataWithBaseURL(null, errorHtml,
                    "text/html", "utf-8", null);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Re-evaluated on every history change so the arrows match what goBack and goForward
            // can do.
            mBackWard.setEnabled(view.canGoBack() ? true : false);
            mForward.setEnabled(view.canGoForward() ? true : false);
        }

        // 关闭系统重载默认，同时动态改变图标;
        @Override
        public void onPageFinished(WebView view, String url) {
            mBackWard.setEnabled(view.canGoBack() ? true : false);
            mForward.setEnabled(view.canGoForward() ? true : false);

            // In the mall flow the dialog stays up while pages on the listed redirect hosts
            // finish. In the conversion flow it closes only once a detail page finishes and no
            // conversion is pending. Otherwise it always closes.
            if (StringUtil.isNotEmpty(mallUrl)) {
                if (StringUtil.indexOf(url, "http://fun.rebate-app.example") == 0 || StringUtil.indexOf(url, "http://c.duomai.com") == 0 || StringUtil.indexOf(url, "http://union.click.jd.com") == 0) {
                } else {
                    closePd();
                }
            } else if(danpinFlag){
                if((StringUtil.indexOf(url, "http://detail.m.tmall.com") == 0 || StringUtil.indexOf(url, "http://h5.m.taobao.com") == 0 || StringUtil.indexOf(url, "https://h5.m.taobao.com") == 0 || StringUtil.indexOf(url, "https://detail.m.tmall.com") == 0) && !convertingFlag ){
                    closePd();
                }
            }else{
                closePd();
            }
            // Restores the refresh icon that onPageStarted swapped for the cancel icon.
            mRefresh.setImageResource(R.drawable.img_web_refresh);
        }

        // 显示取消按钮
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mBackWard.setEnabled(view.canGoBack() ? true : false);
            mForward.setEnabled(view.canGoForward() ? true : false);
            mRefresh.setImageResource(R.drawable.img_web_cancel);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_web:
                // The back and forward buttons are disabled when there is no history in that
                // direction.
                mWebView.goBack();// 返回前一个页面
                break;
            case R.id.forward_web:
                // 向前刷新一个页面
                mWebView.goForward();
                break;
            case R.id.refresh_web:
                mWebView.reload();
                // 刷新
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getprogress();
        // Every key is optional; each one checked below sets one input of the flow.
        Bundle b = getIntent().getExtras();

        // An item id in the extras starts the conversion flow at once, with the hand-off allowed.
        if (b != null && b.containsKey("numIid")) {
            numIid = b.getString("numIid");
            danpinFlag= true;
            jumpFlag = true;//可以跳转标志
        }
        if (b != null && b.containsKey("tcFrom")) {
            tcFrom = b.getString("tcFrom");
        }

        if (b != null && b.containsKey("taoUrl")) {
            taoUrl = b.getString("taoUrl");
            // Search-page prefixes switch on interception of promotion-click links.
            if(StringUtil.indexOf(taoUrl, "http://s8.m.taobao.com") == 0 || StringUtil.indexOf(taoUrl, "http://ai.m.taobao.com") == 0 ){
                backActionFalg = 3;
            }
        }

        if (b != null && b.containsKey("mallUrl")) {
            mallUrl = b.getString("mallUrl");
            Log.e("mallUrl",mallUrl);

        }

        if (b != null && b.containsKey("search_keyword")) {
            setTitleAndBackListener("搜索结果-淘宝网", this);
        } else {
            setTitleAndBackListener("返利模式购买", this);
        }

        if (b != null && b.containsKey("jump_flag")) {
            baichuanFlag = b.getInt("jump_flag");
        }

        if (b != null && b.containsKey("trace_code")) {
            traceCode = b.getString("trace_code");
        }

        // With none of the four inputs there is nothing to load, so the activity leaves without
        // building its views.
        if (StringUtil.isEmpty(numIid) && StringUtil.isEmpty(tcFrom) && StringUtil.isEmpty(taoUrl) && StringUtil.isEmpty(mallUrl)) {
            ToastUtil.show(this, "请求参数不完整");
            onBackPressed();
        } else {
            initviews();

            // Conversion, taoUrl and mallUrl loads are independent; more than one can start if
            // several extras are present.
            if(StringUtil.isNotEmpty(numIid)){
                accessServer(26);
            }

            if(StringUtil.isNotEmpty(taoUrl)){
                tmpBackTaoUrl = taoUrl;
                mWebView.loadUrl(taoUrl);
            }
            if(StringUtil.isNotEmpty(mallUrl)){
                // This dialog is closed by onPageFinished once a page outside the redirect hosts
                // finishes.
                showPd();
                mWebView.loadUrl(mallUrl);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return resets both flags, so the next detail link is converted again before another
        // hand-off.
        jumpFlag = false;
        danpinFlag = false;
        // Code 1 is the default mode, so returning from the external app closes this screen.
        if (requestCode == 1) {
            onBackPressed();
        }
        if (requestCode == 2 && StringUtil.isNotEmpty(tmpBackTaoUrl)) {
            mWebView.loadUrl(tmpBackTaoUrl);
        }
    }

    /**
     * Must run before mWebView is used; it enables JavaScript and DOM storage and prefers cached
     * content over the network.
     */
    public void initviews() {
        mWebView = (WebView) findViewById(R.id.web_news);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // 设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        //下面两行代码是为了让WebView适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        // 设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setOnTouchListener(this);
        // The activity itself is the gesture listener; onTouch feeds it every WebView touch.
        mGestureDetector = new GestureDetector(this);

        mBackWard = (ImageView) findViewById(R.id.back_web);
        mForward = (ImageView) findViewById(R.id.forward_web);
        mRefresh = (ImageView) findViewById(R.id.refresh_web);
        mRefresh.setOnClickListener(this);
        mForward.setOnClickListener(this);
        mBackWard.setOnClickListener(this);

        webBarView = findViewById(R.id.web_lin);
        // Makes the toolbar background partly transparent, at 150 on the 0–255 alpha scale.
        webBarView.getBackground().setAlpha(150);
    }

    // 判断系统是否已经安装淘宝客户端

    public static boolean checkAPP(Context context, String appPackageName) {
        // A null or empty package name returns false without asking the PackageManager.
        if (appPackageName == null || "".equals(appPackageName))
            return false;
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent; the flag
            // also finds packages uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(appPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void accessServer(int interfaceNo) {
        // The dialog shown here is closed by onPageFinished or overTime, not by onReceiveData.
        showPd();
        convertingFlag = true;
        new LoadDataTask().execute(interfaceNo, this, this);
    }

    @Override
    public Object getResponse(int interfaceNO) {
        Object obj = null;
        switch (interfaceNO) {

            case 26:
                // The request uses the current numIid and tcFrom; any interface number other than
                // 26 returns null.
                ConvertTaoRequest convertTaoRequest = new ConvertTaoRequest(numIid, tcFrom);
                obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=ConvertTaobao&a=danpin", convertTaoRequest, 26);
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    public void onReceiveData(Object obj) {

        if(obj instanceof ConvertTaoResponse){
            ConvertTaoResponse reponse = (ConvertTaoResponse) obj;
            // Navigations from the converted page that reach a marked detail link take the
            // hand-off branch while jumpFlag is still set. An empty URL leaves convertingFlag set.
            if (StringUtil.isNotEmpty(reponse.url)) {
                convertingFlag = false;
                mWebView.loadUrl(reponse.url);

            } else {
                ToastUtil.show(this, "请求超时，请返回后点击加载");
            }

        }else if(obj instanceof BaseResponse){
            BaseResponse reponse =(BaseResponse) obj;
            ToastUtil.show(this, reponse.msg);
        }

    }

    @Override
    public void overTime() {
        // Only the dialog is closed on timeout; the flags keep their values.
        closePd();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The callbacks never consume events, so the WebView still scrolls and takes taps
        // normally.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging up 60 px (start y minus current y = 60 > 50) with any sideways change hides the
        // bar, and dragging down 60 px shows it. A purely vertical drag with distanceX 0 changes
        // nothing.
        if (e1.getY()-e2.getY() > FLING_MIN_DISTANCE && Math.abs(distanceX) > FLING_MIN_VELOCITY) {

            webBarView.setVisibility(View.GONE);
        } else if (e2.getY()-e1.getY() > FLING_MIN_DISTANCE &&Math.abs(distanceX) > FLING_MIN_VELOCITY){
            webBarView.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void getprogress() {
        load = new CustomProgressDialog(this, R.style.MyDialog);
    }

    @Override
    public void showPd() {
        // Each dialog call is skipped once the activity is finishing, so no dialog is shown or
        // dismissed on a window that is going away.
        if(!this.isFinishing()){
            load.show(null);
            Log.e("webactivity", "isFinishing");
        }else{
            Log.e("webactivity", "overFinishing");
        }
    }

    @Override
    public void showPd(String info) {
        if(!this.isFinishing()){
            load.show(info);
            Log.e("webactivity", "isFinishing");
        }else{
            Log.e("webactivity", "overFinishing");
        }
    }

    @Override
    public void closePd() {
        if(!this.isFinishing()){
            load.dismiss();
            Log.e("webactivity", "isFinishing");
        }else{
            Log.e("webactivity", "overFinishing");
        }
    }
}
