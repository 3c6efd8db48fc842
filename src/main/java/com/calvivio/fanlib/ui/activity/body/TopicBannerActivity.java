/*
 * Shows one topic's products as a paged list under a banner header, for the topic_id and title
 * passed in the intent extras. Each request goes through accessServer(36), and getResponse builds
 * it from page and topic_id. On page 1, onReceiveData clears the list, retitles the screen from
 * the response and loads the banner, then appends the items. More pages are requested when the
 * adapter's backBottom callback reports a position near the end. is_load blocks those requests
 * while one is pending and after an empty page.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.request.TopicRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.TopicResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.adapter.HomeAdapter;
import com.calvivio.fanlib.ui.adapter.NineAdapter;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.util.AsynImageLoader;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TopicBannerActivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView la;
	private ListView mListView;
	private View viewHeader;
	private HomeAdapter adapter;
	public List<HomeModel> mList;
	private ImageView sign;
	private CustomProgressDialog pd;
	public int big_category, order_type, category, network;
	public int page = 1;
	public boolean is_down;
	private int index;
	private int currIndex = 0;
	/**
	 * False until the first non-empty page arrives, and true only while the last page returned
	 * items, so an empty page stops scroll paging until a refresh returns items.
	 */
	private boolean is_load;
	private SoundPool sp1;
	private int music12;
	/**
	 * Sent as the topic in every request; it stays 0 when the extras carry no "topic_id".
	 */
	public int topic_id = 0;

	@Override
	public void onClick(View v) {
		// Every click resets paging and opens the dialog before the switch, including the back
		// button.
		page = 1;
		showPd();
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			// 继续关闭进度框
		case R.id.nine_to_top:
			closePd();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_banner);
		// The title extra is only shown until page 1 arrives, whose response title replaces it.
		String title = "";
		Bundle mExtras = getIntent().getExtras();
		if (mExtras != null && mExtras.containsKey("title")) {
			title = mExtras.getString("title");
		}
		if(mExtras != null && mExtras.containsKey("topic_id")){
			topic_id = mExtras.getInt("topic_id");
		}

		setTitleAndBackListener(title, this);
		initviews();
		// The first page loads at once, with page still at its initial 1.
		showPd();
		accessServer(36);
	}

	public void initviews() {
		sign = (ImageView) findViewById(R.id.nine_sign);
		la = (PullToRefreshView) findViewById(R.id.nine_la);
		la.setOnHeaderRefreshListener(this);
		la.setOnFooterRefreshListener(this);
		mListView = (ListView) findViewById(R.id.topic_product_list);
		mList = new ArrayList<HomeModel>();
		// The header view is kept so onReceiveData can find the banner image inside it later.
		viewHeader = View.inflate(this, R.layout.layout_topic_banner_title, null);
		adapter = new HomeAdapter(this, mList, listener, viewHeader, mListView);
		mListView.setAdapter(adapter);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object respnseobj = null;
		switch (interfaceNO) {
		case 36:
			TopicRequest request = new TopicRequest(page, 1, topic_id);
			respnseobj = mJsonFactory.getData("https://api.shop.example/?g=Api&m=Tao&a=getTopicList",
					request, 36);
			break;
		}
		return respnseobj;
	}

	@Override
	public void onReceiveData(Object object) {
		// TopicResponse is tested first, so only other BaseResponse results show their msg as a
		// toast; anything else just closes the dialog.
		if (object instanceof TopicResponse) {
			TopicResponse response = (TopicResponse) object;
			if (page == 1) {
				mList.clear();
				setTitleAndBackListener(response.title, this);
				AsynImageLoader loader = new AsynImageLoader();
				ImageView head = (ImageView) viewHeader.findViewById(R.id.topic_banner_image);
				head.setScaleType(ScaleType.FIT_XY);
				loader.showImageAsyn(head, response.banner,
						R.drawable.home_banner_zhanwei, 0);
			}
			if (response.list != null) {
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			// An empty or missing list shows a toast on any page, including page 1, where the list
			// has just been cleared.
			if(response.list == null || response.list.size() == 0){
				ToastUtil.show(this, "没有数据了");
			}
			is_load = response.list != null && response.list.size() > 0;// 空页后不再翻页
		} else if (object instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) object;
			ToastUtil.show(this, response.msg);
		}
		closePd();
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only ends the pull-up spinner after a second; paging comes from backBottom, not from
		// this gesture.
		la.postDelayed(new Runnable() {
			@Override
			public void run() {
				SetState(1);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// One second after the pull, page 1 is requested again, which also reloads the title and
		// the banner.
		la.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				SetState(0);
				showPd();
				accessServer(36);
			}
		}, 1000);
	}

	/**
	 * Tab 0 ends a pull-down, with the sound if the music flag is 1 and a label built from the
	 * last eight characters of the system time string. sp1 must be loaded, as between onStart and
	 * onStop. Other values end a pull-up.
	 */
	public void SetState(int tab) {
		switch (tab) {
		case 0:// 刷新
			if (UserInfoUtil.getMusicFlag() == 1)
				sp1.play(music12, 1, 1, 0, 0, 1);
			String time = SystemUtil.getSystermTime() + "";
			la.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
			break;
		default:// 加载
			la.onFooterRefreshComplete();
			break;
		}
	}

	HomeAdapter.onBottomTopListener listener = new HomeAdapter.onBottomTopListener() {
		@Override
		public void onitemClick(int index) {
			// Taps on an index outside the list do nothing.
			if (index < mList.size()) {
				// A user id of 0 means not logged in, so the tap opens LoginActivity instead.
				if (0 != UserInfoUtil.getId()) { // 已经登陆
					// Status 2 shows a notice instead of opening the item; other statuses open
					// WebActivity with tcFrom "220".
					if (mList.get(index).status == 2) {
						ToastUtil.show(getBaseContext(),
								R.string.newt_product_over_tip);
						return;
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(TopicBannerActivity.this, WebActivity.class);
					bundle.putString("numIid", mList.get(index).num_iid);
					bundle.putString("tcFrom", "220");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getBaseContext(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
		}

		@Override
		public void backBottom(int tab) {
			// The position is doubled before the near-end check. With 20 items, tab 9 gives 18,
			// which passes 18 > 17 and loads the next page if is_load allows it.
			listenter1.back(tab * 2);

		}

		@Override
		public void onVisity(boolean fl) {

		}
	};

	NineAdapter.onIndexListener1 listenter1 = new NineAdapter.onIndexListener1() {
		@Override
		public void srcoll(boolean is_vi) {

		}

		@Override
		public void back(int vi) {
			// Lists of 3 or fewer items never request another page.
			if (mList.size() > 3) {
				if (vi > mList.size() - 3)
					if (is_load == true) {
						page++;
						accessServer(36);
						is_load = false;
					}
			}
		}
	};

	@Override
	protected void onPause() {
		// Sets the transition animation for leaving this screen before the base onPause runs.
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}

}
