/*
 * Shows the user's jifenbao total, the frozen amount and a paged list of records. Every onResume
 * and every pull-down reloads page 1 through interface 14; pull-up loads the next page and appends
 * it to the list shared with the adapter. The withdraw button fetches security settings through
 * interface 18. If a receiving account is validated, it opens UseJifenbaoActivity with the
 * account, name and numeric balance; otherwise it sends the user to MySettingActivity.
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
import com.calvivio.fanlib.json.model.MyJifenbaoModel;
import com.calvivio.fanlib.json.request.MyJifenbaoRequest;
import com.calvivio.fanlib.json.request.MySettingRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.MyJifenbaoResponse;
import com.calvivio.fanlib.json.response.MySettingResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.adapter.MyAliAdapter;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.view.PullToView;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的我的集分宝Activity
 *
 */
public class MyAliActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface,PullToView.OnHeaderRefreshListener,
	PullToView.OnFooterRefreshListener{
	
	/**返利总额*/
	private TextView mjifenbao;
	/**待付金额*/
	private TextView mWaitJifenbao;
	/**集分宝状态*/
	private TextView mState;
	/**集分宝列表*/
	private ListView mListView;
	/**
	 * Created in initview and handed to the adapter in onCreate, so initview must run first.
	 * Responses change this same list in place and then notify the adapter.
	 */
	public List<MyJifenbaoModel> mList;
	/**
	 * Page 1 means replace the list; higher pages append to it.
	 */
	public int page = 1;
	private MyAliAdapter adapter;
	public String mobile;// 密保手机号码
	public int is_validate_account;// 是否注册支付宝
	public int is_validate_mobile ;
	public int alipay_need_code;
	public String ali_code;
	public String ali_name;
	/**
	 * Starts as the intent extra and is replaced by each list response's total. Its digits are
	 * later parsed into the number passed to UseJifenbaoActivity.
	 */
	private String jifenbao;
	private com.calvivio.fanlib.ui.view.PullToView la;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ali);
		setTitleAndBackListener("我的集分宝", this);
		initview();
		jifenbao = getIntent().getStringExtra("jifenbao");
		mjifenbao.setText(jifenbao);
		adapter = new MyAliAdapter(this,mList);
		mListView.setAdapter(adapter);
		// This dialog is closed by the response to the request that onResume starts.
		showPd();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Every return to this screen reloads from the first page and drops any pages appended
		// earlier.
		page = 1;
		accessServer(14);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();//返回
			break;
		case R.id.bt_mytotal:
			showPd();
			accessServer(18);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 初始化View
	 */
	private void initview(){
		mjifenbao = (TextView)findViewById(R.id.mytotal_number);
		mWaitJifenbao = (TextView)findViewById(R.id.my_waitpayprofit);
		mState = (TextView)findViewById(R.id.my_ali_list_state);
		mListView = (ListView)findViewById(R.id.lv_myjifenbao);
		Button next = (Button)findViewById(R.id.bt_mytotal);
		next.setOnClickListener(this);
		la = (PullToView) findViewById(R.id.my_ali_la);
		la.setOnFooterRefreshListener(this);
		la.setOnHeaderRefreshListener(this);
		mList= new ArrayList<MyJifenbaoModel>();
	}
	
	
	
	

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}



	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 14:
			// page is read when the request is built, so it reflects the value set just before
			// accessServer.
			MyJifenbaoRequest requestJifenbao = new MyJifenbaoRequest(page);
				obj = mJsonFactory
						.getData("https://api.portal.example/?g=Api&m=User&a=getJfbList", requestJifenbao,
								14);
			break;
		case 18://判断是否填写密保手机，是否注册支付宝//
			MySettingRequest requestSetting = new MySettingRequest();
			obj = mJsonFactory.getData("https://api.portal.example/?g=Api&m=User&a=getSecurityInfo",
					requestSetting, 18);
			break;
		default:
			break;
		}
		return obj;
	}



	@Override
	public void onReceiveData(Object obj) {
		closePd();
		
		if (obj instanceof MyJifenbaoResponse) {
			MyJifenbaoResponse response = (MyJifenbaoResponse) obj;
			
			// 第一页是重新加载，先清空旧数据
			if(page == 1){
				mList.clear();
			}
			if(response.list != null){
				mList.addAll(response.list);
			}
			adapter.notifyDataSetChanged();
			// The no-more-data toast appears only when a later page comes back empty.
			if((response.list == null || response.list.size() == 0) && page > 1){
				ToastUtil.show(this, "没有数据了");
			}
			jifenbao= response.jifenbao+"";
			
			if(page == 1){
				// The total label is refreshed only from page-1 responses and gets the unit
				// suffix; the frozen amount is refreshed on every page.
				mjifenbao.setText(jifenbao+"个");
			}
			mWaitJifenbao.setText(response.frozen_jifenbao+"个");
			adapter.setListViewHeightBasedOnChildren(mListView);
			// The empty-state text is set only for an empty first page; any later page blanks it.
			if(page == 1){
				if (mList.size() == 0) {
					mState.setText("您的集分宝暂无数据");
				}
			}
			else{
				mState.setText("");
			}
		}else if (obj instanceof MySettingResponse) {
			Intent intent = null;
			MySettingResponse response = (MySettingResponse) obj;
			mobile = response.mobile;
			is_validate_account = response.is_validate_account;
			is_validate_mobile = response.is_validate_mobile;
			alipay_need_code = response.alipay_need_code;
			// When alipay_need_code is 1, the Gson object is re-parsed with org.json to read
			// card_id and real_name. A JSONException leaves both fields at their previous values.
			if(alipay_need_code == 1){
				JsonObject jsonObject = response.alipay;
				 String json = jsonObject.toString();  
			        try { 
			            JSONObject mjsonObject  = new JSONObject(json);
			            ali_code = mjsonObject.getString("card_id");  
			            ali_name = mjsonObject.getString("real_name"); 			        
			        } catch (JSONException e) {  
			        }
			}
			
			if (is_validate_account == 1) {
				intent = new Intent(this, UseJifenbaoActivity.class);
				intent.putExtra("account", ali_code);
				intent.putExtra("ali_name", ali_name);
				// Strips every non-digit before parsing, for example "1200个" becomes "1200" and
				// then 1200.
				String regEx = "[^0-9]";                     
				Pattern p   = Pattern.compile(regEx);    
				Matcher m   = p.matcher(jifenbao);     
				int jifenbaoNum = Integer.parseInt(m.replaceAll("").trim());
				intent.putExtra("jifenbao", jifenbaoNum);
			}
			else {
				// Without a validated account, the user is sent to settings with a toast instead.
				intent = new Intent(this, MySettingActivity.class);
				ToastUtil.show(this, "亲，请设置收款支付宝后提现");
			}
				startActivity(intent);
				
		} else if (obj instanceof BaseResponse) {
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
		// The next page is requested one second after the pull. onFooterRefreshComplete runs right
		// after the request starts, not when data arrives.
		la.postDelayed(new Runnable() {

			@Override
			public void run() {
				page++;
				accessServer(14);
				la.onFooterRefreshComplete();
			}
		}, 1000);
	}



	@Override
	public void onHeaderRefresh(PullToView view) {
		la.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Resets to page 1 so the response clears the list before adding results.
				page = 1;
				accessServer(14);
				showPd();

				// The refresh label shows the last eight characters of the string form of
				// SystemUtil.getSystermTime().
				String time = SystemUtil.getSystermTime()+"";
				la.onHeaderRefreshComplete("今天  " + time.substring(time.length()-8,time.length()));
			}
		}, 1000);
		
	}

}
