/*
 * Shows a grid of hot-selling items loaded page by page, with three sort tabs, a sliding cursor
 * under them, and pull-to-refresh. A tab click sets index and order_type, resets page to 1 and
 * calls accessServer(1), which hands the number and this activity to LoadDataTask; getResponse
 * builds the request and onReceiveData takes the result. For page 1, onReceiveData replaces mList;
 * otherwise it appends. The adapter's back callback requests the next page near the end of the
 * list, gated by is_load so only one page is pending at a time. initviews must run before any
 * request, because it creates mList and the adapter.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.request.HomeRequest;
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
 * 类描述：热卖
 */
@SuppressLint("NewApi")
public class RemaiActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ImageView cursor;// 移动的横条
	private TextView t1, t2, t3;
	private ImageView top;
	/**
	 * Left margin that centres the cursor image in the first third of the screen, set in
	 * InitImageView.
	 */
	private int offset = 0;// 移动图片的偏移量
	/**
	 * Tab the cursor sits on now; setimageview uses it as the animation start and then sets it to
	 * index.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Distance between the cursor positions of two neighbouring tabs; two is twice it, for tab 0
	 * to tab 2.
	 */
	private int one;// 单个占位宽度
	private int two;
	private SoundPool sp1;// 声音池
	private ImageView sign;// 箭头
	/**
	 * Selected tab: 0 and 1 are the title tabs, 2 is the price tab; setColor and setimageview read
	 * it.
	 */
	private int index;
	private int bmpW;// 横线的宽度
	private PullToRefreshView refreshView;
	private int music12;// 声音
	private NineAdapter adapter;
	private GridView mGridView;
	public int category;// 分类
	public int big_category;
	/**
	 * Price direction: false sends order_type 2 and true sends 3; it keeps its value while another
	 * tab is selected.
	 */
	public boolean is_down;// 价格上下
	public int order_type;// 排序
	public int network;
	public List<HomeModel> mList;
	/**
	 * Page sent with the next request; when it is 1, the response replaces mList instead of
	 * appending to it.
	 */
	public int page = 1;
	private CustomProgressDialog pd;// 加载框
	/**
	 * Set true only when a HomeResponse arrives and cleared when the next page is requested, so an
	 * error or timeout stops paging until a later page 1 load succeeds.
	 */
	private boolean is_load;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every click shows the dialog. Branches that send a request first go back to page 1;
		// branches that send none close the dialog again.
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
		// Tapping the tab that is already selected only closes the dialog; switching tabs reloads
		// from page 1.
		case R.id.nine_title1:
			if (index != 0) {
				index = 0;
				setimageview();
				order_type = 0;
				page = 1;
				accessServer(1);
			} else {
				closePd();
			}
			break;
		case R.id.nine_title2:
			if (index != 1) {
				index = 1;
				setimageview();
				order_type = 1;
				page = 1;
				accessServer(1);
			} else {
				closePd();
			}
			break;
		case R.id.nine_title_lin:
			// Tapping the price tab while it is selected flips is_down; arriving from another tab
			// keeps the old direction. From tab 0 with is_down false, the first tap sends
			// order_type 2 and the next sends 3.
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
			accessServer(1);
			break;
		}
		// Runs after every click, so the highlight and arrow always follow index.
		setColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remai);
		Bundle mBundle = getIntent().getExtras();
		String title = "";
		if (mBundle != null && mBundle.containsKey("title")) {
			title = mBundle.getString("title");
		}
		setTitleAndBackListener(title, this);
		// Must come before the request, since onReceiveData fills the mList and adapter created
		// here.
		initviews();
		showPd();
		accessServer(1);
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.nine_tab);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_tab_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With a 1080-pixel-wide screen and a 200-pixel image: (360 - 200) / 2 = 80, so the cursor
		// starts 80 pixels in.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * 设置动画位置
	 */
	public void setimageview() {
		Animation animation = null;
		// Picks start and end x deltas from currIndex and index. animation stays null when the two
		// are equal, so callers only call this after a real tab change.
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
		// Fill-after keeps the cursor at its end position after the 300 ms slide.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 设置颜色
	 */
	public void setColor() {
		// All three labels are reset to the plain colour and the arrow to its off state before the
		// selected one is highlighted.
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

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object mRes = null;
		switch (interfaceNO) {
		case 1:
			// Sends the current category, order_type, network and page; 213 matches the tcFrom
			// that item clicks pass to WebActivity.
			HomeRequest mHomeRequest = new HomeRequest(0, category, order_type,
					network, page, 1, 213);
			mRes = mJsonFactory.getData(
					"https://api.example/?g=Api&m=Tao&a=getList",
					mHomeRequest, 1);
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
			// A first page replaces the list and scrolls back to the top; later pages append.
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
			// Drives how item taps open a product.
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
		// Only finishes the footer after one second; more items load through the adapter's back
		// callback, not here.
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
				// Back to page 1, so onReceiveData replaces the list rather than appending.
				page = 1;
				SetState(0);
				showPd();
				accessServer(1);
			}
		}, 1000);
	}

	/**
	 * tab:0为更新时间
	 * 
	 * @param tab
	 */
	public void SetState(int tab) {
		// Any non-zero tab only ends the footer. Zero ends the header, shows a time label and
		// plays the refresh sound when the music flag is 1.
		if (tab != 0) {
			refreshView.onFooterRefreshComplete();
		} else {
			if (UserInfoUtil.getMusicFlag() == 1) {
				sp1.play(music12, 1, 1, 0, 0, 1);// 播放声音
			}
			String time = "" + SystemUtil.getSystermTime();
			// Uses the last 8 characters of the time string, so that string must be at least 8
			// characters long.
			refreshView.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
		}
	}

	public void initviews() {
		sign = (ImageView) findViewById(R.id.nine_sign);
		top = (ImageView) findViewById(R.id.nine_to_top);
		top.setOnClickListener(this);
		t1 = (TextView) findViewById(R.id.nine_title1);
		t2 = (TextView) findViewById(R.id.nine_title2);
		t3 = (TextView) findViewById(R.id.nine_title3);
		LinearLayout mLin = (LinearLayout) findViewById(R.id.nine_title_lin);
		mLin.setOnClickListener(RemaiActivity.this);
		InitImageView();
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		// With offset 80 and bmpW 200, one = 360 and two = 720, one third and two thirds of a
		// 1080-pixel screen.
		one = offset * 2 + bmpW;// 移动一页的偏移量,比如1->2,或者2->3
		two = one * 2;
		setColor();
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
				// A user id of 0 is sent to LoginActivity instead of opening the item.
				if (UserInfoUtil.getId() != 0) {
					if (jump_flag == 1 && UserInfoUtil.getBaichuanFlag()) {
						// num_iid must parse as a long, or Long.parseLong throws
						// NumberFormatException.
						showTaokeItemDetailByItemId(
								Long.parseLong(mList.get(arg2).num_iid),
								mList.get(arg2).unid);
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mIntent.setClass(RemaiActivity.this, WebActivity.class);
						mBundle.putString("numIid", mList.get(arg2).num_iid);
						mBundle.putString("tcFrom", "213");
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
					}
				} else {
					Intent intent = new Intent(RemaiActivity.this,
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
			// Fires for the last two positions of lists longer than 3: with 20 items, 18 and 19
			// trigger page++ and a request.
			if (mList.size() > 3
					&& arg1 > mList.size() - 3) {
				if (is_load) {
					page++;
					accessServer(1);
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
		// Created here and released in onStop, so SetState can only play the sound while the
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
