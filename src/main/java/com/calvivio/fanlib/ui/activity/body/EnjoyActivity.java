/*
 * Shows a paged grid of items loaded from the server, with three sort tabs, a category picker and
 * pull-to-refresh. Every trigger (a tab click, a category choice, a header pull, or the grid
 * nearing its end) first sets the shared query fields page, order_type and category, then calls
 * accessServer(1). getResponse builds the request from those fields, and onReceiveData either
 * replaces the list when page is 1 or appends to it. The is_load flag gates scroll paging so that
 * only one next-page request is pending at a time. The cursor animation needs offset, one and two,
 * so InitImageView must run before initviews derives them.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.calvivio.fanlib.ui.dialog.EnjoyKindDialog;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToRefreshView;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝特卖
 * */
@SuppressLint("NewApi")
public class EnjoyActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ImageView cursor;// 动画图片
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int one;// 单个水平动画位移
	/**
	 * Cursor distance for the third tab, always twice one; both are set in initviews.
	 */
	private int two;
	/**
	 * Page number sent with each request; 1 means the next response replaces the list instead of
	 * appending to it.
	 */
	public int page = 1;
	public List<HomeModel> mList;
	private NineAdapter adapter;
	private GridView mGridView;
	private TextView t1, t2, t3;
	private ImageView top, sign, categoryIcon, categoryUpdown;
	private TextView categoryName;
	private PullToRefreshView pullToRefresh;
	// 排序方式，第三个标签：2为升序，3为降序
	public int order_type;
	/**
	 * True once a list response has arrived; cleared when scroll paging asks for the next page, so
	 * further near-end callbacks are ignored until the reply comes.
	 */
	private boolean is_load;
	/**
	 * Selected sort tab, 0 to 2; setimageview compares it with currIndex to choose the animation's
	 * start and end.
	 */
	private int index;
	public int network;
	public int category;
	/**
	 * Sort direction for the third tab, flipped only when that tab is tapped while already
	 * selected.
	 */
	public boolean is_down;
	/**
	 * Created in onStart and released in onStop; played on header refresh when the music flag is
	 * 1.
	 */
	private SoundPool sp1;
	private int music12;

	/**
	 * Copied from each list response; together with UserInfoUtil.getBaichuanFlag() it decides how
	 * an item click is routed.
	 */
	public int jump_flag = 0;// 是否执行百川的跳转方法

	@Override
	public void onClick(View arg0) {
		// The progress dialog is shown first; branches that start no request close it again, while
		// requesting branches leave it for onReceiveData or overTime to close.
		showPd();
		switch (arg0.getId()) {
		case R.id.nine_to_top:
			closePd();
			toTop();
			break;
		case R.id.nine_title1:
			// Tapping the tab that is already selected only closes the dialog and sends no
			// request.
			if (index != 0) {
				index = 0;
				setimageview();
				order_type = 0;
				page = 1;
				accessServer(1);
			} else
				closePd();
			break;
		case R.id.nine_title2:
			if (index != 1) {
				index = 1;
				setimageview();
				order_type = 1;
				page = 1;
				accessServer(1);
			} else
				closePd();
			break;
		case R.id.nine_title_lin:
			// On the third tab, a tap while it is already selected flips the direction, and a
			// first tap keeps the current is_down; unlike the other tabs it always reloads.
			if (index == 2) {
				if (is_down)
					is_down = false;
				else
					is_down = true;
			}
			if (index != 2) {
				index = 2;
				setimageview();
			}
			if (is_down)
				order_type = 3;
			else
				order_type = 2;
			page = 1;
			accessServer(1);
			break;

		// 分类
		case R.id.category_tao:
			closePd();
			categoryUpdown.setImageResource(R.drawable.img_category_up);
			chooseKind();
			break;
		case R.id.title_back:
			onBackPressed();
			closePd();
			break;
		default:
			break;
		}

		// Runs after every click so the tab colours and the price arrow follow index and is_down.
		setColor();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_enjoy);
		setdBackListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("category")) {
				// The category arrives as a string extra and is parsed to int; it is read before
				// initviews so that categoryTop shows it and the first request uses it.
				category = Integer.valueOf(bundle.getString("category"));
			}
		}
		initviews();
		showPd();
		accessServer(1);

	}

	/**
	 * 动画显示的初始化
	 * */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.nine_tab);// 底部动画图标
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_tab_bg).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within one third of the screen, e.g. screenW 1080 and bmpW 200 give
		// offset (360 - 200) / 2 = 80.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	public void setimageview() {
		Animation animation = null;
		// Moves the cursor from the slot of currIndex to the slot of index, with one and two as
		// the x positions of the second and third tabs.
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
		default:
			break;

		}
		// currIndex is updated before the animation starts so that the next call begins from this
		// tab.
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	public void setColor() {
		// Resets all three labels and the price sign, then highlights only the tab at index; the
		// third tab also shows the up or down arrow.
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
			if (is_down)
				sign.setImageResource(R.drawable.btn_price_down);
			else
				sign.setImageResource(R.drawable.btn_price_up);
			break;

		default:
			break;
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 1:
			// Every list request reads the current category, order_type, network and page fields,
			// so callers set those before calling accessServer(1).
			HomeRequest request = new HomeRequest(1, category, order_type,
					network, page, 208);
			obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Tao&a=getList", request,
					1);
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
			// Page 1 means a fresh query, so old items are dropped and the grid is scrolled to the
			// top before the new items are added.
			if (page == 1) {
				mList.clear();
				toTop();
			}
			if (response.list != null) {
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			// An empty or missing list still notifies the adapter, then shows the no-more-data
			// toast.
			if (response.list == null || response.list.size() == 0) {
				ToastUtil.show(this, "没有数据了");
			}
			// Re-enables scroll paging in listenter1.
			is_load = true;

			jump_flag = response.jump_flag;
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(this, response.msg);
		}
		// Closes the progress dialog for every outcome.
		closePd();
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only ends the refresh after one second; further pages load through
		// listenter1 instead.
		pullToRefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				SetState(1);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After the one-second delay the header refresh restarts at page 1 and keeps the
				// current sort and category.
				page = 1;
				SetState(0);
				showPd();
				accessServer(1);
			}
		}, 1000);
	}

	public void SetState(int tab) {
		if (tab != 0)
			pullToRefresh.onFooterRefreshComplete();
		else {
			if (UserInfoUtil.getMusicFlag() == 1)
				sp1.play(music12, 1, 1, 0, 0, 1);
			// Only the last 8 characters of the SystemUtil.getSystermTime() string are shown after
			// the today label.
			String time = "" + SystemUtil.getSystermTime();
			pullToRefresh.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
		}
	}

	public void chooseKind() {
		EnjoyKindDialog.OnDialogEnjoyListener kindListener = new EnjoyKindDialog.OnDialogEnjoyListener() {

			@Override
			public void back(int kind) {
				// The dialog callback updates the header first, then sets category and resets page
				// before it sends the request.
				showPd();
				categoryTop(kind);
				categoryUpdown.setImageResource(R.drawable.img_category_down);
				page = 1;
				category = kind;
				accessServer(1);
			}
		};
		EnjoyKindDialog dialog = new EnjoyKindDialog(this, R.style.MyDialog,
				kindListener,category);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Places the dialog 50dp below the top-left corner, converted to pixels with
		// ImageUtil.dip2px.
		lp.y = ImageUtil.dip2px(this, 50);
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 修改顶部分类显示
	 * */
	protected void categoryTop(int category) {
		// Only the listed category ids change the header; any other id leaves the icon and the
		// name as they were.
		switch (category) {
		case 0:
			categoryIcon.setImageResource(R.drawable.img_sidebar_all);
			categoryName.setText(R.string.nine_kind_all);
			break;
		case 5:
			categoryIcon.setImageResource(R.drawable.img_sidebar_nvzhuang);
			categoryName.setText(R.string.newt_left_menu_category_nvzhuang);
			break;
		case 7:
			categoryIcon.setImageResource(R.drawable.img_sidebar_xiebao);
			categoryName.setText(R.string.newt_left_menu_category_xiebao);
			break;
		case 8:
			categoryIcon.setImageResource(R.drawable.img_sidebar_meizhuang);
			categoryName.setText(R.string.newt_left_menu_category_meizhuang);
			break;
		case 9:
			categoryIcon.setImageResource(R.drawable.img_sidebar_meishi);
			categoryName.setText(R.string.newt_left_menu_category_meishi);
			break;
		case 10:
			categoryIcon.setImageResource(R.drawable.img_sidebar_baihuo);
			categoryName.setText(R.string.newt_left_menu_category_baihuo);
			break;
		case 16:
			categoryIcon.setImageResource(R.drawable.img_sidebar_nanzhuang);
			categoryName.setText(R.string.newt_left_menu_category_nanzhuang);
			break;
		case 23:
			categoryIcon.setImageResource(R.drawable.img_sidebar_shuma);
			categoryName.setText(R.string.newt_left_menu_category_shuma);
			break;
		case 24:
			categoryIcon.setImageResource(R.drawable.img_sidebar_peishi);
			categoryName.setText(R.string.newt_left_menu_category_peishi);
			break;
		case 25:
			categoryIcon.setImageResource(R.drawable.img_sidebar_muying);
			categoryName.setText(R.string.newt_left_menu_category_muying);
			break;
		default:
			break;
		}

	}

	public void initviews() {
		LinearLayout categoryChoose = (LinearLayout) findViewById(R.id.category_tao);
		categoryChoose.setVisibility(View.VISIBLE);
		categoryChoose.setOnClickListener(this);
		categoryIcon = (ImageView) findViewById(R.id.category_icon);
		categoryUpdown = (ImageView) findViewById(R.id.category_updown);
		categoryName = (TextView) findViewById(R.id.category_title);
		sign = (ImageView) findViewById(R.id.nine_sign);
		t1 = (TextView) findViewById(R.id.nine_title1);
		t2 = (TextView) findViewById(R.id.nine_title2);
		t3 = (TextView) findViewById(R.id.nine_title3);
		top = (ImageView) findViewById(R.id.nine_to_top);
		LinearLayout mLin = (LinearLayout) findViewById(R.id.nine_title_lin);
		mLin.setOnClickListener(this);
		// Must run before one and two are derived, because both read offset and bmpW.
		InitImageView();
		top.setOnClickListener(this);
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		two = one * 2;
		setColor();

		pullToRefresh = (PullToRefreshView) findViewById(R.id.nine_la);
		pullToRefresh.setOnHeaderRefreshListener(this);
		pullToRefresh.setOnFooterRefreshListener(this);
		mGridView = (GridView) findViewById(R.id.nine_grid);
		// mList is shared with NineAdapter, so onReceiveData edits it in place and calls
		// notifyDataSetChanged instead of replacing it.
		mList = new ArrayList<HomeModel>();
		adapter = new NineAdapter(this, mList, mGridView, listenter1);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(listener);
		// Shows the category passed in the launch extras, or 0 when none was given.
		categoryTop(category);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Positions at or past mList.size() are ignored.
			if (arg2 < mList.size()) {
				// A user id of 0 means no one is logged in, so the login screen opens instead of
				// the item.
				if (UserInfoUtil.getId() != 0) {
					if(jump_flag == 1 && UserInfoUtil.getBaichuanFlag()){
						// num_iid is stored as a string and is parsed to long here.
						showTaokeItemDetailByItemId(Long.parseLong(EnjoyActivity.this.mList.get(arg2).num_iid), EnjoyActivity.this.mList.get(arg2).unid);
					}
					else{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(EnjoyActivity.this, WebActivity.class);
						bundle.putString("numIid", mList.get(arg2).num_iid);
						bundle.putString("tcFrom","208");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
				} else {
					Intent intent = new Intent(EnjoyActivity.this,
							LoginActivity.class);
					startActivity(intent);

				}
			}
		}
	};

	@Override
	protected void onPause() {
		// Sets the exit transition before the base pause handling runs.
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new pool is made on each start because onStop releases the previous one; the loaded
		// sound id is kept in music12.
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(this, R.raw.pull_newdate, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sp1.release();// 与onStart成对，释放声音池
	}

	public void toTop(){
		// Below this API level no scrolling happens, and the grid stays where it is.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2){
			mGridView.smoothScrollToPositionFromTop(0, 0, 500);
		}
	}

	NineAdapter.onIndexListener1 listenter1 = new NineAdapter.onIndexListener1() {

		@Override
		public void back(int index) {
			// Asks for the next page when the adapter reports one of the last two positions of a
			// list with more than 3 items, e.g. with 20 items at index 18 or 19; clearing is_load
			// makes later reports wait for the reply.
			if (mList.size() > 3 && index > mList.size() - 3 && is_load) {
				page++;
				accessServer(1);
				is_load = false;
			}
		}

		@Override
		public void srcoll(boolean is_vi) {
			// Shows the back-to-top button only while the adapter reports that it should be
			// visible.
			if (is_vi) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}
		}
	};
}
