/*
 * Displays a web page for reading an emailed verification code, taking its address from the
 * "web_url" extra. initviews configures the WebView and installs a client that keeps link
 * navigation inside the view and swaps in a short error page when a load fails. onStart then loads
 * the URL, or that same error page when the address is not http or https.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlibang.R;

public class EmailWebActivity extends BaseActivity implements OnClickListener{

	private WebView mWebView;
	/**
	 * Because the client loads the URL itself and returns true, every link click stays in this
	 * WebView instead of being handed to another app.
	 */
	WebViewClient mWebViewClient = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}
	};
	
	String errorHtml = "<html><body>加载失败!</body></html>";
	String headHtml = "<!DOCTYPE html><html><head></head><style>body{font-family: Arial;}</style><body topmargin=\"10\" leftmargin=\"10\" rightmargin=\"5\"><font color=\"#555555\">";
	String endHtml = "</font><br/></body></html>";
	String contentHtml = "<p>&nbsp;我们的</p><p><img src=\"http://img.sample-cdn.example/images/upload/Image/7b4ba567-3560-46e7-be4a-43f9412de293(2).jpg\" width=\"900\" height=\"900\" alt=\"\" /></p>";
	
	
	/**
	 * This initial value is always replaced in onCreate. It becomes null when the extra is
	 * missing, and isWebUrl then rejects it.
	 */
	private String url = "http://www.baidu.com";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_web);
		setTitleAndBackListener("查看邮箱验证码", this);
		
		initviews();
		url = getIntent().getStringExtra("web_url");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so returning to it reloads the page.
		if (isWebUrl(url)) {
			mWebView.loadUrl(url);
		} else {
			mWebView.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
		}
	}
	
	private static boolean isWebUrl(String value) {
		if (value == null) {
			return false;
		}
		String scheme = Uri.parse(value).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	public void initviews(){
		mWebView = (WebView) findViewById(R.id.web_email);
		mWebView.setVerticalScrollbarOverlay(true);// 指定的垂直滚动条是否有叠加样式
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setHorizontalScrollbarOverlay(false);// 指定的水平滚动条是否有叠加样式
		mWebView.setVerticalScrollBarEnabled(true); // 垂直滚动条
		mWebView.setHorizontalScrollBarEnabled(false); // 水平滚动条
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); // 设置网页内容字符集
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setUseWideViewPort(true); // 使用宽视口
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Cached copies are used even when expired, and the network is used only when nothing is
		// cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(mWebViewClient); // 设置Web视图
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
