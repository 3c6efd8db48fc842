/*
 * Shows a paged grid of goods that the user can re-sort with three tabs, refresh by pulling down,
 * and open one at a time. Every load goes through accessServer(1), and getResponse builds a
 * HomeRequest from the current category, order_type, network and page. onReceiveData replaces
 * mList on page 1 and appends to it otherwise, then stores jump_flag for item taps. The adapter's
 * back callback drives paging forward near the end of the list, and is_load keeps that to one
 * next-page request at a time; tab taps and pull-down refresh reset page to 1 first. The tab
 * cursor's animation positions come from offset, one and two, which are computed once in
 * initviews.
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

/***
 * 9.9包邮
 * 
 */
@SuppressLint("NewApi")
public class NineActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private CustomProgressDialog pd;
	/** 下拉刷新 **/
	private PullToRefreshView la;
	private GridView mGridView;
	private NineAdapter adapter;
	/**
	 * Set true by each HomeResponse and false when a next page is requested. It starts false, so
	 * no paging happens before the first list arrives.
	 */
	private boolean is_load;
	// 分类
	public int category;
	// 排序
	public int order_type;
	// 类型
	public int big_category;
	// 网络类型
	public int network;
	// 页码
	public int page = 1;
	public List<HomeModel> mList;
	// 控件
	// 排序
	private TextView t1, t2, t3;
	private ImageView sign;
	// 回到顶部
	private ImageView top;
	// 标签下方的滑动指示
	private int offset = 0;
	private ImageView cursor;
	private int bmpW;
	private int currIndex = 0;
	/**
	 * index is the tab the user picked, and currIndex is where the cursor last animated to.
	 * setimageview reads both before making them equal.
	 */
	private int index;
	/**
	 * Only matters on the third tab: true sends order_type 3 and shows the down icon, false sends
	 * 2 and shows the up icon.
	 */
	public boolean is_down;
	private SoundPool sp1;
	private int music12;
	private int one;
	private int two;
	/**
	 * Pulling up only ends the footer animation after a second. More rows are loaded by the
	 * adapter's back callback, not here.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		la.postDelayed(new Runnable() {

			@Override
			public void run() {
				SetState(1);
			}
		}, 1000);
	}

	/**
	 * After a one-second delay the list is reloaded from page 1, so onReceiveData clears mList and
	 * scrolls back to the top.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		la.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				SetState(0);
				showPd();
				accessServer(1);
			}
		}, 1000);
	}

	/**
	 * A non-zero tab ends the footer refresh. Zero ends the header refresh, labels it with the
	 * last eight characters of the system time and plays the pull sound when the music flag is 1;
	 * sp1 must already be loaded, which onStart ensures.
	 */
	public void SetState(int tab) {
		if (tab != 0) {
			la.onFooterRefreshComplete();
		} else {
			if(UserInfoUtil.getMusicFlag() == 1){
				sp1.play(music12, 1, 1, 0, 0, 1);
			}
				String time = ""+SystemUtil.getSystermTime();
				la.onHeaderRefreshComplete("今天  " +time.substring(time.length() - 8, time.length()) );
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap opens the dialog; each branch that sends a request first goes back to page 1,
		// and each that sends none closes the dialog again.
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
		case R.id.nine_title1:
			if(index != 0){
				index = 0;
				setimageview();
				order_type = 0;
				page = 1;
				accessServer(1);
			}else{
				closePd();
			}
			break;
		case R.id.nine_title2:
			if(index != 1){
				index = 1;
				setimageview();
				order_type = 1;
				page = 1;
				accessServer(1);
			}else{
				closePd();
			}
			break;
		// The first tap on this tab keeps the current direction, and each later tap while it is
		// selected flips is_down. Example: on tab 2 with is_down false, a tap sets it true, so
		// order_type becomes 3 and setColor shows the down icon.
		case R.id.nine_title_lin:
			if(index == 2){
				if(is_down){
					is_down = false;
				}else{
					is_down = true;
				}
			}
			if(index != 2){
				index = 2;
				setimageview();
			}
			if(is_down){
				order_type = 3;
			}else{
				order_type = 2;
			}
			page = 1;
			accessServer(1);
			break;
		}
		setColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nine);
		Bundle bundle = getIntent().getExtras();
		String title = "";
		if(bundle != null && bundle.containsKey("title")){
			title = bundle.getString("title");
		}
		setTitleAndBackListener(title, this);
		initviews();
		showPd();
		accessServer(1);
	}

	public int jump_flag = 0;

	/**
	 * Taps at or past mList's end are ignored. A user whose id is 0 is sent to login. Otherwise
	 * the item opens through showTaokeItemDetailByItemId when the last response's jump_flag is 1
	 * and getBaichuanFlag() is true; if not, it opens in WebActivity with its num_iid.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (position < mList.size()) {
				if (UserInfoUtil.getId() != 0) {
					if (jump_flag == 1 && UserInfoUtil.getBaichuanFlag()) {
						showTaokeItemDetailByItemId(
								Long.parseLong(mList.get(position).num_iid),mList.get(position).unid);
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(NineActivity.this, WebActivity.class);
						bundle.putString("numIid",mList.get(position).num_iid);
						bundle.putString("tcFrom", "207");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(NineActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.nine_tab);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_tab_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor bitmap within the first third of the screen. Example: a 1080 px wide
		// screen and a 120 px bitmap give (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	public void setimageview() {
		Animation animation = null;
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
		// currIndex must follow index here so that the next call animates from the tab just
		// reached.
		currIndex = index;
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(300);// 动画持续时间为0.3秒

		cursor.startAnimation(animation);// 是用ImageView来显示动画的

	}

	/**
	 * Resets all three titles and the price sign, then highlights only the selected tab. It must
	 * run after index and is_down change.
	 */
	public void setColor() {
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
			if(is_down){
				sign.setImageResource(R.drawable.btn_price_down);
			}else{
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
		Object response = null;
		switch (interfaceNO) {
		case 1:
			HomeRequest request = new HomeRequest(2, category,order_type, network, page ,207);
			response = mJsonFactory.getData("https://api.shop.example/?g=Api&m=Tao&a=getList",
					request, 1);
			break;
		}
		return response;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof HomeResponse) {
			HomeResponse response = (HomeResponse) obj;
			if (page == 1) {
				mList.clear();
				toTop();
			}
			if (response.list != null) {
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			if (response.list == null || response.list.size() == 0) {
				ToastUtil.show(this, "没有数据了");
			}
			is_load = true;
			jump_flag = response.jump_flag;
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(this, response.msg);
		}
		closePd();
	}

	@Override
	public void overTime() {
		closePd();
	}

	public void initviews() {
		sign = (ImageView) findViewById(R.id.nine_sign);
		top = (ImageView) findViewById(R.id.nine_to_top);
		top.setOnClickListener(this);
		t1 = (TextView) findViewById(R.id.nine_title1);
		t2 = (TextView) findViewById(R.id.nine_title2);
		t3 = (TextView) findViewById(R.id.nine_title3);
		LinearLayout mLin = (LinearLayout) findViewById(R.id.nine_title_lin);
		mLin.setOnClickListener(this);
		InitImageView();
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		// This is one tab's cursor step. With the numbers above, 120 * 2 + 120 = 360, which is a
		// third of the screen, and two = 720. InitImageView must run first so that offset and bmpW
		// are set.
		one = offset * 2 + bmpW;// 移动一页偏移量,+bmpW是为了将间隔也移动
		two = one * 2;
		setColor();
		la = (PullToRefreshView) findViewById(R.id.nine_la);
		la.setOnHeaderRefreshListener(this);
		la.setOnFooterRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.nine_grid);
		mList = new ArrayList<HomeModel>();
		adapter = new NineAdapter(this, mList, mGridView,listenter1);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
	}

	NineAdapter.onIndexListener1 listenter1 = new NineAdapter.onIndexListener1() {
		
		@Override
		public void srcoll(boolean is_vi) {
			if(is_vi){
				top.setVisibility(View.VISIBLE);
			}else{
				top.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void back(int t) {
			// Fires when the adapter reports a position t within the last three items. Example:
			// with 20 items, t = 18 exceeds 17, so page rises by one and is_load blocks repeats
			// until the reply arrives.
			if(mList.size()>3){
				if (t > mList.size() - 3 && is_load) {
					page++;
					accessServer(1);
					is_load = false;
				}
			}
		}
	};

	
	@Override
	protected void onPause() {
		overridePendingTransition(R.drawable.back_left,R.drawable.back_right);
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The pool allows up to 10 simultaneous streams on the system stream, and the loaded
		// sound's id is kept in music12 for SetState.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}
	
	public void toTop() {
		// smoothScrollToPositionFromTop is only called on API 14 or later, so on older devices the
		// grid stays where it is.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			mGridView.smoothScrollToPositionFromTop(0, 0, 500);
		}
	}
}
