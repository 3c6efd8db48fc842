/*
 * Opens a web page for a product, a mall, or a ready-made jump record, with a price bar and notice
 * dialogs shown over it. One of three static starters packs the extras and a "type" code. onCreate
 * checks them in parseIntent, builds the views, and then either uses the passed JumpBean directly
 * or fetches one through ApiClient, with jumpCallback handing the result to onJumpLoaded.
 * onJumpLoaded fills the price texts, loads the jump URL, records lastShowTime and gets the
 * product notice dialog. Once the page finishes loading, the handler keeps that dialog up for at
 * least one second before revealing the toolbar and price bar; after that, vertical scrolls in the
 * web view toggle both bars.
 */
package com.calvivio.fanlibang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.lib.widget.ObservableWebView;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.util.NoticeDialogs;
import com.calvivio.fanlibang.entity.JumpBean;

public class JumpWebActivity extends AbsWebViewActivity{
	/**
	 * When true, onJumpLoaded hides the real price and blanks the fanli fields on the bean.
	 */
	private boolean isFuture;

	private Dialog noticeDialog;
	private Dialog prodNoticeDialog;

	private JumpBean jumpBean;
	/**
	 * Integer.MIN_VALUE marks a missing biz_type; parseIntent rejects a product page that still
	 * has it.
	 */
	private int bizType = Integer.MIN_VALUE;
	private String prodId;
	private String mallId;
	private String code;
	private int fromType;
	// values of the "type" extra
	private static final int REQ_PROD = 1;
	private static final int REQ_MALL = 2;
	/**
	 * The codes are not contiguous; parseIntent rejects any other value, including its
	 * Integer.MIN_VALUE default.
	 */
	private static final int REQ_URL = 4;

	
	/**
	 * parseIntent requires a non-empty id and code and a supplied biz_type; the "is_futrue" key
	 * must be spelled the same way in parseIntent.
	 */
	public static void showPageWithProd(FlbBaseActivity activity, String prodId, int bizType, String code, boolean isFuture){
		Intent intent = new Intent(activity, JumpWebActivity.class);
		intent.putExtra("id", prodId);
		intent.putExtra("biz_type", bizType);
		intent.putExtra("code", code);
		intent.putExtra("type", REQ_PROD);
		intent.putExtra("is_futrue", isFuture);
		activity.startActivity(intent);
	}
	
	/**
	 * The bean travels as a parcelable, so onCreate skips the network request and goes straight to
	 * onJumpLoaded.
	 */
	public static void showPageWithUrL(FlbBaseActivity activity, JumpBean jumpBean){
		Intent intent = new Intent(activity, JumpWebActivity.class);
		intent.putExtra("data", jumpBean);
		intent.putExtra("type", REQ_URL);
		activity.startActivity(intent);
	}
	
	/**
	 * parseIntent finishes the page unless both mall_id and code are non-empty.
	 */
	public static void showPageWithMall(FlbBaseActivity activity, String title, String mallId, String code) {
		Intent intent = new Intent(activity, JumpWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("mall_id", mallId);
		intent.putExtra("code", code);
		intent.putExtra("type", REQ_MALL);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On bad extras parseIntent has already finished the activity and returned false, so no
		// layout is set and no request is made.
		if (parseIntent()) {
			setContentView(R.layout.activity_webview_prod_detail);
			setupWebView();
			// This flag is passed to the fanli notice dialog and is false only for product pages.
			showFanliNotice = REQ_PROD == fromType ? false : true;
			// URL mode already holds jumpBean; the other modes fetch it, and jumpCallback calls
			// onJumpLoaded when the fetch succeeds.
			if (REQ_URL == fromType) {
				onJumpLoaded();
			} else {
				requestJump();
			}
		}
	}
	
	private View bodyView;
	private View priceLayout;
	private TextView realPriceView, fanliPriceView, fanliNoticeView;
	private boolean showFanliNotice;
	private GestureDetector gestureDetector;
	private ObservableWebView webView;
	
	/**
	 * bodyView points at the inherited toolbar, so the later show and hide steps act on both the
	 * toolbar and the price layout; the price layout starts hidden.
	 */
	private void setupWebView() {
		webView = (ObservableWebView)findViewById(R.id.webview_default);
		bindViews(webView, (ProgressBar)findViewById(R.id.webview_pb));
		setTitle("");
		bodyView = toolbar;
		priceLayout = findViewById(R.id.prod_detail_price_ll);
		realPriceView = (TextView) findViewById(R.id.prod_detail_real_price_tv);
		fanliPriceView = (TextView) findViewById(R.id.prod_detail_fanli_price_tv);
		fanliNoticeView = (TextView) findViewById(R.id.prod_detail_fanli_notice_tv);
		fanliNoticeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is built once from the jumpBean present at the first tap, and later
				// taps reuse it.
				if (noticeDialog == null)
					noticeDialog = NoticeDialogs.showFanliNoticeDialog(JumpWebActivity.this, jumpBean, showFanliNotice);
				if (!noticeDialog.isShowing())
					noticeDialog.show();
			}
		});
		// Every touch is fed to the detector, and onTouch returns false so the web view still
		// handles scrolling and clicks itself.
		gestureDetector = new GestureDetector(appContext, gestureListener);
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		priceLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Requires jumpBean to be set, either from the intent or from jumpCallback.
	 */
	private void onJumpLoaded(){
		setTitle(jumpBean.getPlat_title());
        // The full price line appears only for product pages with bizType 2, a non-empty fanli_one
        // and isFuture false; for example, price_real "99", fanli "5" and fanli_one "3" give "￥99"
        // and "5/-￥3".
        if (REQ_PROD == fromType && 2 == bizType && !TextUtils.isEmpty(jumpBean.getFanli_one()) && !isFuture) {
        	realPriceView.setText("￥"+jumpBean.getPrice_real());
        	fanliPriceView.setText(jumpBean.getFanli()+"/-￥"+jumpBean.getFanli_one());
        } else {
        	realPriceView.setVisibility(View.GONE);
        	// The fields are cleared on the bean itself before it is handed to NoticeDialogs
        	// below.
        	if (isFuture) {
        		jumpBean.setFanli("");
        		jumpBean.setFanlibi("");
        	}
        	fanliPriceView.setText(jumpBean.getFanli());
        }
        loadUrlWithParams(jumpBean.getJump_url());
        // Marks the moment the product notice appears; the MSG_CHECK_BAR_SHOW handler measures one
        // second from here.
        lastShowTime = System.currentTimeMillis();
        prodNoticeDialog = NoticeDialogs.showProdNoticeDialog(JumpWebActivity.this, jumpBean);
        // The notice link is shown only when tip_rules has entries.
        fanliNoticeView.setVisibility(CollectionUtils.isEmpty(jumpBean.getTip_rules()) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onPageLoaded(WebView view, String url) {
		// This can fire several times per page; the handler drops any pending check before it
		// evaluates, so only one check is ever queued.
		handler.sendEmptyMessage(MSG_CHECK_BAR_SHOW);
	}

	/**
	 * Only the product and mall modes send a request; both use the same jumpCallback.
	 */
	private void requestJump() {
		showLoading();
		if (fromType == REQ_PROD) {
			ApiClient.getInstance().getProdJump(bizType, prodId, code, jumpCallback);
		} else if(fromType == REQ_MALL){
			ApiClient.getInstance().getMallJump(mallId, code, jumpCallback);
		}
	}

	/**
	 * Retries with the same parameters that parseIntent stored.
	 */
	@Override
	protected void onRetry() {
		requestJump();
	}

	@Override
	protected void onDestroy() {
		NoticeDialogs.releaseDialog(noticeDialog);
		NoticeDialogs.releaseDialog(prodNoticeDialog);
		super.onDestroy();
	}
	
	/**
	 * Returns true when the extras are usable. It fails when there is no bundle, when the type is
	 * unknown, when a product page lacks id, code or biz_type, when a mall page lacks mall_id or
	 * code, or when a URL page lacks data; on failure it shows a toast and finishes the activity.
	 */
	private boolean parseIntent() {
		boolean finished = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromType = bundle.getInt("type", Integer.MIN_VALUE);
			if (fromType != REQ_PROD && fromType != REQ_URL && fromType != REQ_MALL) {
				finished = true;
			} else {
				if (fromType == REQ_PROD) {
					prodId = bundle.getString("id", "");
					bizType = bundle.getInt("biz_type", Integer.MIN_VALUE);
					code = bundle.getString("code", "");
					isFuture = bundle.getBoolean("is_futrue", false);
					if (TextUtils.isEmpty(prodId)
							|| Integer.MIN_VALUE == bizType
							|| TextUtils.isEmpty(code)) {
						finished = true;
					}
				} else if(fromType == REQ_MALL){
					mallId = bundle.getString("mall_id", "");
					code = bundle.getString("code", "");
					if (TextUtils.isEmpty(mallId)
							|| TextUtils.isEmpty(code)) {
						finished = true;
					}
				}
				else{
					jumpBean = bundle.getParcelable("data");
					if (jumpBean == null) {
						finished = true;
					}
				}
			}
		} else {
			finished = true;
		}
		if (finished) {
			showToast("参数错误");
			finish();
		}
		return !finished;
	}
    
	private static final int MSG_CHECK_BAR_SHOW = 200,MSG_ANIM_SHOW = 300,MSG_ANIM_HIDE = 400;

	private long lastShowTime = 0L;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Example: if the page loads 400 ms after lastShowTime, delayed is 400 and the check
			// is re-posted 600 ms later. At that point delayed exceeds 1000, so the dialog is
			// dismissed and the bars are shown.
			case MSG_CHECK_BAR_SHOW:
				// Collapses repeated page-load triggers into a single pending check.
				removeMessages(MSG_CHECK_BAR_SHOW);
				long now = System.currentTimeMillis();
				long delayed = now - lastShowTime;
				if (delayed > 1000L) {
					if (prodNoticeDialog != null && prodNoticeDialog.isShowing())
						prodNoticeDialog.dismiss();
					bodyView.setVisibility(View.VISIBLE);
					priceLayout.setVisibility(View.VISIBLE);
				} else {
					// check again once the notice has been shown for a second
					sendEmptyMessageDelayed(MSG_CHECK_BAR_SHOW, 1000L - delayed);
				}
				break;
			// These messages end the 350 ms lock that setBarVisible sets.
			case MSG_ANIM_SHOW:
				isShowAnimating = false;
				break;
			case MSG_ANIM_HIDE:
				isHideAnimating = false;
				break;
			}
		}
	};
	
/**
 * On success the bean is stamped with this page's bizType and fromType before onJumpLoaded reads
 * it.
 */
private ApiRequest.Callback<JumpBean> jumpCallback = new ApiRequest.Callback<JumpBean>() {
	@Override
	public void onResponse(ApiEntity<JumpBean> result) {
		// The loading indicator is dismissed first, so both the success path and the error path
		// hide it.
		dismissLoadingDialog();
		if (result.isOk() && result.getData() != null) {
			jumpBean = result.getData();
			jumpBean.setBiz_type(bizType);
			jumpBean.setFromType(fromType);
			onJumpLoaded();
		} else {
			handleApiError(1, result);
		}
	}
};

private GestureListener gestureListener = new GestureListener();
	
	/**
	 * Only onScroll acts; every other callback returns false, so the detector consumes no touches.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener {

		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		public void onLongPress(MotionEvent arg0) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public void onShowPress(MotionEvent arg0) {
		}

		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is the down event and e2 is the current one. A drag of more than 55 px up from
			// the start point hides the bars, and more than 55 px down shows them; for example, a
			// drag from y=500 to y=430 gives 70 > 55 and hides them.
			if (e1.getY() - e2.getY() > 55 && Math.abs(distanceY) > 0) { 
				setBarVisible(false);
			} else if (e2.getY() - e1.getY() > 55 && Math.abs(distanceY) > 0) {
				setBarVisible(true);
			}
			return false;
		}

	}
	
	private boolean isBarVisible = true;
	private boolean isShowAnimating;
	private boolean isHideAnimating;
	
	/**
	 * Visibility changes at once. The animating flags only block further toggles for 350 ms, until
	 * the handler clears them, and a request is ignored when the bars are already in the asked-for
	 * state.
	 */
	private void setBarVisible(boolean flag) {
		boolean isNotAnimating = (!isShowAnimating && !isHideAnimating);
		if (isBarVisible != flag && isNotAnimating) {
			isBarVisible = flag;
			if (flag) {
				bodyView.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.VISIBLE);
				isShowAnimating = true;
				handler.sendEmptyMessageDelayed(MSG_ANIM_SHOW, 350L);
			} else {
				bodyView.setVisibility(View.GONE);
				priceLayout.setVisibility(View.GONE);
				isHideAnimating = true;
				handler.sendEmptyMessageDelayed(MSG_ANIM_HIDE, 350L);
			}
		}
	}
}
