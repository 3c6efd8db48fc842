/*
 * Hosts a WebView that opens a URL passed in the launching Intent and decides, link by link in
 * mWebViewClient, whether to load it in place, open a product detail screen or hand it to an
 * external app. When baichuanFlag is 1 and UserInfoUtil allows it, a numeric item id is pulled
 * from each link and passed to showTaokeItemDetailByItemId. Otherwise, certain product links open
 * once in an installed external client through startActivityForResult, and onActivityResult then
 * closes this screen. A shared CustomProgressDialog is closed by page callbacks, and vertical
 * drags on the page hide or show the bottom toolbar.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlibang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebJumpActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Vertical pixels a drag must cover before onScroll toggles the toolbar; FLING_MIN_VELOCITY is
	 * compared against the horizontal step of each scroll event, not against a velocity.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	private GestureDetector mGestureDetector = null;
	private ImageView mBackWard;
	private ImageView mForward;
	private ImageView mRefresh;
	WebView mWebView;
	private View webBarView;
	/**
	 * Shown in place of any page that reports a load error, through onReceivedError.
	 */
	String errorHtml = "<html><body>系统忙碌，请稍后重试!</body></html>";
	/**
	 * The first URL loaded in onCreate; it stays empty when the Intent carries no jumpTaoClientUrl
	 * extra.
	 */
	private String jumpTaoClientUrl = "";
	/**
	 * Request code for the external app launch; onActivityResult does not check it.
	 */
	private int backActionFalg = 1;
	private CustomProgressDialog load;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initviews();
		setTitleAndBackListener("返利模式购买", this);
		getprogress();
		// Each extra is read only when present, so missing keys keep the field defaults (empty
		// URL, baichuanFlag 0, empty traceCode).
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("jumpTaoClientUrl")) {
			jumpTaoClientUrl = bundle.getString("jumpTaoClientUrl");
		}
		if (bundle != null && bundle.containsKey("baichuanFlag")) {
			baichuanFlag = bundle.getInt("baichuanFlag");
		}
		if (bundle != null && bundle.containsKey("traceCode")) {
			traceCode = bundle.getString("traceCode");
		}
		// Allows exactly one hand-off to the external app; shouldOverrideUrlLoading clears it
		// before launching.
		jumpFlag = true;
		mWebView.loadUrl(jumpTaoClientUrl);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
    /**
     * Item id taken from the current link; it is reset before each match so an id from an earlier
     * link is never reused.
     */
    private String numIid="";
    private String traceCode="";
	/**
	 * Every navigation inside the page passes through shouldOverrideUrlLoading, which always
	 * returns true, so the WebView loads only what this code loads itself.
	 */
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 使用WebView加载显示url
			Log.e("url",url);
			closePd();
			// Item-detail mode needs both the Intent flag and the user setting; if either is off,
			// the external-app rules below apply.
			if (baichuanFlag == 1 && UserInfoUtil.getBaichuanFlag()) {
				numIid = "";// 每个链接重新取商品id
				// Matches a URL-encoded "id=" followed by digits and an encoded "&", e.g.
				// "...id%3D12345%26..." gives "12345"; the second pattern covers an id at the end
				// of the string.
				String p = "id%3D(\\d+)%26";
				Pattern r = Pattern.compile(p);
				Matcher m = r.matcher(url);
				if (m.find()) {
					numIid = m.group(1);
				} else {
					String p1 = "id%3D(\\d+)";
					Pattern r1 = Pattern.compile(p1);
					Matcher m1 = r1.matcher(url);
					if (m1.find()) {
						numIid = m1.group(1);
					}
				}
				// The captured group holds only digits, so parseLong fails only on a value too
				// large for a long.
				if(StringUtil.isNotEmpty(numIid)){
					view.clearHistory();
					showTaokeItemDetailByItemId(Long.parseLong(numIid),
							traceCode);
				}else{
					// No id found, so the link loads normally in the WebView.
					view.loadUrl(url);			
				}
			} else {
				// Hands off only links that start with one of the four product page prefixes,
				// contain the marker string after position 0, and arrive while jumpFlag is still
				// set.
				if (((StringUtil.indexOf(url, "http://detail.m.tmall.com") == 0)
						|| (StringUtil.indexOf(url, "http://h5.m.taobao.com") == 0)
						|| (StringUtil.indexOf(url, "https://h5.m.taobao.com") == 0) || (StringUtil
						.indexOf(url, "https://detail.m.tmall.com") == 0))
						&& StringUtil.indexOf(url, "mm_00000000") > 0
						&& jumpFlag) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							null);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String jumpTaoUrl = url.replaceFirst("^https?://",
							"taobao://");
					intent.setData(Uri.parse(jumpTaoUrl));
					try {
						// Cleared before the launch, so later matching links load in the WebView
						// instead of launching the app again.
						jumpFlag = false;
						view.clearHistory();
						// If the package is missing, or the launch throws, the same URL loads in
						// the WebView.
						if (checkAPP(WebJumpActivity.this, "com.taobao.taobao")) {
							startActivityForResult(intent, backActionFalg);
						} else {
							view.loadUrl(url);
						}
					} catch (Exception e) {
						// 说明没有安装手机淘宝客户端
						view.loadUrl(url);
					}
				} else if (StringUtil.indexOf(url, "http://") == 0
						|| StringUtil.indexOf(url, "https://") == 0) {
					view.loadUrl(url);
				}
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
			// Keeps the back and forward buttons in step with the WebView history on every history
			// change.
			mBackWard.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mBackWard.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
			closePd();
			// The refresh icon shows a cancel image while a page loads and goes back to refresh
			// here.
			mRefresh.setImageResource(R.drawable.img_web_refresh);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mBackWard.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
			mRefresh.setImageResource(R.drawable.img_web_cancel);

		}
	};
	private Boolean jumpFlag = false;
	private int baichuanFlag = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached when the user returns from the external app; this page is closed at once instead
		// of showing the product page again.
		jumpFlag = false;
		onBackPressed();
	}
 
	public void initviews() {
		mWebView = (WebView) findViewById(R.id.web_news);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背影色
		mWebView.setHorizontalScrollbarOverlay(false); // 滚动条在WebView里面
		mWebView.setVerticalScrollBarEnabled(true); // 滚动条
		mWebView.setHorizontalScrollBarEnabled(false); // 水平滚动条
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		mBackWard = (ImageView) findViewById(R.id.back_web);
		mForward = (ImageView) findViewById(R.id.forward_web);
		mRefresh = (ImageView) findViewById(R.id.refresh_web);
		mRefresh.setOnClickListener(this);
		mForward.setOnClickListener(this);
		mBackWard.setOnClickListener(this);
		webBarView = findViewById(R.id.web_lin);
		webBarView.getBackground().setAlpha(150);// 0~255透明度值
		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(myWebChromeClient);
	}

	/*
	 * @param context
	 * 
	 * @param appPackageName "com.taobao.taobao"
	 */
	public static boolean checkAPP(Context context, String appPackageName) {
		// Returns true only when the package manager knows the package; a null or empty name
		// returns false without a lookup.
		boolean flag = false;
		if (appPackageName == null || "".equals(appPackageName)) {
			return flag;
		}
		try {
			context.getPackageManager().getApplicationInfo(appPackageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Upward drag, e.g. from y=400 to y=320 (80 > 50), hides the toolbar; the opposite drag
		// shows it, and each case needs a nonzero horizontal step.
		if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY) {
			webBarView.setVisibility(View.GONE);
		} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE
				&& Math.abs(distanceX) > FLING_MIN_VELOCITY) {
			webBarView.setVisibility(View.VISIBLE);
		}
		// Returning false leaves the touch to the WebView, so the page still scrolls.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void getprogress() {
		load = new CustomProgressDialog(WebJumpActivity.this,
				R.style.MyDialog);
	}

	/**
	 * Each dialog call is skipped once the activity is finishing, so no window is shown or
	 * dismissed on a closing screen.
	 */
	public void showPd() {
		if (!isFinishing()) {
			load.show(null);
			Log.e("webjumpactivity", "isFinishing");
		} else {
			Log.e("webjumpactivity", "overFinishing");
		}
	}
	public void showPd(String info) {
		if (!isFinishing()) {
			load.show(info);
			Log.e("webjumpactivity", "isFinishing");
		} else {
			Log.e("webjumpactivity", "overFinishing");
		}
	}
	public void closePd() {
		if (!isFinishing()) {
			load.dismiss();
			Log.e("webjumpactivity", "isFinishing");
		} else {
			Log.e("webjumpactivity", "overFinishing");
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int progress) {
			// Any progress report, even the first, closes the dialog.
			closePd();

		}
	}
}
