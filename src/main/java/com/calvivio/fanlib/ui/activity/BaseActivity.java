/*
 * Base class for the app's screens. In onCreate it registers one receiver for the exit and
 * back-home broadcasts, builds the progress dialog and adds itself to the application's activity
 * list. onDestroy removes the activity from that list and unregisters the receiver. Subclasses
 * post results through sendBackMessage to mHandler, which turns them into toasts, and call the
 * title helpers after setContentView because those helpers look up views in the current layout. It
 * also opens item detail pages through the Alibaba trade SDK.
 */
package com.calvivio.fanlib.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.calvivio.fanlib.MyApplication;
import com.calvivio.fanlib.db.DBControllerImpl;
import com.calvivio.fanlib.db.DataSourceManager;
import com.calvivio.fanlib.json.JsonFactory;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.util.MyLogger;
import com.calvivio.fanlibang.R;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity{
	protected ImageView mBack;
	protected	TextView mTitle;
	protected	RelativeLayout rlTitle;
	/**
	 * One factory per activity instance; mHandler reads its latest base response when handling
	 * MSG_PASS_DATA.
	 */
	public	JsonFactory mJsonFactory = JsonFactory.getNewFactory(this);
	private MyLogger logger = MyLogger.getLogger("BaseActivity");
	/**
	 * Read from the application singleton while the activity is being constructed, so
	 * MyApplication.instance must already be set by then or this throws NullPointerException.
	 */
	public DBControllerImpl mDbController = MyApplication.instance.getDbController();
	public DataSourceManager mDbSourceManager = MyApplication.instance.getDbSourceManager();
	/**
	 * Stays null until getprogress runs in onCreate, so showPd and closePd throw
	 * NullPointerException if called earlier.
	 */
	public CustomProgressDialog pd;	//加载动画
	public SoundPool sp;
	public int music;

	/** Post消息到HandleMessage事件 */
	public static final int MSG_POP_PROMPT = 17;
	protected static final int MSG_PASS_DATA = 16;	//返回的信息
	 protected static final int MSG_CANCEL_PROMPT = 18;	//返回的信息
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both actions go to the same receiver: ExitApp finishes every registered activity, and
		// BackHome finishes all of them except MainActivity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		filter.addAction("com.calvivio.fanlib.BackHome");
		registerReceiver(broadcastReceiver, filter);
		getprogress();
		MyApplication.addActivity(this);
	}
	
	private void showToast(String text){
		if(this != null)
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	/**
	 * Opens the item page through the trade SDK's ItemService using the given unionId. A
	 * successful payment shows a toast, and onFailure does nothing, so failures give no feedback.
	 */
	public  void showTaokeItemDetailByItemId(long itemID,String unionId) {
		UiSettings taeWebViewUiSettings = new UiSettings();
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		taokeParams.unionId=unionId;
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		itemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {

			public void onPaySuccess(TradeResult tradeResult) {
				// 支付成功回调
				showToast("恭喜，宝贝购买成功，确认收货后拿返利");
			}

			public void onFailure(int code, String msg) {
			}
		}, taeWebViewUiSettings, itemID, 2, null, taokeParams);
	}
	/**
	 * 初始化Title和加载backbtn对应OnClickListener （封装findViewById）
	 * 
	 * @param pageTitle
	 *            Title文本
	 * @param clickListener
	 *            对应返回OnClickListener 可能为null 一个定制的BACK操作
	 */
	protected void setTitleAndBackListener(String pageTitle, android.view.View.OnClickListener clickListener) {
		// Call this only after setContentView, since findViewById searches the current layout. A
		// view the layout lacks comes back null and is skipped, and a null clickListener removes
		// any click listener from the back button.
		rlTitle = (RelativeLayout) findViewById(R.id.title_layout);
		mBack = (ImageView) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_text);
		// 初始化Title
		if (null != mTitle) {
			mTitle.setText(pageTitle);
		}
		if (null != mBack) {
			mBack.setOnClickListener(clickListener);
		}
	}

	protected void setdBackListener(android.view.View.OnClickListener clickListener) {
		mBack = (ImageView) findViewById(R.id.title_back);
		if (null != mBack) {
			mBack.setOnClickListener(clickListener);
		}
	
	}
	/**
	 * Works like setTitleAndBackListener but first sets the title bar background from the resource
	 * id res.
	 */
	protected void setTitleAndBackAndListener(String pageTitle, android.view.View.OnClickListener clickListener, int res) {
		rlTitle = (RelativeLayout) findViewById(R.id.title_layout);
		if (null != rlTitle) {
			rlTitle.setBackgroundResource(res);
		}
		mBack = (ImageView) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_text);
		// 初始化Title
		if (null != mTitle) {
			mTitle.setText(pageTitle);
		}
		if (null != mBack) {
			mBack.setOnClickListener(clickListener);
		}
	}
	/**
	 * 通知UI更新的Handler
	 */
	public void sendBackMessage(int msg_id, Object object) {
		// The Handler was created with no looper while the activity was constructed on the UI
		// thread, so handleMessage runs there; this lets worker threads call this method to update
		// the UI.
		Message msg = new Message();
		msg.what = msg_id;
		msg.obj = object;
		mHandler.sendMessage(Message.obtain(msg));
	}

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			Object obj = msg.obj;
			logger.d("----------------> obj: " + obj);
			// For MSG_POP_PROMPT, obj must be a BaseResponse, and its msg field is shown as a
			// toast; a null obj is ignored.
			if (msg.what == MSG_POP_PROMPT) {
					if (obj != null) {
						showToast(((BaseResponse) obj).msg);
					}
				} else {
					try {
						switch (msgId) {
						case MSG_PASS_DATA:
							// MSG_PASS_DATA ignores obj and uses the code from the factory's last
							// response. Codes 1 and 98 show the generic failure text, and any
							// other code shows the factory's message; for example, res 0 toasts
							// getMessage().
							int res = mJsonFactory.getBaseResponse().getResponseCode();
							logger.d("----------------->res: " + res);
							if (res == 1) {
								showToast("请求失败....");
							} else if (res == 98) {
									showToast("请求失败....");
							}else{
								showToast(mJsonFactory.getMessage());
							}
							break;
							// Id 10002 toasts obj.toString(). Other ids fall through with no
							// action, and exceptions in the switch are printed, not rethrown.
							case 10002:
								if (obj != null) {
									BaseActivity.this.showToast(obj.toString());
								}
								break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}

	};
	/**
	 * 接收到广播，关闭所有Activity
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every BaseActivity receives the broadcast, including the one that sent it. BackHome
			// leaves MainActivity open as the home screen, while ExitApp, the only other
			// registered action, closes everything.
			if (intent.getAction().equals("com.calvivio.fanlib.BackHome")) {
				if (!(BaseActivity.this instanceof MainActivity)) {
					finish();
				}
			}else {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// This undoes the registration from onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		MyApplication.removeActivity(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 按下返回键后关闭掉此页面
		finish();
	}

	/**
	 * 返回首页
	 */
	protected void backHome() {
		// Every open BaseActivity receives this broadcast, so all screens above MainActivity
		// finish together, including this one.
		Intent it = new Intent();
		it.setAction("com.calvivio.fanlib.BackHome");
		sendBroadcast(it);
	}

	public void getprogress() {
		pd = new CustomProgressDialog(this, R.style.MyDialog);
	}
	public  void showPd() {
		pd.show(null);
	}

	public  void showPd(String info) {
		pd.show(info);
	}
	public  void closePd() {
		pd.dismiss();
	}
	/**
	 * 复制命令
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is trimmed before the text goes through the legacy text
		// clipboard API; a null content throws NullPointerException.
		cmb.setText(content.trim());
	}

}
