/*
 * Shows a grid of upcoming items fetched page by page from the server, and lets a logged-in user
 * turn a reminder on or off for each item. onCreate builds the views and requests page 1 through
 * LoadDataTask. The task uses getResponse to build the request and onReceiveData to merge the
 * results into mList, which is the same list NineAdapter shows. The adapter's back callback drives
 * paging, gated by is_load, while a pull-down resets page to 1. Reminders are kept in two
 * preference arrays and scheduled with AlarmManager, and a SoundPool created in onStart and
 * released in onStop plays the refresh sound.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvivio.fanlib.NotifyReceiver;
import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.request.YugaoRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.HomeResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.adapter.NineAdapter;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class YugaoActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private GridView mGridView;
	private int currIndex = 0;

	private ImageView top;

	/** 大分类 */
	public int big_category;

	private ImageView sign;

	/** 是否下加载 */
	public boolean is_down;

	/** 分页 */
	public int page = 1;

	/** 下拉刷新 */
	private PullToRefreshView la;

	private NineAdapter adapter;

	/**
	 * Set true only after a HomeResponse arrives and set false when the next page is requested, so
	 * scrolling keeps at most one page request in flight; it starts false, so no paging happens
	 * before the first page loads.
	 */
	private boolean is_load;

	/** 订单类型 */
	public int order_type;

	/** 频道类型 */
	public int category;

	private int index;

	/** 列表集合 */
	public List<HomeModel> mList;

	/** 网络类型 */
	public int network;

	/** 显示菊花 */
	private CustomProgressDialog pd;

	@Override
	public void onClick(View v) {
		showPd();
		switch (v.getId()) {
		case R.id.nine_to_top:
			closePd();
			toTop();
			break;
		case R.id.title_back:
			onBackPressed();
			closePd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yugao);
		String title = "";
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("title")) {
			title = bundle.getString("title");
		}
		setTitleAndBackListener(title, this);
		initviews();
		showPd();
		// 33 is the interface number that getResponse turns into the upcoming-list request.
		accessServer(33);
	}

	@Override
	public void accessServer(int interfaceNo) {
		// This activity is passed to the task as the AccessServerInterface whose getResponse
		// builds the request and whose onReceiveData handles the result.
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 33:// 预告
			String url = "https://mobile.appserver.example/?g=Api&m=Tao&a=getFutureList";
			// The request carries the current page, so page must already be set when accessServer
			// is called.
			YugaoRequest request = new YugaoRequest(page, 1);
			obj = mJsonFactory.getData(url, request, 33);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof HomeResponse) {
			HomeResponse response = (HomeResponse) obj;
			// Page 1 means a fresh load (first open or pull-down), so earlier items are dropped
			// and the grid scrolls to the top; later pages append instead.
			if (page == 1) {
				mList.clear();
				toTop();
			}
			if (response.list != null) {
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			// A missing or empty list only shows a toast, which is how the end of paging shows up;
			// is_load is still re-armed below.
			if (response.list == null || response.list.size() == 0) {
				ToastUtil.show(YugaoActivity.this, "没有数据了");
			}
			is_load = true;
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(YugaoActivity.this, response.msg);
		}
		closePd();
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only ends the footer animation after one second; more items load through
		// the adapter callback, not here.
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
				// Reset before the request because getResponse reads page when building it.
				page = 1;
				SetState(0);
				showPd();
				accessServer(33);
			}
		}, 1000);
	}

	private SoundPool sp1;

	private int music12;

	/**
	 * 设置下拉 0 为头部刷新时间，1 尾部
	 * 
	 * @param tab
	 */

	public void SetState(int tab) {
		// Any nonzero tab is treated as the footer.
		if (tab != 0) {
			la.onFooterRefreshComplete();
		} else {
			// 是否开启刷新音乐
			if (UserInfoUtil.getMusicFlag() == 1) {
				// Uses sp1 from onStart, and plays only when the stored music flag is 1.
				sp1.play(music12, 1, 1, 0, 0, 1.0f);
			}
			String time = SystemUtil.getSystermTime() + "";
			// The label uses the last eight characters of the system time string.
			la.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
		}

	}

	/**
	 * 初始化控件
	 */
	public void initviews() {
		sign = (ImageView) findViewById(R.id.nine_sign);
		top = (ImageView) findViewById(R.id.nine_to_top);
		top.setOnClickListener(this);
		la = (PullToRefreshView) findViewById(R.id.nine_la);
		la.setOnHeaderRefreshListener(this);
		la.setOnFooterRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.nine_grid);

		mList = new ArrayList<HomeModel>();
		// The adapter holds mList itself, so onReceiveData changes that same list and notifies
		// rather than replacing it.
		adapter = new NineAdapter(this, mList, mGridView, listenter1);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, final View arg1,
				int position, long id) {
			// Positions at or past the list size are ignored.
			if (position < mList.size()) {
				// An id of 0 counts as not logged in and opens LoginActivity instead.
				if (UserInfoUtil.getId() != 0) {
					List<String> list = UserInfoUtil
							.getSharedPreferenceArray("remind_list");
					// An empty stored array is swapped for a new ArrayList before it is changed.
					if (list.isEmpty()) {
						list = new ArrayList<String>();
					}
					List<String> date = UserInfoUtil
							.getSharedPreferenceArray("remind_list_date");
					if (date.isEmpty()) {
						date = new ArrayList<String>();
					}
					if (!list.contains(mList.get(position).num_iid)) {
						// The oldest entry is dropped only when more than 50 are stored, so the
						// list holds at most 51: at 51 one is removed and one added.
						if (list.size() > 50) {
							list.remove(0);
						}
						list.add(mList.get(position).num_iid);
						UserInfoUtil.setSharedPreferenceArray("remind_list",
								list);
						// 提醒图标
						final ImageView iv = (ImageView) arg1
								.findViewById(R.id.item_tixing);
						iv.setVisibility(View.VISIBLE);
						// An alarm is scheduled only for a start date not yet recorded, so several
						// items sharing one begin_date get one alarm.
						if (!date.contains(mList.get(position).begin_date)) {
							if (date.size() > 50) {
								date.remove(0);
							}
							date.add(mList.get(position).begin_date);
							UserInfoUtil.setSharedPreferenceArray(
									"remind_list_date", date);
							Intent intentAlerm = new Intent(YugaoActivity.this, NotifyReceiver.class);
							intentAlerm.setAction(Constants.ALARM_ACTION);
							// The item's id is the request code, so each start date keeps its own
							// PendingIntent and a later alarm does not replace an earlier one.
							PendingIntent sender = PendingIntent
									.getBroadcast(YugaoActivity.this, mList.get(position).num_iid.hashCode(), intentAlerm, 0);
							// 开始闹钟的时间
							long triggerAtTime = System.currentTimeMillis() + mList.get(position).leave_time * 1000;
							// 开始使用闹钟，参数：闹钟的类型，闹钟开始的时间，要执行的PendingIntent
							AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							// leave_time is read as seconds until the start; for example 3600
							// fires the wake-up broadcast one hour from now.
							am.set(AlarmManager.RTC_WAKEUP, triggerAtTime,
									sender);
						}
						ToastUtil.show(YugaoActivity.this,
								R.string.newt_notify_remind);
					} else {
						// Turning a reminder off updates only the id list and the icon; the date
						// list stays as it is.
						list.remove(mList.get(position).num_iid);
						UserInfoUtil.setSharedPreferenceArray("remind_list",
								list);
						// 提醒图标
						final ImageView iv = (ImageView) arg1
								.findViewById(R.id.item_tixing);
						iv.setVisibility(View.GONE);
						ToastUtil.show(YugaoActivity.this,
								R.string.newt_notify_remind_release);
					}
				} else {
					Intent intent = new Intent(YugaoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		}
	};

	/**
	 * 定义监听接口
	 * 
	 */
	NineAdapter.onIndexListener1 listenter1 = new NineAdapter.onIndexListener1() {

		@Override
		public void back(int index) {
			// Loads the next page when the adapter reports an index in the last two positions of a
			// list of more than 3 items; with 20 items, index 18 or 19 qualifies because it
			// exceeds 17.
			if (mList.size() > 3) {
				if (index > (mList.size() - 3)) {
					if (is_load == true) {
						page++;
						accessServer(33);
						is_load = false;
					}
				}
			}

		}

		@Override
		public void srcoll(boolean is_vi) {
			if (is_vi == true) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onPause() {
		// Sets the transition animation used when leaving this screen.
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recreated on every start because onStop releases it; SetState needs it live.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}

	public void toTop() {
		// On HONEYCOMB_MR2 and earlier the grid is not scrolled at all.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			mGridView.smoothScrollToPositionFromTop(0, 0, 500);
		}
	}
	
	/**
	 * Holds the action string put on every reminder alarm intent.
	 */
	public class Constants {  
        public static final String ALARM_ACTION = "com.calvivio.fanlib.alarmAction" ;  
    }  
}
