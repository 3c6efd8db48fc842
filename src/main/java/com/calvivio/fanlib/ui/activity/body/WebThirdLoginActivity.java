/*
 * Runs a third-party login inside a WebView and exchanges the returned code for a user session.
 * onCreate picks the start URL and title from the login_type extra, and onStart loads it the first
 * time only. shouldOverrideUrlLoading watches each link for the callback, takes the code
 * parameter, and calls accessServer(25), which shows the progress dialog and starts LoadDataTask
 * with this activity. getResponse builds the request for number 25, and onReceiveData saves the
 * user and closes the screen on success or shows the server message.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.ThirdLoginRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.ThirdLoginResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlibang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebThirdLoginActivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface {
	private ImageView mBackWard;
	private ImageView mForward;
	private ImageView mRefresh;
	WebView mWebView;
	String errorHtml = "<html><body>系统忙碌，请稍后重试!</body></html>";
	/**
	 * Holds the login_type extra as given and is sent with the code in the request; any unknown
	 * value leaves loginUrl empty.
	 */
	private String loginType = "";
	private String loginUrl = "";
	private String authCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getprogress();
		setContentView(R.layout.activity_web);
		// Requires extras to be present, because getString is called on getExtras() directly.
		loginType = getIntent().getExtras().getString("login_type");
		if (StringUtil.equals(loginType, "taobao")) {
			loginUrl = "https://mobile.shopreturns.example/?g=Api&m=Passport&a=loginThird&type=taobao";
			loginType = "taobao";
			setTitleAndBackListener("淘宝登录", this);
		} else if (StringUtil.equals(loginType, "qq")) {
			loginUrl = "https://mobile.shopreturns.example/?g=Api&m=Passport&a=loginThird&type=qq";
			loginType = "qq";
			setTitleAndBackListener("QQ登录", this);
		} else if (StringUtil.equals(loginType, "sina")) {
			loginUrl = "https://mobile.shopreturns.example/?g=Api&m=Passport&a=loginThird&type=sina";
			loginType = "sina";
			setTitleAndBackListener("新浪登录", this);
		}
		initviews();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onCreate never loads a page, so the first onStart does it; an unknown login type leaves
		// loginUrl empty and nothing loads.
		if (StringUtil.isNotEmpty(loginUrl) && mWebView.getUrl() == null) {// 返回时不重新加载登录页
			mWebView.loadUrl(loginUrl);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_web:
			mWebView.goBack();
			break;
		case R.id.forward_web:
			mWebView.goForward();
			break;
		case R.id.refresh_web:
			mWebView.reload();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 使用WebView加载显示url
			if (StringUtil
					.contains(url, "a=loginThirdCallback")) {
				// Takes the code between "&code=" and the next "&", e.g. "...&code=ab12&state=x"
				// gives "ab12"; the fallback takes everything after "&code=" when it is the last
				// parameter.
				String p = "&code=([^&]*)&";
				Pattern r = Pattern.compile(p);
				Matcher m = r.matcher(url);
				if(m.find()){
					authCode= m.group(1);
				}else{
					String p1 = "&code=(.*)";
					Pattern r1 = Pattern.compile(p1);
					Matcher m1 = r1.matcher(url);
					if(m1.find()){
					  authCode=m1.group(1);
					}
				}
				// If neither pattern matches, authCode keeps its earlier value, which is empty
				// unless a code was already taken.
				if(StringUtil.isNotEmpty(authCode)){
					accessServer(25);
				}
			}else{
				view.loadUrl(url);
			}

			return true;
		}

		// 错误页面处理
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8",
					null);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			mBackWard.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closePd();
			mBackWard.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
			mRefresh.setImageResource(R.drawable.img_web_refresh);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every page start shows the dialog, and onPageFinished closes it.
			showPd();
			mBackWard.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
			mRefresh.setImageResource(R.drawable.img_web_cancel);

		}
	};

	public void initviews() {
		mWebView = (WebView) findViewById(R.id.web_news);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背影色
		mWebView.setHorizontalScrollbarOverlay(false); // 滚动条在WebView里面
		mWebView.setVerticalScrollBarEnabled(true); // 滚动条
		mWebView.setHorizontalScrollBarEnabled(false); // 水平滚动条
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(mWebViewClient);
		mBackWard = (ImageView) findViewById(R.id.back_web);
		mForward = (ImageView) findViewById(R.id.forward_web);
		mRefresh = (ImageView) findViewById(R.id.refresh_web);
		mRefresh.setOnClickListener(this);
		mForward.setOnClickListener(this);
		mBackWard.setOnClickListener(this);
	}
	@Override
	public void accessServer(int interfaceNo) {
		showPd();
		// The same number 25 must be used here and in getResponse to build the login request.
		new LoadDataTask().execute(interfaceNo, this, this);	
	}
	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 25:
			// Sends the code, the login type, the SIM subscriber id and the client id.
			ThirdLoginRequest mRequest=new ThirdLoginRequest(authCode, loginType, getSIMS(), UserInfoUtil.getClientid());
			obj=mJsonFactory.getData("https://mobile.shopreturns.example/?g=Api&m=Passport&a=loginThirdCallback",
					mRequest,25);
			break;
		}
		return obj;
	}
	@Override
	public void onReceiveData(Object obj) {
		closePd();
		// Success is tested first, so any other response type falls through to showing its msg.
		if (obj instanceof ThirdLoginResponse) {
			ThirdLoginResponse reponse = (ThirdLoginResponse) obj;
			ToastUtil.show(this, "登录成功");
			UserInfoUtil.saveUser(reponse.userid,
					reponse.session_token, reponse.avatar,
					reponse.username);
			// Closes the login screen only after the session has been saved.
			onBackPressed();
			return;
		}
		if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(this, response.msg);
		}
	}

	@Override
	public void overTime() {
		// On timeout the dialog is closed and no message is shown.
		closePd();
	}

	public String getSIMS() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// Reads the subscriber id from TelephonyManager for the login request.
		return mTelephonyMgr.getSubscriberId();
	}
}
