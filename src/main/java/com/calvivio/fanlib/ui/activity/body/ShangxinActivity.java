/*
 * Shows a grid of newly listed items loaded page by page, with pull-to-refresh and a back-to-top
 * button. onCreate builds the views and requests interface 32 through LoadDataTask; getResponse
 * builds that request from page, and onReceiveData replaces mList on page 1 and appends otherwise.
 * The adapter's back callback asks for the next page near the end of the list, and is_load allows
 * only one pending page at a time. Item taps open the product in one of two ways, depending on
 * jump_flag from the last response, or send a user without an id to LoginActivity.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.request.ShangxinRequest;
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

/**
 * 类描述：上新
 */
@SuppressLint("NewApi")
public class ShangxinActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ImageView top;
	private int currIndex = 0;// 当前页卡编号
	private SoundPool sp1;// 声音池
	private ImageView sign;// 箭头
	private int index;
	private PullToRefreshView refreshView;
	private int music12;// 声音
	private NineAdapter adapter;
	private GridView mGridView;
	public int category;// 分类
	public int big_category;
	public boolean is_down;// 价格上下
	public int order_type;// 排序
	public int network;
	public List<HomeModel> mList;
	public int page = 1;
	private CustomProgressDialog pd;// 加载框
	/**
	 * Becomes true only when a HomeResponse arrives; the next-page request clears it, so an error
	 * or timeout halts paging until a later page 1 load succeeds.
	 */
	private boolean is_load;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Any click shows the dialog. Both handled branches close it again; neither reloads, so
		// the page stays.
		showPd();
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			closePd();
			break;
		case R.id.nine_to_top:
			closePd();
			toTop();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangxin);
		Bundle mBundle = getIntent().getExtras();
		String title = "";
		if (mBundle != null && mBundle.containsKey("title")) {
			title = mBundle.getString("title");
		}
		setTitleAndBackListener(title, this);
		// Must run first, because it creates the mList and adapter that onReceiveData fills.
		initviews();
		showPd();
		accessServer(32);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object mRes = null;
		switch (interfaceNO) {
		case 32:
			// Only page varies between requests; 212 matches the tcFrom passed to WebActivity on
			// item taps.
			ShangxinRequest mShangxinRequest = new ShangxinRequest(page,
					1, 212);
			mRes = mJsonFactory.getData(
					"https://api.example/?g=Api&m=Tao&a=getNewList",
					mShangxinRequest, 32);
			break;
		default:
			break;
		}
		return mRes;
	}

	@Override
	public void onReceiveData(Object response) {
		if (response instanceof HomeResponse) {
			HomeResponse mHome = (HomeResponse) response;
			// On a first page the list is cleared and the grid scrolled up before new items are
			// added.
			if (page == 1) {
				mList.clear();
				toTop();
			}
			if (mHome.list != null) {
				mList.addAll(mHome.list);
			}
			adapter.notifyDataSetChanged();
			// A null or empty page still refreshes the adapter and also shows a toast.
			if (mHome.list == null || mHome.list.size() == 0) {
				ToastUtil.show(this, "没有数据了");
			}
			is_load = true;
			jump_flag = mHome.jump_flag;
		} else if (response instanceof BaseResponse) {
			BaseResponse mBaseResponse = (BaseResponse) response;
			ToastUtil.show(this, mBaseResponse.msg);
		}

		closePd();
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only finishes the footer after one second; loading more is left to the adapter's back
		// callback.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				SetState(1);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resetting page makes the response replace the list rather than append to it.
				page = 1;
				SetState(0);
				showPd();
				accessServer(32);
			}
		}, 1000);
	}

	/**
	 * tab:0为更新时间
	 * 
	 * @param tab
	 */
	public void SetState(int tab) {
		// Non-zero ends the footer only. Zero ends the header with a time label built from the
		// last 8 characters of the time string, playing the sound first when the music flag is 1.
		if (tab != 0) {
			refreshView.onFooterRefreshComplete();
		} else {
			if (UserInfoUtil.getMusicFlag() == 1) {
				sp1.play(music12, 1, 1, 0, 0, 1);// 播放声音
			}
			String time = "" + SystemUtil.getSystermTime();
			refreshView.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
		}
	}

	public void initviews() {
		sign = (ImageView) findViewById(R.id.nine_sign);
		top = (ImageView) findViewById(R.id.nine_to_top);
		top.setOnClickListener(this);
		refreshView = (PullToRefreshView) findViewById(R.id.nine_la);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.nine_grid);
		mList = new ArrayList<HomeModel>();// 初始化列表
		adapter = new NineAdapter(this, mList, mGridView, listenter1);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Positions at or past mList.size() are ignored.
			if (arg2 < mList.size()) {
				if (UserInfoUtil.getId() != 0) {
					// When jump_flag is 1 and the flag from UserInfoUtil is set, the item id is
					// parsed with Long.parseLong, which throws on a non-numeric num_iid.
					if (jump_flag == 1 && UserInfoUtil.getBaichuanFlag()) {
						showTaokeItemDetailByItemId(
								Long.parseLong(mList.get(arg2).num_iid),
								mList.get(arg2).unid);
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mIntent.setClass(ShangxinActivity.this,
								WebActivity.class);
						mBundle.putString("numIid", mList.get(arg2).num_iid);
						mBundle.putString("tcFrom", "212");
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}
				} else {
					Intent intent = new Intent(ShangxinActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	};
	public int jump_flag = 0;// 是否跳百川

	/**
	 * 透传数据
	 */
	NineAdapter.onIndexListener1 listenter1 = new NineAdapter.onIndexListener1() {

		@Override
		public void back(int arg1) {
			// Triggers only for lists longer than 3 and the last two positions: with 10 items,
			// positions 8 and 9 load the next page.
			if (mList.size() > 3
					&& arg1 > mList.size() - 3) {
				if (is_load) {
					page++;
					accessServer(32);
					is_load = false;
				}
			}
		}

		@Override
		public void srcoll(boolean show) {
			if (show) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Created here and released in onStop, so the refresh sound is only available while the
		// activity is started.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);// 声音
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}

	/**
	 * 条目回顶部
	 */
	public void toTop() {
		// Does nothing on API 13 and below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			mGridView.smoothScrollToPositionFromTop(0, 0, 500);
		}
	}

}
