/*
 * Runs the app's home screen: a paged product list under a header that holds a banner slideshow,
 * four icon shortcuts and up to five topic tiles. Requests go out through accessServer with an
 * interface number: 31 fetches a page of the home list and 3 checks for a new version. Each reply
 * reaches onReceiveData, and failures reach overTime. The fields page, is_load and is_net are
 * shared by the pull-to-refresh callbacks, the adapter's scroll listener and those replies, and
 * together they decide when another page may be requested. When the fragment is destroyed the
 * current list is saved to the local database, and that copy is shown again when a first-page
 * request fails.
 */
package com.calvivio.fanlib.ui.fragments;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.calvivio.fanlib.db.model.HomeDbModel;
import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.JsonFactory;
import com.calvivio.fanlib.json.model.HomeBannerModel;
import com.calvivio.fanlib.json.model.HomeModel;
import com.calvivio.fanlib.json.model.HomeTopicModel;
import com.calvivio.fanlib.json.request.HomeRequest;
import com.calvivio.fanlib.json.request.IsUpdateRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.HomeResponse;
import com.calvivio.fanlib.json.response.IsUpdateResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.MainActivity;
import com.calvivio.fanlib.ui.activity.SearchAcivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.account.MyCenterActivity;
import com.calvivio.fanlib.ui.activity.body.ChaofanActivity;
import com.calvivio.fanlib.ui.activity.body.MallActivity;
import com.calvivio.fanlib.ui.activity.body.MiaoshaActivity;
import com.calvivio.fanlib.ui.activity.body.NineActivity;
import com.calvivio.fanlib.ui.activity.body.PunchCardActivity;
import com.calvivio.fanlib.ui.activity.body.RemaiActivity;
import com.calvivio.fanlib.ui.activity.body.ShangxinActivity;
import com.calvivio.fanlib.ui.activity.body.WebActivity;
import com.calvivio.fanlib.ui.activity.body.WebNormalActivity;
import com.calvivio.fanlib.ui.activity.body.YugaoActivity;
import com.calvivio.fanlib.ui.adapter.HomeAdapter;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.dialog.NoticeDialog;
import com.calvivio.fanlib.ui.util.AsynImageLoader;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.ui.view.SlideShowView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AccessServerInterface so that one object builds each request in getResponse and
 * receives its result in onReceiveData or overTime.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
		PullToView.OnHeaderRefreshListener, PullToView.OnFooterRefreshListener,
		AccessServerInterface {

	/**
	 * Cast from getActivity in onActivityCreated, so it is null before that callback runs.
	 */
	private BaseActivity context;

	private PullToView pullToView;
	private ListView mListView;
	private HomeAdapter adapter;
	private List<HomeModel> mList;
	/**
	 * One-based page number sent with interface 31. Refreshes reset it to 1, backBottom increments
	 * it, and overTime steps it back after a failed later page; a reply that arrives while it is 1
	 * replaces the list and header.
	 */
	public int page = 1;
	private JsonFactory mJsonFactory;
	private ImageView top;
	private View viewHeader;
	SoundPool sp;
	int music1;
	private CustomProgressDialog pd;
	private List<HomeTopicModel> mTopicList;
	private List<HomeBannerModel> mBannerList;
	private List<String> mIconsList;
	private SlideShowView mSlideShowView;
	private SoundPool sp1;
	private int music12;// 刷新音效
	public DBControllerImpl mDbController = MyApplication.instance
			.getDbController();
	public DataSourceManager mDbSourceManager = MyApplication.instance
			.getDbSourceManager();
	/**
	 * True only while the last page returned items. backBottom checks it and clears it at once, so
	 * at most one page request is in flight and an empty page stops paging.
	 */
	public boolean is_load;
	private String download;

	/**
	 * These four filters are sent in every HomeRequest but are never assigned in this class, so
	 * they stay 0 unless other code sets them.
	 */
	public int big_category;
	public int category;
	public int order_type;
	public int network;
	/**
	 * Set only by getHomeList when the cached list is shown and cleared after every reply. While
	 * it is set, backBottom does not page and a footer pull reloads page 1 from the server.
	 */
	public boolean is_net;
	/**
	 * Each header section is filled once per fragment instance. Later page-1 replies still replace
	 * mTopicList, but the header images already shown are not reloaded.
	 */
	private boolean bannerFlag;
	private boolean iconsFlag;
	private boolean topicFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_conter, null);
		pullToView = (PullToView) view.findViewById(R.id.fragment_conter_la);
		pullToView.setOnHeaderRefreshListener(this);
		pullToView.setOnFooterRefreshListener(this);
		mListView = (ListView) view.findViewById(R.id.fragment_conter_list);
		ImageView menu = (ImageView) view.findViewById(R.id.conter_menu);
		top = (ImageView) view.findViewById(R.id.conter_to_top);
		EditText search = (EditText) view.findViewById(R.id.search_title_info_home);
		top.setOnClickListener(this);
		menu.setOnClickListener(this);
		search.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化数据
		context = (BaseActivity) getActivity();
		mJsonFactory = context.mJsonFactory;
		mList = new ArrayList<HomeModel>();
		viewHeader = View.inflate(context, R.layout.layout_home_title, null);
		findId(viewHeader);

		// The listener field is set in its initializer, which runs before this callback, so the
		// adapter always receives a non-null listener.
		adapter = new HomeAdapter(context, mList, listener, viewHeader,
				mListView);
		mListView.setAdapter(adapter);
		pd = new CustomProgressDialog(context, R.style.MyDialog);
		// The dialog is closed by onReceiveData or overTime, whichever the request ends in.
		pd.show("加载中...");
		// The home list and the version check are issued back to back; either reply can arrive
		// first because onReceiveData tells them apart by type.
		accessServer(31);
		accessServer(3);// 检查是否有新版本
		// 加载音乐
		sp1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		music12 = sp1.load(context, R.raw.pull_newdate, 1);

	}

	@Override
	public void onFooterRefresh(PullToView view) {
		// Ends the footer animation at once; the checks below decide whether any request goes out.
		SetState(1);
		// An empty list means nothing has loaded yet, so page 1 is requested again.
		if (mList.size() == 0) {
			page = 1;
			accessServer(31);
		}
		// The cached fallback is showing, so page 1 is requested from the server again. If the
		// list is also empty, both checks pass and two requests are sent.
		if (is_net) {
			page = 1;
			pd.show("加载中...");
			accessServer(31);
		}
	}

	@Override
	public void onHeaderRefresh(final PullToView view) {
		// The reload runs 1000 ms after the pull, so the header refresh state stays visible for a
		// moment before the request starts.
		pullToView.postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 1;
				SetState(0);
				pd.show("加载中...");
				accessServer(31);
			}
		}, 1000);
	}

	/**
	 * 刷新状态
	 * 
	 * @param tab
	 */
	public void SetState(int tab) {
		// A tab of 0 finishes a header refresh, with a sound and a time label; any other value
		// only finishes the footer.
		if (tab == 0) {
			// 刷新音乐
			if (UserInfoUtil.getMusicFlag() == 1) {
				sp1.play(music12, 1, 1, 0, 0, 1);
			}

			// The label uses the last eight characters of the time string, so that string must
			// have at least eight characters or substring throws.
			String time = SystemUtil.getSystermTime() + "";
			pullToView.onHeaderRefreshComplete("今天  "
					+ time.substring(time.length() - 8, time.length()));
		} else {
			pullToView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		HomeTopicModel topic;
		switch (v.getId()) {
		case R.id.conter_menu:// 菜单
			((MainActivity) context).showLeft();
			break;
		case R.id.conter_to_top:// 返回顶部
			// Refreshes the adapter before jumping to the first row and hiding the to-top button;
			// onVisity shows the button again on scroll.
			adapter.notifyDataSetChanged();
			mListView.setSelection(0);// 返回顶部
			top.setVisibility(View.GONE);
			break;
		case R.id.search_title_info_home://搜索
			startActivity(new Intent(context, SearchAcivity.class));
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;

		case R.id.conter_title_item1: // 打卡签到
			// An id of 0 means no one is signed in, so sign-in opens in place of the check-in
			// screen; the transition is applied after either branch.
			if (UserInfoUtil.getId() != 0) {
				startActivity(new Intent(context, PunchCardActivity.class));
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			} else {
				startActivity(new Intent(context, LoginActivity.class));
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			}
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.conter_title_item2: // 搜索
			startActivity(new Intent(context, SearchAcivity.class));
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.conter_title_item3://商城
			startActivity(new Intent(context, MallActivity.class));
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.conter_title_item4:// 我的
			startActivity(new Intent(context, MyCenterActivity.class));
			context.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.home_left_topic:// 左上专题
			// Click listeners are attached to topic tiles only in onReceiveData and only for
			// indexes below the topic count, so a click on a tile means its index exists.
			topic = mTopicList.get(0);
			topicStartActivity(topic);
			break;
		case R.id.home_middle_up_topic:// 中上专题
			topic = mTopicList.get(1);
			topicStartActivity(topic);
			break;
		case R.id.home_right_up_topic:// 右上专题
			topic = mTopicList.get(2);
			topicStartActivity(topic);
			break;
		case R.id.home_middle_down_topic:// 中下专题
			topic = mTopicList.get(3);
			topicStartActivity(topic);
			break;
		case R.id.home_right_down_topic:// 右下专题
			topic = mTopicList.get(4);
			topicStartActivity(topic);
			break;
		}
	}

	/**
	 * 专题跳转
	 * 
	 * @param topic
	 */
	public void topicStartActivity(HomeTopicModel topic) {
		// An empty url chooses a native screen by dis_type 1 to 6, each receiving the topic title;
		// any other dis_type does nothing. A non-empty url opens the web screen with that url and
		// the title, without the slide transition.
		if (topic != null) {
			if (StringUtil.isEmpty(topic.url)) {
				switch (topic.dis_type) {
				case 1:// 秒杀
					Intent intent = new Intent(context, MiaoshaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", topic.title);
					intent.putExtras(bundle);
					startActivity(intent);
					context.overridePendingTransition(R.drawable.left,
							R.drawable.right);
					break;
				case 2:// 9块9
					Intent intent2 = new Intent(context, NineActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("title", topic.title);
					intent2.putExtras(bundle2);
					startActivity(intent2);
					context.overridePendingTransition(R.drawable.left,
							R.drawable.right);
					break;
				case 3:// 尚新
					Intent intent3 = new Intent(context,
							ShangxinActivity.class);
					Bundle bundle3 = new Bundle();
					bundle3.putString("title", topic.title);
					intent3.putExtras(bundle3);
					startActivity(intent3);
					context.overridePendingTransition(R.drawable.left,
							R.drawable.right);
					break;
				case 4:// 预告
					Intent intent4 = new Intent(context, YugaoActivity.class);
					Bundle bundle4 = new Bundle();
					bundle4.putString("title", topic.title);
					intent4.putExtras(bundle4);
					startActivity(intent4);
					context.overridePendingTransition(R.drawable.left,
							R.drawable.right);
					break;
				case 5:// 热卖
					Intent intent5 = new Intent(context, RemaiActivity.class);
					Bundle bundle5 = new Bundle();
					bundle5.putString("title", topic.title);
					intent5.putExtras(bundle5);
					startActivity(intent5);
					context.overridePendingTransition(R.drawable.left,
							R.drawable.right);
					break;
				case 6:// 超返
					Intent intent6 = new Intent(context, ChaofanActivity.class);
					Bundle bundle6 = new Bundle();
					bundle6.putString("title", topic.title);
					intent6.putExtras(bundle6);
					startActivity(intent6);
					context.overridePendingTransition(R.drawable.left,
							R.drawable.right);
					break;
				}
			} else {
				Intent intent = new Intent(context, WebNormalActivity.class);
				intent.putExtra("web_url", topic.url);
				intent.putExtra("title", topic.title);
				startActivity(intent);
			}
		}
	}

	/**
	 * 淘客跳转淘宝
	 * 
	 * @param itemId
	 * @param unionId
	 */
	@SuppressWarnings("deprecation")
	public void showTaokeItemDetailByItemId(long itemId, String unionId) {

		UiSettings taeWebViewUiSettings = new UiSettings();
		// unionId is passed through to the SDK unchanged; the pid is the fixed string set on the
		// next line.
		TaokeParams taokeParams = new TaokeParams();
		// 这里通过taokeParams指定了pid
		taokeParams.pid = "YOUR_TAOKE_PID";
		// unionId是一个备用字段，可以用来指定媒体id，渠道id等来跟踪淘客的详细信息
		taokeParams.unionId = unionId;

		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		// Opens the item through the Alibaba SDK's ItemService. A successful payment shows a
		// toast, and a failure is received but nothing is done with it.
		itemService.showTaokeItemDetailByItemId(context,
				new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						Toast.makeText(HomeFragment.this.context,
								"恭喜，宝贝购买成功，确认收货后拿返利", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFailure(int code, String msg) {

						// 支付失败，code代表错误码，msg代表错误信息
					}

				}, taeWebViewUiSettings, itemId,
				2, null, taokeParams);
	}

	@Override
	public void accessServer(int interfaceNo) {
		// The interface number given here is the value that getResponse switches on to build the
		// request.
		new LoadDataTask().execute(interfaceNo, context, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		// Any number other than 31 or 3 returns null.
		Object obj = null;
		String url;
		switch (interfaceNO) {
		case 31:// 首页列表
			// Carries the four filters, the current page and the value 206, which is also sent as
			// tcFrom when an item opens in the web screen.
			HomeRequest request = new HomeRequest(big_category, category,
					order_type, network, page, 206);
			url = "https://mobile.shop.example/?g=Api&m=Tao&a=getHomeList";
			obj = mJsonFactory.getData(url, request, 31);
			break;
		case 3:// 检查版本
			IsUpdateRequest isUpdateRequest = new IsUpdateRequest(
					SystemUtil.getVersion(context));
			url = "https://mobile.shop.example/?g=Api&m=More&a=checkUpgrade";
			obj = mJsonFactory.getData(url, isUpdateRequest, 3);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// Closed first so the dialog ends for every reply type, including ones that match no
		// branch below.
		pd.dismiss();
		if (obj instanceof HomeResponse) {
			HomeResponse homeResponse = (HomeResponse) obj;
			// A first page resets the list and reads the header sections, which come only with
			// page 1.
			if (page == 1) {
				mList.clear();
				mTopicList = homeResponse.topic;
				mBannerList = homeResponse.banner;
				mIconsList = homeResponse.icons;
				AsynImageLoader asynImageLoader;
				int i;
				// Builds parallel lists of banner image addresses and banner models for the
				// slideshow, so index i in each refers to the same banner.
				if (mBannerList.size() > 0 && bannerFlag == false) {
					// 轮播
					List<String> imageUris = new ArrayList<String>();
					List<HomeBannerModel> bannerDatas = new ArrayList<HomeBannerModel>();
					for (i = 0; i < mBannerList.size(); i++) {
						imageUris.add(mBannerList.get(i).image);
						bannerDatas.add(mBannerList.get(i));
					}
					mSlideShowView = (SlideShowView) viewHeader
							.findViewById(R.id.slideshowView);
					mSlideShowView.setImageUris(imageUris, bannerDatas);
					bannerFlag = true;
				}
				// Icons are applied only when exactly four arrive. With any other count, all four
				// keep their built-in drawables.
				if (mIconsList.size() == 4 && iconsFlag == false) {
					// 图标
					asynImageLoader = new AsynImageLoader();
					for (i = 0; i < mIconsList.size(); i++) {
						ImageView imgIcon;
						switch (i) {
						case 0:
							imgIcon = (ImageView) viewHeader
									.findViewById(R.id.conter_title_item1);
							asynImageLoader
									.showImageAsyn(
											imgIcon,
											mIconsList.get(i),
											R.drawable.btn_home_item1,
											0);
							break;
						case 1:
							imgIcon = (ImageView) viewHeader
									.findViewById(R.id.conter_title_item2);
							asynImageLoader
									.showImageAsyn(
											imgIcon,
											mIconsList.get(i),
											R.drawable.btn_home_item2,
											0);
							break;
						case 2:
							imgIcon = (ImageView) viewHeader
									.findViewById(R.id.conter_title_item3);
							asynImageLoader
									.showImageAsyn(
											imgIcon,
											mIconsList.get(i),
											R.drawable.btn_home_item3,
											0);
							break;
						case 3:
							imgIcon = (ImageView) viewHeader
									.findViewById(R.id.conter_title_item4);
							asynImageLoader
									.showImageAsyn(
											imgIcon,
											mIconsList.get(i),
											R.drawable.btn_home_item4,
											0);
							break;
						}
					}
					iconsFlag = true;
				}
				// Loads up to five topic images with placeholders. Topics past index 4 match no
				// case and are ignored, and each loaded tile gets this fragment as its click
				// listener.
				if (mTopicList.size() > 0 && topicFlag == false) {
					// 专题
					asynImageLoader = new AsynImageLoader();
					for (i = 0; i < mTopicList.size(); i++) {
						ImageView imgTopic;
						switch (i) {
						case 0:
							imgTopic = (ImageView) viewHeader
									.findViewById(R.id.home_left_topic);
							asynImageLoader
									.showImageAsyn(
											imgTopic,
											mTopicList.get(i).image,
											R.drawable.home_miaosha_zhanwei,
											0);
							imgTopic.setOnClickListener(this);
							break;
						case 1:
							imgTopic = (ImageView) viewHeader
									.findViewById(R.id.home_middle_up_topic);
							asynImageLoader
									.showImageAsyn(
											imgTopic,
											mTopicList.get(i).image,
											R.drawable.home_yugao_zhanwei,
											0);
							imgTopic.setOnClickListener(this);
							break;
						case 2:
							imgTopic = (ImageView) viewHeader
									.findViewById(R.id.home_right_up_topic);
							asynImageLoader
									.showImageAsyn(
											imgTopic,
											mTopicList.get(i).image,
											R.drawable.home_yugao_zhanwei,
											0);
							imgTopic.setOnClickListener(this);
							break;
						case 3:
							imgTopic = (ImageView) viewHeader
									.findViewById(R.id.home_middle_down_topic);
							asynImageLoader
									.showImageAsyn(
											imgTopic,
											mTopicList.get(i).image,
											R.drawable.home_yugao_zhanwei,
											0);
							imgTopic.setOnClickListener(this);
							break;
						case 4:
							imgTopic = (ImageView) viewHeader
									.findViewById(R.id.home_right_down_topic);
							asynImageLoader
									.showImageAsyn(
											imgTopic,
											mTopicList.get(i).image,
											R.drawable.home_yugao_zhanwei,
											0);
							imgTopic.setOnClickListener(this);
							break;
						}

					}
					topicFlag = true;
				}

			}
			// Every page, the first included, is appended, so after page 3 the list holds pages 1
			// to 3 in order.
			mList.addAll(homeResponse.list);
			adapter.notifyDataSetChanged();
			is_load = homeResponse.list.size() > 0;// 空页后不再翻页
			// Kept from the latest list reply; onitemClick reads it to choose between the SDK and
			// the web screen.
			jump_flag = homeResponse.jump_flag;
		}else if (obj instanceof IsUpdateResponse) {
			IsUpdateResponse response = (IsUpdateResponse) obj;
			download = response.download;
			// The prompt appears only when a download link is present and the user has not already
			// declined (saveUpdate(1) records a decline).
			if (!StringUtil.isEmpty(download)
					&& UserInfoUtil.getUpdate() == 0) {
				getUpdateDialog();
			}// 是否取消更新
		} else if (obj instanceof BaseResponse) {
			// A failed status on a later page is handled like a timeout so the same page can be
			// requested again. A failed first page only closes the dialog here.
			if (((BaseResponse) obj).status != 1 && page > 1) {// 翻页超时
				overTime();
			}
		}
		// Any reply ends the cached-fallback state, so backBottom may page again.
		is_net = false;
	}

	@Override
	public void overTime() {
		pd.dismiss();
		// A failed first page shows the list saved in the database. A later page is rolled back:
		// if page 3 fails, page becomes 2 and is_load turns true, so the next scroll near the
		// bottom asks for page 3 again.
		if (page == 1) {
			getHomeList();
		} else {// 翻页失败，下次再翻这一页
			page--;
			is_load = true;
		}
	}

	/**
	 * Callbacks from HomeAdapter for item clicks, scroll position and the visibility of the to-top
	 * button.
	 */
	HomeAdapter.onBottomTopListener listener = new HomeAdapter.onBottomTopListener() {

		@Override
		public void onitemClick(int positon) {
			// Positions at or past the list size are ignored.
			if (positon < mList.size()) {
				if (UserInfoUtil.getId() == 0) {// 未登录跳登陆
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {// 已登录跳商品详情----这里条为淘宝商品展示
				// A status of 2 shows the ended-item notice and opens nothing.
				if (mList.get(positon).status == 2) {
					ToastUtil.show(context, R.string.newt_product_over_tip);
				}else{
					// The SDK path needs both the server's jump_flag of 1 and the user's flag.
					// Otherwise the item opens in WebActivity by num_iid; on the SDK path num_iid
					// must parse as a long or Long.parseLong throws.
					if (jump_flag == 1 && UserInfoUtil.getBaichuanFlag()) {
						showTaokeItemDetailByItemId(
							    Long.parseLong(mList.get(positon).num_iid)
								, mList.get(positon).unid);
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), WebActivity.class);
						bundle.putString("numIid", mList.get(positon).num_iid);
						bundle.putString("tcFrom", "206");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}					
					
				}
			}
		}

		@Override
		public void backBottom(int position) {
			// Requests the next page near the end of the list. With 20 items, position * 2 must
			// exceed 17, so position 9 or higher triggers a request; lists of three or fewer items
			// never page.
			if (mList.size() > 3 && (position * 2) > mList.size() - 3
					&& is_load && !is_net) {
				page++;
				accessServer(31);
				is_load = false;
			}
		}

		@Override
		public void onVisity(boolean isShow) {
			// Logs each visibility change, then shows the to-top button only while isShow is true.
			Log.e("homefragment", isShow + "");
			if (isShow)
				top.setVisibility(View.VISIBLE);
			else
				top.setVisibility(View.GONE);
		}
	};

	/**
	 * 初始化首页头部
	 */
	public void findId(View view) {
		// Wires the four header shortcuts to onClick; the topic tiles are wired later in
		// onReceiveData.
		View conter_title_item1 = view.findViewById(R.id.conter_title_item1);
		conter_title_item1.setOnClickListener(this);
		view.findViewById(R.id.conter_title_item2).setOnClickListener(this);
		view.findViewById(R.id.conter_title_item3).setOnClickListener(this);
		view.findViewById(R.id.conter_title_item4).setOnClickListener(this);
	}

	/**
	 * 保存数据
	 */
	public void save() {
		// Empties the table first so the database holds only the current list. Only seven fields
		// are copied, so status and unid are not stored.
		cleanDb();
		if (mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				HomeDbModel model = new HomeDbModel();
				model.image = mList.get(i).image;
				model.is_baoyou = mList.get(i).is_baoyou;
				model.is_new = mList.get(i).is_new;
				model.now_price = mList.get(i).now_price;
				model.num_iid = mList.get(i).num_iid;
				model.price = mList.get(i).price;
				model.title = mList.get(i).title;
				mDbSourceManager.saveHomeModel(model);

			}
		}
		Log.e("save", "end");
	}

	/**
	 * 读数据
	 */
	public void getHomeList() {
		// Replaces the list with the saved copy. Items rebuilt here have default status and unid,
		// and a null result leaves the list empty.
		mList.clear();
		is_net = true;
		List<HomeDbModel> list = mDbSourceManager.getHomeModels();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				HomeModel model = new HomeModel();
				model.image = list.get(i).image;
				model.is_baoyou = list.get(i).is_baoyou;
				model.is_new = list.get(i).is_new;
				model.now_price = list.get(i).now_price;
				model.num_iid = list.get(i).num_iid;
				model.price = list.get(i).price;
				model.title = list.get(i).title;
				mList.add(model);
			}
		}
		// Clearing the list and refilling it both require this notify, even when nothing was
		// restored.
		adapter.notifyDataSetChanged();// 清空后也要通知列表

	}

	/**
	 * 清空缓存数据
	 */
	public void cleanDb() {
		mDbSourceManager.deleteHomeModels();

	}

	/**
	 * 是否更新的提醒框
	 */
	public void getUpdateDialog() {
		// Accepting opens the download link with ACTION_VIEW. Declining stores 1, which stops the
		// prompt from appearing on later checks.
		NoticeDialog.OnNoticeListener dialogListener = new NoticeDialog.OnNoticeListener() {

			@Override
			public void back(boolean isExit) {
				if (isExit) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(download));
					startActivity(intent);
				} else {
					UserInfoUtil.saveUpdate(1);
				}
			}

		};

		NoticeDialog dialog = new NoticeDialog(context, R.style.MyDialog,
				"提示", "发现新版，是否更新到新版本?", dialogListener, 1);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saving on destroy makes this list the fallback that getHomeList shows the next time a
		// first page fails.
		save();
	}

	/**
	 * Stays 0 until the first list reply, so item clicks go to WebActivity until then.
	 */
	public int jump_flag = 0;
}
