/*
 * Shows keyword search results in a grid that can be sorted by three tabs, refreshed by pulling
 * the header, and extended page by page as the user scrolls. Each load goes through
 * accessServer(28), which hands the activity to a LoadDataTask. The AccessServerInterface
 * callbacks then take over: getResponse builds a SearchRequest from the current search_key,
 * order_type and page fields, and onReceiveData merges the returned list into mList for the
 * adapter. Those fields must therefore be set before accessServer is called. The adapter's
 * position callback asks for the next page, and is_load stops a second request from starting until
 * a response has arrived.
 */
package com.calvivio.fanlib.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.SearchModel;
import com.calvivio.fanlib.json.request.SearchRequest;
import com.calvivio.fanlib.json.response.SearchResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.adapter.SearchAdapter;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AccessServerInterface {
	private SoundPool sp1;
	private ImageView cursor;
	private TextView t1, t2, t3, mState;
	private PullToRefreshView la;
	private GridView mGridView;
	/**
	 * index is the tab chosen now and currIndex is the tab the cursor image last moved to; offset,
	 * one and two are the cursor's x positions for tabs 0, 1 and 2.
	 */
	private int index, bmpW, offset = 0, currIndex = 0, one, two, music12;
	private EditText mResult;
	private ImageView del, sign, top;
	private SearchAdapter adapter;
	public String search_key;
	public int skin = 1;
	public int page = 1;
	public List<SearchModel> mList;
	/**
	 * Set true once a response has been merged and false while a next-page request is pending.
	 */
	public boolean is_load;
	public boolean is_down;
	public int order_type;

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Every tap shows progress first. Cases that load go back to page 1; cases that do not
		// load anything close it again.
		showPd();
		switch (v.getId()) {
		case R.id.search_result_back:
			closePd();
			onBackPressed();
			break;
		case R.id.search_result_title_del:
			closePd();
			mResult.setText("");
			break;
		case R.id.bt_result_fanlib_search:
			search_key = mResult.getText().toString();
			if (!StringUtil.isEmpty(search_key)) {
				if (StringUtil.indexOf(search_key, "http://") == 0) {
					ToastUtil.show(this, "请搜索淘宝或天猫“宝贝名称”拿返利");
					closePd();
				} else {
					page = 1;
					// Both branches reset to tab 0 with order 0; the cursor is only animated when
					// it has to move.
					if (index != 0) {
						index = 0;
						setimageview();
						order_type = 0;
						accessServer(28);
					} else {
						index = 0;
						order_type = 0;
						accessServer(28);
					}
				}
			} else {
				closePd();
			}
			break;
		case R.id.result_title1:
			// Tapping the tab that is already selected does not reload and just closes the
			// progress shown above.
			if (index != 0) {
				index = 0;
				setimageview();
				order_type = 0;
				page = 1;
				accessServer(28);
			} else {
				closePd();
			}
			break;
		case R.id.result_title2:
			if (index != 1) {
				index = 1;
				setimageview();
				order_type = 1;
				page = 1;
				accessServer(28);
			} else {
				closePd();
			}
			break;
		case R.id.result_title_lin:
			// The first tap on the third tab keeps the previous direction; only a repeat tap flips
			// is_down. This tab reloads on every tap, so each flip re-sorts (order 3 when down, 2
			// when up).
			if (index == 2) {
				if (is_down) {
					is_down = false;
				} else {
					is_down = true;
				}
			}
			if (index != 2) {
				index = 2;
				setimageview();
			}
			if (is_down) {
				order_type = 3;
			} else {
				order_type = 2;
			}
			page = 1;
			accessServer(28);
			break;
		case R.id.result_to_top:
			closePd();
			toTop();
			break;
		}
		setColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		search_key = getIntent().getStringExtra("key");
		skin = getIntent().getIntExtra("skin", 1);
		initviews();
		// A non-empty "key" extra starts a search at once and fills the edit box with it.
		if (!StringUtil.isEmpty(search_key)) {
			accessServer(28);
			showPd("");
			mResult.setText(search_key);
		}
	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.result_tab);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_tab_bg).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor in the first third of the screen, e.g. screenW 1080 and bmpW 120 give
		// (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	public void setimageview() {
		Animation animation = null;
		// Each case animates from the position of currIndex to that of the new index; the
		// fill-after flag keeps the cursor at the end point.
		switch (index) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;

		}
		currIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	public void setColor() {
		// All three labels go back to the default color before the selected one is highlighted,
		// and the sign icon shows up or down only while tab 2 is selected.
		t1.setTextColor(getResources().getColor(R.color.text_color_light_black));
		t2.setTextColor(getResources().getColor(R.color.text_color_light_black));
		t3.setTextColor(getResources().getColor(R.color.text_color_light_black));
		sign.setImageResource(R.drawable.btn_price_off);
		switch (index) {
		case 0:
			t1.setTextColor(getResources().getColor(R.color.title_green));
			break;
		case 1:
			t2.setTextColor(getResources().getColor(R.color.title_green));
			break;
		case 2:
			t3.setTextColor(getResources().getColor(R.color.title_green));
			if (is_down) {
				sign.setImageResource(R.drawable.btn_price_down);
			} else {

				sign.setImageResource(R.drawable.btn_price_up);
			}
			break;

		}
	}

	public void initviews() {
		sign = (ImageView) findViewById(R.id.result_sign);
		top = (ImageView) findViewById(R.id.result_to_top);
		del = (ImageView) findViewById(R.id.search_result_title_del);
		t1 = (TextView) findViewById(R.id.result_title1);
		t2 = (TextView) findViewById(R.id.result_title2);
		t3 = (TextView) findViewById(R.id.result_title3);
		mState = (TextView) findViewById(R.id.result_list_state);
		top.setOnClickListener(this);
		t1.setText("销量");
		t2.setText("信用");
		mResult = (EditText) findViewById(R.id.search_result_title_info);
		mResult.setOnKeyListener(onKeyListener);
		mResult.addTextChangedListener(mTextWatcher);
		findViewById(R.id.result_title_lin).setOnClickListener(this);
		findViewById(R.id.search_result_back).setOnClickListener(this);
		findViewById(R.id.bt_result_fanlib_search).setOnClickListener(this);
		// Must run before one and two are computed, because it sets offset and bmpW; with the
		// numbers above, one = 2 * 120 + 120 = 360 and two = 720.
		InitImageView();
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		del.setOnClickListener(this);
		one = offset * 2 + bmpW;
		two = one * 2;
		setColor();

		la = (PullToRefreshView) findViewById(R.id.result_la);
		la.setOnHeaderRefreshListener(this);
		la.setOnFooterRefreshListener(this);
		mList = new ArrayList<SearchModel>();
		mGridView = (GridView) findViewById(R.id.result_grid);
		// Skin 2 lays the results out in a single column; any other skin keeps the layout's column
		// setup.
		if (skin == 2) {
			mGridView.setColumnWidth(UserInfoUtil.getWidth());
			mGridView.setNumColumns(1);
		}
		adapter = new SearchAdapter(this, mList, mGridView, listeners, skin);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		SetState(1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay the header refresh finishes and page 1 is loaded again with the
		// current sort order.
		la.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				SetState(0);
				showPd();
				accessServer(28);
			}
		}, 1000);
	}

	public void SetState(int tab) {
		if (tab == 0) {
			// sp1 exists only between onStart and onStop, so this call relies on the activity
			// being started.
			if (UserInfoUtil.getMusicFlag() == 1) {
				sp1.play(music12, 1, 1, 0, 0, 1);
			}
			// The label shows the last eight characters of the string form of the system time
			// value.
			String time = "" + SystemUtil.getSystermTime();
			la.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
		} else {
			la.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new pool is built on each start because onStop releases the previous one.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Only the down event of Enter starts a search, so one press searches once. Returning
			// true consumes the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Hides the soft keyboard before the search runs.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				flag = true;
				search_key = mResult.getText().toString();
				if (!StringUtil.isEmpty(search_key)) {
					page = 1;
					showPd();
					if (index != 0) {
						index = 0;
						setimageview();
						order_type = 0;
						accessServer(28);
					} else {
						index = 0;
						order_type = 0;
						accessServer(28);
					}
				}
			}
			return flag;
		}
	};
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mResult.getText().toString() != null
					&& !mResult.getText().toString().equals("")) {
				del.setVisibility(View.VISIBLE);
			} else {
				del.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 28:
			// The page and order_type read here are whatever the caller set before accessServer;
			// 209 is the same source code that item clicks pass to WebActivity as tcFrom.
			SearchRequest request = new SearchRequest(search_key, order_type,
					page, SystemUtil.getVersion(this), 209);
			obj = mJsonFactory.getData(
					"https://mobile.shop.example/?g=Api&m=Search&a=searchByKeyword",
					request, 28);
			break;
		}
		return obj;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceiveData(Object obj) {
		closePd();
		if (obj instanceof SearchResponse) {
			SearchResponse response = (SearchResponse) obj;
			// A first-page response replaces the list and scrolls back to the top; later pages are
			// appended.
			if (page == 1) {
				mList.clear();
				toTop();
			}
			mList.addAll(response.list);
			adapter.notifyDataSetChanged();
			// Allows the adapter's back callback to request the next page again.
			is_load = true;
			// Kept for item clicks, which use it to pick how a product is opened.
			jump_flag = response.jump_flag;
			if (page == 1) {
				if (mList.size() == 0) {
					mState.setText("您的搜索暂无内容");
					if (search_key.contains("http://")) {
						mState.setText("请搜索淘宝或天猫“宝贝名称”拿返利");
					}
				} else {
					mState.setText("");
				}
			} else {
				mState.setText("");
			}
		}
	}

	@Override
	public void overTime() {
		closePd();
	}

	public int jump_flag = 0;
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			// A user id of 0 is treated as not logged in and opens the login screen instead.
			if (UserInfoUtil.getId() != 0) {
				if (jump_flag == 1 && UserInfoUtil.getBaichuanFlag()) {
					// num_iid must parse as a long here, or Long.parseLong throws
					// NumberFormatException.
					showTaokeItemDetailByItemId(
							Long.parseLong(mList.get(arg2).num_iid),
							mList.get(arg2).unid);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(SearchResultActivity.this, WebActivity.class);
					bundle.putString("numIid", mList.get(arg2).num_iid);
					bundle.putString("tcFrom", "209");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(SearchResultActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		}
	};

	SearchAdapter.onIndexListener listeners = new SearchAdapter.onIndexListener() {

		@Override
		public void srcoll(boolean show) {
			// The adapter decides when the back-to-top button shows or hides.
			if (show) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}
		}

		@Override
		public void back(int index) {
			Log.e("searchadapter", index + "");
			// load the next page once the shown item nears the end of the list
			if (mList.size() > 3
					&& index > (mList.size() - 3) && is_load) {
				page++;
				accessServer(28);
				is_load = false;
			}
		}
	};

	@SuppressLint("NewApi")
	public void toTop() {
		// Smooth scrolling to a position runs only above HONEYCOMB_MR2; on older releases the grid
		// stays where it is.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			mGridView.smoothScrollToPositionFromTop(0, 0);
		}
	}
}
