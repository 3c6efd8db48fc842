/*
 * Shows one web page under a title bar, taking the page address and title from the extras
 * "web_url" and "title". Links inside the page stay in the same WebView instead of leaving the
 * app.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlibang.R;

/**
 * 普通网页：标题栏加网页，extras 为 web_url 和 title
 */
public class WebNormalActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the layout whose WebView has the id web_email.
		setContentView(R.layout.activity_email_web);
		setTitleAndBackListener(getIntent().getStringExtra("title"), this);
		WebView webView = (WebView) findViewById(R.id.web_email);
		// Off by default in WebView; pages that need scripts would not run without this.
		webView.getSettings().setJavaScriptEnabled(true);
		// 网页内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps the navigation in this view rather than
				// handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// Loaded after the client is set, so links followed from the first page are already
		// caught.
		webView.loadUrl(getIntent().getStringExtra("web_url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			onBackPressed();
		}
	}
}
