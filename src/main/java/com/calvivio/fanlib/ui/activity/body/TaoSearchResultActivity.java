/*
 * Runs a keyword search and shows the matching items in a grid, one page at a time. A search from
 * the intent's keyword, the search button, the Enter key or a pull-down refresh sets page to 1 and
 * calls accessServer(37). getResponse builds the request from page and search_key, and
 * onReceiveData replaces the list for page 1 or appends to it for later pages. Further pages are
 * requested from the adapter's back callback, where is_load blocks more page requests until a
 * result arrives. jump_flag from the latest response decides where a tapped item opens.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.request.TaoSearchRequest;
import com.calvivio.fanlib.json.response.HomeResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.adapter.NineAdapter;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

public class TaoSearchResultActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AccessServerInterface {

	private GridView mGridView;
	private NineAdapter adapter;
	private EditText mResult;
	private PullToRefreshView la;
	private ImageView top, del;
	private TextView mState;
	/**
	 * Keyword sent with every request. It is reassigned from the text field only on a search, so
	 * later pages reuse the last searched text even if the field has been edited since.
	 */
	public String search_key;
	/**
	 * Page sent in the next request; 1 means the response replaces the list instead of extending
	 * it.
	 */
	public int page = 1;
	/**
	 * Set true when a HomeResponse arrives and false when back() requests the next page, so only
	 * one scroll-driven page load runs at a time. It starts false, so scrolling loads nothing
	 * before the first result.
	 */
	public boolean is_load;
	public List<HomeModel> mList;
	private SoundPool sp1;
	private int music12;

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

			// toString() never returns null, so only the empty check matters: the clear button
			// shows whenever the field holds text, including text set from code as in onCreate.
			if (mResult.getText().toString() != null
					&& !mResult.getText().toString().equals("")) {
				del.setVisibility(View.VISIBLE);
			} else {
				del.setVisibility(View.GONE);
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Every click opens the progress dialog first. Any branch that sends no request must
		// therefore close the dialog itself; a search starts again from page 1.
		showPd();
		switch (v.getId()) {
		case R.id.search_result_back:
			closePd();
			onBackPressed();
			break;
		case R.id.search_result_title_del:
			closePd();
			// Clearing the text also hides this button, through the text watcher.
			mResult.setText("");
			break;
		case R.id.bt_result_fanlib_search:
			search_key = mResult.getText().toString();
			if (!StringUtil.isEmpty(search_key)) {
				page = 1;
				// The request reads page and search_key when it is built, so both must be set
				// before this call.
				accessServer(37);
			} else {
				closePd();
			}
			break;
		case R.id.result_to_top:
			closePd();
			toTop();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tao_search_result);
		initviews();
		// The search term arrives as the "keyword" extra; with none or an empty one the screen
		// opens with an empty grid and sends no request.
		search_key = getIntent().getStringExtra("keyword");
		if (!StringUtil.isEmpty(search_key)) {
			accessServer(37);
			showPd("");
			// Setting the text fires the watcher, which shows the clear button.
			mResult.setText(search_key);
		}
	}

	public void initviews() {
		top = (ImageView) findViewById(R.id.result_to_top);
		del = (ImageView) findViewById(R.id.search_result_title_del);
		mState = (TextView) findViewById(R.id.result_list_state);
		top.setOnClickListener(this);
		mResult = (EditText) findViewById(R.id.search_result_title_info);
		mResult.setOnKeyListener(onKeyListener);
		mResult.addTextChangedListener(mTextWatcher);
		findViewById(R.id.search_result_back).setOnClickListener(this);
		findViewById(R.id.bt_result_fanlib_search).setOnClickListener(this);
		del.setOnClickListener(this);
		la = (PullToRefreshView) findViewById(R.id.result_la);
		la.setOnHeaderRefreshListener(this);
		la.setOnFooterRefreshListener(this);
		mList = new ArrayList<HomeModel>();
		mGridView = (GridView) findViewById(R.id.result_grid);
		adapter = new NineAdapter(this, mList, mGridView, listenter1);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only closes the footer spinner; more results are fetched by the adapter's back callback,
		// not by pulling up.
		SetState(1);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload starts one second after the pull, and resets to page 1 so the response
		// replaces the current list.
		la.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				SetState(0);
				showPd();
				accessServer(37);
			}
		}, 1000);
	}

	/**
	 * Tab 0 ends a pull-down refresh, playing the refresh sound when the music flag is 1 and
	 * labelling it with the last eight characters of the system time string; any other value only
	 * ends the pull-up. Tab 0 needs sp1 loaded, which holds between onStart and onStop.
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

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object respnseobj = null;
		switch (interfaceNO) {
		case 37:
			// Built from the current page and search_key; the trailing 222 matches the tcFrom
			// value passed to WebActivity on item click.
			TaoSearchRequest request = new TaoSearchRequest(page, 1, search_key, 222);
			respnseobj = mJsonFactory.getData("https://api.shop.example/?g=Api&m=Tao&a=searchTaoByKeyword", request, 37);
			break;
		}
		return respnseobj;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceiveData(Object object) {
		// The dialog closes on any result, even one that is not a HomeResponse, which is otherwise
		// ignored.
		closePd();
		if (object instanceof HomeResponse) {
			HomeResponse response = (HomeResponse) object;
			// A first-page result replaces the list and scrolls back to the top; later pages are
			// appended. A null list adds nothing but still counts as a finished load.
			if (page == 1) {
				mList.clear();
				toTop();
			}
			if (response.list != null) {
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			is_load = true;
			// Kept for onItemClick, where 1 selects the Baichuan detail view.
			jump_flag = response.jump_flag;
			// The empty message appears only when page 1 returns no items; any later page clears
			// it.
			if (page == 1) {
				if (mList.size() == 0) {
					mState.setText("您的搜索暂无内容");
				} else
					mState.setText("");
			} else
				mState.setText("");
		}
	}

	@Override
	public void overTime() {
		closePd();
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> view, View view1, int postion,
				long arg3) {
			// A user id of 0 means not logged in; those taps open LoginActivity instead of the
			// item.
			if (0 != UserInfoUtil.getId()) { // 已经登陆
				if (jump_flag == 1 && UserInfoUtil.getBaichuanFlag()) { // 百川跳转
					// Long.parseLong throws NumberFormatException if num_iid is not a whole
					// number, so this path needs numeric item ids.
					showTaokeItemDetailByItemId(
							Long.parseLong(mList.get(postion).num_iid),
							mList.get(postion).unid);
				} else { // 内部跳转
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(TaoSearchResultActivity.this,
							WebActivity.class);
					bundle.putString("numIid", mList.get(postion).num_iid);
					bundle.putString("tcFrom", "222");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(TaoSearchResultActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * Copied from the latest HomeResponse; it is 0 until the first result, so taps before then
	 * take the WebActivity path.
	 */
	public int jump_flag = 0;

	NineAdapter.onIndexListener1 listenter1 = new NineAdapter.onIndexListener1() {
		@Override
		public void srcoll(boolean is_vi) {
			// The adapter reports whether the back-to-top button should be visible.
			if (is_vi) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}
		}

		@Override
		public void back(int vi) {
			// vi is the position the adapter reports. With 20 items, vi 18 passes 18 > 17 and
			// loads page + 1, while vi 17 does not. Lists of 3 or fewer items never page.
			if (mList.size() > 3) {
				if (vi > mList.size() - 3)
					if (is_load) {
						page++;
						accessServer(37);
						is_load = false;
					}
			}
		}
	};

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(final View v, int keyCode, KeyEvent event) {
			boolean result = false;
			// Enter hides the keyboard and searches when the text is not empty, on its down event
			// only, so one press searches once. The down event is consumed either way.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) TaoSearchResultActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				search_key = mResult.getText().toString();
				if (!StringUtil.isEmpty(search_key)) {
					page = 1;
					showPd();
					accessServer(37);
				}
				result = true;
			}
			return result;
		}
	};

	/**
	 * 平滑滚动到列表顶部
	 */
	@SuppressLint("NewApi")
	public void toTop() {
		// HONEYCOMB_MR2 is API 13, so the smooth scroll runs only on API 14 and later; on older
		// devices the grid does not move.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
			mGridView.smoothScrollToPositionFromTop(0, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new pool is made on each start and released in onStop, so the refresh sound is loaded
		// again each time the screen becomes visible.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}
}
