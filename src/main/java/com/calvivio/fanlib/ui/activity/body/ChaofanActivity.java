/*
 * Shows a paged list of promoted products from the server, with pull-to-refresh, loading of
 * further pages near the list end, and per-item reminders. A request goes accessServer, then
 * LoadDataTask, then getResponse, which builds the request for the current page, then
 * onReceiveData, which clears the list for page 1 and appends for later pages. The page counter
 * and the is_load flag are shared by the adapter callbacks, the refresh handlers and
 * onReceiveData. The sound pool exists only between onStart and onStop.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlib.NotifyReceiver;
import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.ChaofanModel;
import com.calvivio.fanlib.json.request.MiaoshaRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.ChaofanResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.adapter.ChaofanAdapter;
import com.calvivio.fanlib.ui.util.AsynImageLoader;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChaofanActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ImageView top;
	private ListView mListView;
	private ChaofanAdapter adapter;
	private PullToRefreshView la;
	private SoundPool sp1;
	private int music12;
	public List<ChaofanModel> mList;
	public boolean is_load;
	private View viewHeader;
	public int page = 1;
	public int network;

	/**
	 * The adapter receives this listener in initviews and calls it with a row position and, for
	 * clicks, that row's view.
	 */
	ChaofanAdapter.onBottomTopListener listener = new ChaofanAdapter.onBottomTopListener() {

		@Override
		public void onitemClick(int position, View v) {
			// Positions past the loaded items are ignored, and a zero user id sends the user to
			// login instead.
			if (position < mList.size()) {
				if (UserInfoUtil.getId() != 0) {
					// 状态 1直接去购买 2 抢购完了 3 提醒我
					if (mList.get(position).status == 1) {
						Intent itn = new Intent();
						Bundle bundle = new Bundle();
						itn.setClass(ChaofanActivity.this, WebActivity.class);
						bundle.putString("numIid", mList.get(position).num_iid);
						bundle.putString("tcFrom", "214");
						itn.putExtras(bundle);
						startActivity(itn);
					} else if (mList.get(position).status == 2) {
						ToastUtil.show(ChaofanActivity.this,
								R.string.newt_product_over_tip);
					} else if (mList.get(position).status == 3) {
						// 提醒

						// 缓存中如果没找到直接加时间
						List<String> list_id = UserInfoUtil
								.getSharedPreferenceArray("remind_list");
						// An empty stored list is swapped for a new ArrayList before add and
						// remove are used on it.
						if (list_id.isEmpty()) {
							list_id = new ArrayList<String>();
						}
						List<String> list_date = UserInfoUtil
								.getSharedPreferenceArray("remind_list_date");
						if (list_date.isEmpty()) {
							list_date = new ArrayList<String>();
						}
						// The stored id list acts as a toggle: an unknown id is added and a
						// reminder is scheduled, and a known id is removed.
						if (!list_id.contains(mList.get(position).num_iid)) {
							// The oldest entry is dropped once the size is above 50, e.g. 51
							// entries become 50 and then 51 again, so the list stays at 51 or
							// fewer.
							if (list_id.size() > 50)
								list_id.remove(0);
							list_id.add(mList.get(position).num_iid);
							UserInfoUtil.setSharedPreferenceArray(
									"remind_list", list_id);
							// An alarm is scheduled only for a start time not stored yet, so a
							// second item with the same begin_date is marked without a new alarm.
							if (!list_date.contains(mList.get(position).begin_date)) {
								if (list_date.size() > 50)
									list_date.remove(0);
								list_date.add(mList.get(position).begin_date);
								UserInfoUtil.setSharedPreferenceArray(
										"remind_list_date", list_date);
								Intent intentAlerm = new Intent(
										ChaofanActivity.this,
										NotifyReceiver.class);
								intentAlerm
										.setAction("com.calvivio.fanlib.alarmAction");
								// The same action and request code 0 give a matching PendingIntent
								// each time, so AlarmManager.set replaces any alarm already
								// pending for it.
								PendingIntent sender = PendingIntent
										.getBroadcast(ChaofanActivity.this, 0,
												intentAlerm, 0);
								// leave_time is treated as seconds, e.g. 90 sets the alarm 90000
								// ms after now.
								long firstime = System.currentTimeMillis();
								firstime = firstime + 1000
										* mList.get(position).leave_time;
								AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
								am.set(AlarmManager.RTC_WAKEUP, firstime, sender);
							}
							TextView tv_tip = (TextView) v
									.findViewById(R.id.chaofan_tip_show);
							tv_tip.setText(R.string.newt_chaofan_show_tip);
							ToastUtil.show(ChaofanActivity.this,
									R.string.newt_notify_remind);
						} else {
							// Releasing a reminder removes only the item id and puts the
							// start-time label back on the row.
							list_id.remove(mList.get(position).num_iid);
							UserInfoUtil.setSharedPreferenceArray(
									"remind_list", list_id);
							TextView tv_tip = (TextView) v
									.findViewById(R.id.chaofan_tip_show);
							tv_tip.setText(mList.get(position).begin_date
									+ " 开抢");
							ToastUtil.show(ChaofanActivity.this,
									R.string.newt_notify_remind_release);
						}
					}
				} else {
					Intent itn = new Intent(getBaseContext(),
							LoginActivity.class);
					startActivity(itn);
				}
			}
		}

		@Override
		public void backBottom(int position) {
			// With 20 items, positions 18 and 19 (above 17) request the next page; lists of 3 or
			// fewer items never page from here.
			if (mList.size() > 3) {
				if (position > mList.size() - 3) {
					// is_load is cleared once the request is sent and set again only after a
					// non-empty page arrives, so each received page allows one further request.
					if (is_load) {
						page++;
						accessServer(35);
						is_load = false;
					}
				}
			}
		}

		// 拉到指定位置后 开启 回顶按钮
		@Override
		public void onVisity(boolean isVisity) {
			if (isVisity) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}
		}

	};

	@Override
	public void onClick(View mView) {
		// Every click shows progress before dispatch; no branch reloads, so paging stays.
		showPd();
		switch (mView.getId()) {
		case R.id.nine_to_top:
			closePd();
			toTop();
			break;
		case R.id.title_back:
			this.onBackPressed();
			closePd();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaofan);
		String title = "超级返利";
		setTitleAndBackListener(title, this);
		initviews();
		// The progress dialog is closed again in onReceiveData or overTime.
		showPd();
		accessServer(35);
	}

	public void initviews() {
		top = (ImageView) findViewById(R.id.nine_to_top);
		top.setOnClickListener(this);
		la = (PullToRefreshView) findViewById(R.id.nine_la);
		la.setOnHeaderRefreshListener(this);
		la.setOnFooterRefreshListener(this);

		mListView = (ListView) findViewById(R.id.chaofan_product_list);
		mList = new ArrayList<ChaofanModel>();
		viewHeader = View.inflate(this, R.layout.layout_topic_banner_title,
				null);

		adapter = new ChaofanAdapter(this, mList, listener, viewHeader,
				mListView);
		mListView.setAdapter(adapter);
	}

	@Override
	public void accessServer(int interfaceNo) {
		// The number is handed to LoadDataTask, which calls getResponse with it. Only 35 builds a
		// request.
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int type) {
		Object result = null;
		switch (type) {
		case 35:
			// The request reads the current page, so page has to be changed before accessServer is
			// called, as backBottom and onHeaderRefresh do.
			MiaoshaRequest request = new MiaoshaRequest(page, 1);// 超级返利数据请求
			result = mJsonFactory.getData("https://api.example/?g=Api&m=Tao&a=getChaofanList", request,
					35);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof ChaofanResponse) {
			ChaofanResponse mResponse = (ChaofanResponse) obj;
			// Page 1 replaces the list contents and reloads the header banner image, with a
			// placeholder while it loads.
			if (page == 1) {
				mList.clear();
				AsynImageLoader load = new AsynImageLoader();
				ImageView iv = (ImageView) viewHeader
						.findViewById(R.id.topic_banner_image);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				load.showImageAsyn(iv, mResponse.banner,
						R.drawable.home_banner_zhanwei, 0);
			}
			if (mResponse.list != null) {
				mList.addAll(mResponse.list);
			}
			adapter.notifyDataSetChanged();
			is_load = true;
			// An empty or missing list leaves is_load false, which stops loading from scrolling
			// until a header refresh resets page to 1.
			if (mResponse.list == null || mResponse.list.size() == 0) {
				ToastUtil.show(this, "没有数据了");
				is_load = false;
			}
		} else if (obj instanceof BaseResponse) {
			// Other responses only show their message; is_load and the list stay unchanged.
			BaseResponse res = (BaseResponse) obj;
			ToastUtil.show(this, res.msg);
		}
		closePd();
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull loads nothing; it only closes the footer after one second, because more
		// pages come from backBottom.
		la.postDelayed(new Runnable() {

			@Override
			public void run() {
				SetState(1);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		la.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting page to 1 makes onReceiveData clear the old items before adding the
				// fresh ones.
				page = 1;
				SetState(0);
				showPd();
				accessServer(35);
			}
		}, 1000);
	}

	/**
	 * Tab 0 closes the header with a time label and an optional sound; any other value closes the
	 * footer.
	 */
	public void SetState(int tab) {
		switch (tab) {
		case 0:
			if (UserInfoUtil.getMusicFlag() == 1)
				sp1.play(music12, 1, 1, 0, 0, 1);
			// The last 8 characters of the time string become the label, so the string must have
			// at least 8 characters or subSequence throws.
			String time = SystemUtil.getSystermTime() + "";
			la.onHeaderRefreshComplete("今天" + "  "
					+ time.subSequence(time.length() - 8, time.length()));
			break;
		default:
			la.onFooterRefreshComplete();
			break;
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// SetState(0) plays this pool's sound, so it relies on onStart having created the pool and
		// onStop not yet having released it.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}

	public void toTop() {
		// The call runs only above HONEYCOMB_MR2, so on older versions the top button does
		// nothing.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			mListView.smoothScrollToPositionFromTop(0, 0, 0);
		}
	}

}
