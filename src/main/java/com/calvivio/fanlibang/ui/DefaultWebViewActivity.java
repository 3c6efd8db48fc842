/*
 * Shows one web page whose title and url are passed as Intent extras. showPage packs them into the
 * Intent and onCreate reads them back. A missing url gives a toast and closes the screen before
 * any layout is set. Otherwise the web view and progress bar are bound and the url is loaded.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;

// activity with only webview
public class DefaultWebViewActivity extends AbsWebViewActivity {

  /** 最简单的页面展示 */
  public static void showPage( FlbBaseActivity currentActivity, String title, String desUrl ) {
    Intent intent = new Intent(currentActivity, DefaultWebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", desUrl);
    currentActivity.startActivity(intent);
  }

  @Override protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    String title, url;
    try {
      title = getIntent().getStringExtra("title");
      url = getIntent().getStringExtra("url");
      // A null or empty url is sent to the catch block by the throw, so both cases end with the
      // same toast and finish.
      if (TextUtils.isEmpty(url)) {
        throw new NullPointerException("");
      }
    } catch (Exception e) {
      showToast("url地址为空");
      finish();
      return;
    }

    setContentView(R.layout.activity_webview_default);
    bindViews((WebView) findViewById(R.id.webview_default), (ProgressBar) findViewById(R.id.webview_pb));

    // A missing title is shown as an empty string.
    setTitle(title == null ? "" : title);
    loadUrlWithParams(url);
  }

}
