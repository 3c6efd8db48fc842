/*
 * Shows the user's available rebate, the frozen amount and a paged rebate list, and sends a
 * withdraw tap either to the cash form or to account settings. Interface 13 loads a list page
 * together with the balances, and interface 18 loads security info when the withdraw button is
 * pressed. Both go through `accessServer`: `getResponse` picks the request by number and
 * `onReceiveData` dispatches on the response type. Every `onResume` reloads from page 1, so
 * returning from the cash or settings screen refreshes the figures.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.model.MyMoneyModel;
import com.calvivio.fanlib.json.request.MyMoneyRequest;
import com.calvivio.fanlib.json.request.MySettingRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.MyMoneyResponse;
import com.calvivio.fanlib.json.response.MySettingResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.MyProfitAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益
 *
 */
public class MyProfitAcitivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface,
		PullToView.OnHeaderRefreshListener, PullToView.OnFooterRefreshListener {

	private PullToView la;

	private MyProfitAdapter adapter;

	private Button applyforcash;

	private TextView mMoney, mWait, mState;

	private String money;

	public List<MyMoneyModel> mList;
	private ListView mListView;

	public int page = 1;

	/**
	 * Available and frozen amounts from the latest list response. `ali_money` stays 0 until one
	 * arrives, and it is the amount the cash form receives.
	 */
	public float ali_money, wait_money;

	public int is_validate_account, alipay_need_code, is_validate_mobile;

	public String ali_name, ali_code, mobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.my_applyforcash:
			showPd();
			accessServer(18);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profit);
		setTitleAndBackListener("我的返利", this);
		initview();
		// The balance passed in by the caller is shown until a first-page response replaces it.
		money = getIntent().getStringExtra("money");
		mMoney.setText(money);
		adapter = new MyProfitAdapter(this, mList);
		
		mListView.setAdapter(adapter);
		// The matching load is started in `onResume`, which always follows `onCreate`.
		showPd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting `page` here makes each return to this screen replace the list instead of
		// appending to it.
		page = 1;
		accessServer(13);
	}

	public void initview() {
		mMoney = (TextView) findViewById(R.id.my_useprofit);
		mWait = (TextView) findViewById(R.id.my_waitpayprofit);
		mState = (TextView) findViewById(R.id.my_profit_list_state);
		applyforcash = (Button) findViewById(R.id.my_applyforcash);
		applyforcash.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_myrebate);
		la = (PullToView) findViewById(R.id.my_profit_la);
		la.setOnFooterRefreshListener(this);
		la.setOnHeaderRefreshListener(this);
		mList = new ArrayList<MyMoneyModel>();
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 13:
			MyMoneyRequest request = new MyMoneyRequest(page);
			obj = mJsonFactory.getData("https://mobile.rebate-service.example/?g=Api&m=User&a=getRebateList", request, 13);
			break;
		case 18:
			MySettingRequest req = new MySettingRequest();
			obj = mJsonFactory.getData("https://mobile.rebate-service.example/?g=Api&m=User&a=getSecurityInfo", req, 18);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		closePd();
		if (obj instanceof MyMoneyResponse) {
			MyMoneyResponse response = (MyMoneyResponse) obj;
			// Page 1 replaces the list, while later pages append to it.
			if (page == 1) {
				mList.clear();
			}
			ali_money = response.money;
			wait_money = response.frozen_money;
			if (response.list != null) {
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			if ((response.list == null || response.list.size() == 0) && page > 1) {
				ToastUtil.show(this, "没有数据了");
			}
			
			if (page == 1) {
				// The available balance is refreshed only from a first-page response, but the
				// frozen amount is updated on every page.
				mMoney.setText(ali_money + "元");
			}
			mWait.setText(wait_money + "元");

			// Resizes the list view to fit its rows after the data change.
			adapter.setListViewHeightBasedOnChildren(this.mListView);
			if (page == 1) {
				if (mList.size() == 0) {
					mState.setText("您的返利暂无数据");
				}
			} else {
				// Later pages clear any empty-list message left over from page 1.
				mState.setText("");
			}

		} else if (obj instanceof MySettingResponse) {
			MySettingResponse response = (MySettingResponse) obj;
			mobile = response.mobile;
			is_validate_account = response.is_validate_account;
			is_validate_mobile = response.is_validate_mobile;
			alipay_need_code = response.alipay_need_code;
			// The alipay object is only parsed when `alipay_need_code` is 1. The Gson `JsonObject`
			// is turned into text and read again with org.json for `card_id` and `real_name`. A
			// parse failure is ignored, which leaves `ali_code` and `ali_name` as they were.
			if (alipay_need_code == 1) {
				JsonObject alipayObject = response.alipay;
				String ali_info = alipayObject.toString();
				JSONObject mjsonObject;
				try {
					mjsonObject = new JSONObject(ali_info);
					ali_code = mjsonObject.getString("card_id");
					ali_name = mjsonObject.getString("real_name");
				} catch (JSONException e) {
				}
			}
			Intent intent;
			// A validated account opens the cash form with the account, the name and the float
			// balance. Otherwise the user goes to settings with a prompt.
			if (is_validate_account == 1) {
				intent = new Intent(this, MyRebateCashActivity.class);
				intent.putExtra("account", ali_code);
				intent.putExtra("ali_name", ali_name);
				intent.putExtra("money", ali_money);
			} else {
				intent = new Intent(this, MySettingActivity.class);
				ToastUtil.show(MyProfitAcitivity.this, "亲，请设置收款支付宝后提现");
			}
			startActivity(intent);

		} else if (obj instanceof BaseResponse) {
			// Any other `BaseResponse` has its message shown. This branch comes after the specific
			// response types, so they are matched first.
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(this, response.msg);
		}
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onFooterRefresh(PullToView view) {
		la.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a one-second delay the page is advanced, so the response is appended.
				page++;

				accessServer(13);
				la.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToView view) {
		la.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-down restarts at page 1 and labels the header with the last eight
				// characters of the system time string.
				page = 1;
				accessServer(13);
				showPd();
				String time = SystemUtil.getSystermTime() + "";
				la.onHeaderRefreshComplete("今天" + "  "
						+ time.substring(time.length() - 8, time.length()));
			}
		}, 1000);

	}

}
