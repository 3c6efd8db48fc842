/*
 * Shows the account security screen and sends each of its three rows either to a bind screen or to
 * a bind-success screen, based on flags fetched from the server. onResume starts request 18
 * through LoadDataTask. getResponse builds the request for that number, and onReceiveData copies
 * the response into the public fields and sets is_state. onClick reads only those fields, so every
 * row answers with a toast until the first response has arrived.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.JsonObject;
import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.MySettingRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.MySettingResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlibang.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity implements OnClickListener,AccessServerInterface{

	public String email;
	public String moblie;
	public String mobile;
	/**
	 * These flags are compared against 1 in onClick. Any other value, including the default 0
	 * before loading, counts as not validated.
	 */
	public int is_validate_account;
	public int is_validate_mobile;
	public int is_validate_email;
	public int alipay_need_code;
	/**
	 * The first MySettingResponse sets this to true, and nothing resets it. Later refreshes
	 * therefore leave the earlier values readable by onClick until new ones replace them.
	 */
	public boolean is_state;
	public String ali_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		setTitleAndBackListener("账号设置", this);
		findViewById(R.id.my_setting_email).setOnClickListener(this);
		findViewById(R.id.my_setting_phone).setOnClickListener(this);
		findViewById(R.id.my_setting_ali).setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns to the foreground, so after a bind screen finishes
		// the flags are reloaded before the next click.
		accessServer(18);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.my_setting_email:
			if(is_state){
				if(is_validate_email ==1 && !email.equals("")){
					Intent intent = new Intent(this,BindSuccessActivity.class);
					intent.putExtra("email", email);
					this.startActivity(intent);
				}else{
					Intent intent = new Intent(this,BindEmailActivity.class);
					this.startActivity(intent);
				}
			}else{
				ToastUtil.show(this, "数据未加载完毕，请刷新");
			}
			break;
		case R.id.my_setting_phone:
			if(is_state){
				// The phone row reads moblie, which onReceiveData fills from the response's mobile
				// value.
				if(is_validate_mobile == 1 && !moblie.equals("")){
					Intent intent = new Intent(this,BindSuccessActivity.class);
					intent.putExtra("mobile", moblie);
					this.startActivity(intent);
				}else{
					Intent intent = new Intent(this,BindPhoneActivity.class);
					this.startActivity(intent);
				}
			}else{
				ToastUtil.show(this, "数据未加载完毕，请刷新");
			}
			break;
		case R.id.my_setting_ali:
			if(is_state){
				// The ali row first requires a validated mobile. Only then does
				// is_validate_account choose between the success screen, which gets ali_code, and
				// the bind screen, which gets alipay_need_code as its type extra.
				if(is_validate_mobile == 1){
					if(is_validate_account == 1){
						Intent intent = new Intent(this,BindSuccessActivity.class);
						intent.putExtra("ali", ali_code);
						this.startActivity(intent);
					}else{
						Intent intent = new Intent(this,BindAliActivity.class);
						intent.putExtra("type", alipay_need_code);
						this.startActivity(intent);
					}
				}else{
					ToastUtil.show(this, "请先绑定手机，再绑定支付宝");
				}
			}else{
				ToastUtil.show(this, "数据未加载完毕，请刷新");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		LoadDataTask task = new LoadDataTask();
		task.execute(interfaceNo,this,this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object object = null;
		// Only 18 is handled; any other number returns null.
		switch(interfaceNO) {
		case 18:
			MySettingRequest selfrequest=new MySettingRequest();
			object = mJsonFactory.getData("https://mobile.rebate.example/?g=Api&m=User&a=getSecurityInfo", selfrequest, 18);
			break;
		}
		return object;
	}

	@Override
	public void onReceiveData(Object object) {
		if(object instanceof MySettingResponse) {
			MySettingResponse selfresponse = (MySettingResponse) object;
			moblie = selfresponse.mobile;
			is_validate_account = selfresponse.is_validate_account;
			is_validate_mobile = selfresponse.is_validate_mobile;
			is_validate_email = selfresponse.is_validate_email;
			email = selfresponse.email;
			alipay_need_code = selfresponse.alipay_need_code;
			// card_id is extracted only when alipay_need_code is 1. The Gson object is turned into
			// text and reparsed with org.json. If the key is missing, the JSONException is caught
			// and ali_code keeps its earlier value.
			if(alipay_need_code == 1){
				JsonObject jsonObject = selfresponse.alipay;
				String json = jsonObject.toString();
				try {
					JSONObject jsonobject= new JSONObject(json);
					ali_code = jsonobject.getString("card_id");
				} catch (JSONException e) {
					
				}
			}
			
			is_state = true;
		} 
		else if (object instanceof BaseResponse){
			BaseResponse response = (BaseResponse) object;
			ToastUtil.show(this, response.msg);
		}
	}

	@Override
	public void overTime() {
		
	}
	
}
