/*
 * Login screen. It checks that the account and password are not empty, then sends a login request
 * (interface 6) that also carries the SIM subscriber id and the client id. On success it stores
 * the returned user data through UserInfoUtil and leaves; on failure it clears both inputs. The
 * Taobao, QQ and Sina buttons open WebThirdLoginActivity with a login_type extra. onResume closes
 * the screen whenever a user id is already stored, so returning here after logging in elsewhere
 * dismisses it.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.LoginRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.LoginReponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.body.WebThirdLoginActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener,AccessServerInterface {

	/**
	 * 账号输入框
	 */
	private EditText mAccount;
	/**
	 * 密码
	 */
	private EditText mPassword;
	
	/**
	 * Snapshotted from the inputs in commit before the request starts, and read later by
	 * getResponse.
	 */
	public String account;
	public String password;
	private ImageView tv_delete_account;
	private ImageView tv_delete_password;

	@Override
	public void onClick(View v) {
		// Built on every click but only sent by the three third-party login branches, each of
		// which sets its own login_type.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(LoginActivity.this, WebThirdLoginActivity.class);
		switch (v.getId()) {
		case R.id.tv_delete_content:
			// setText fires the text watcher, which leaves the icon visible, so the explicit hide
			// must come after the clear.
			mAccount.setText("");
			tv_delete_account.setVisibility(View.GONE);
			break;
		case R.id.tv_delete_password:
			mPassword.setText("");
			tv_delete_password.setVisibility(View.GONE);
			break;
		case R.id.title_back:
			onBackPressed();
			break;

		case R.id.login_commit:
			commit();
			break;

		case R.id.login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.login_fwd:
			startActivity(new Intent(this, FwdActivity.class));
			break;
		case R.id.login_taobao:
			bundle.putString("login_type", "taobao");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.login_qq:
			bundle.putString("login_type", "qq");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.login_sina:
			bundle.putString("login_type", "sina");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setTitleAndBackListener("登录", this);

		initviews();
	}

	public void initviews() {
		TextView next = (TextView) findViewById(R.id.login_commit);
		next.setOnClickListener(this);
		TextView mToRegister = (TextView) findViewById(R.id.login_register);
		mToRegister.setOnClickListener(this);

		mAccount = (EditText) findViewById(R.id.login_account);
		mPassword = (EditText) findViewById(R.id.login_password);
		tv_delete_account=(ImageView)findViewById(R.id.tv_delete_content);
		tv_delete_password=(ImageView)findViewById(R.id.tv_delete_password);
		ViewGroup.LayoutParams params1 = next.getLayoutParams();
		float pix = (UserInfoUtil.getWidth() - ImageUtil.dip2px(this, 20)) * 100 / 676f;
		params1.height = (int)pix;
		next.setLayoutParams(params1);
		
		ViewGroup.LayoutParams params2 = mToRegister.getLayoutParams();
		params2.height = (int)pix;
		mToRegister.setLayoutParams(params2);
		
		findViewById(R.id.login_taobao).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_fwd).setOnClickListener(this);
		tv_delete_account.setOnClickListener(this);
		tv_delete_password.setOnClickListener(this);
		
		// Any edit, including one that empties the field, leaves the delete icon visible in
		// afterTextChanged. Only the explicit clears elsewhere hide it.
		mAccount.addTextChangedListener(new TextWatcher(){
    		
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			tv_delete_account.setVisibility(View.VISIBLE);
    		}
    		
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    			tv_delete_account.setVisibility(View.GONE);
    		}
    		
    		public void afterTextChanged(Editable s) {
    			tv_delete_account.setVisibility(View.VISIBLE);
    		}
    	});
		// Mirrors the account watcher for the password delete icon.
		mPassword.addTextChangedListener(new TextWatcher(){
    		
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			tv_delete_password.setVisibility(View.VISIBLE);
    		}
    		
    		public void beforeTextChanged(CharSequence s, int start, int count,
    				int after) {
    			tv_delete_password.setVisibility(View.GONE);
    		}
    		
    		public void afterTextChanged(Editable s) {
    			tv_delete_password.setVisibility(View.VISIBLE);
    		}
    	});
	}

	
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 6:
			// 登录
			LoginRequest request = new LoginRequest(account, password,getSIMS(),
					UserInfoUtil.getClientid());
			obj = mJsonFactory.getData(
					"https://api.portal.example/?g=Api&m=Passport&a=loginNormal", request, 6);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		closePd();

		// LoginReponse is tested before BaseResponse, so any other BaseResponse counts as a failed
		// login.
		if (obj instanceof LoginReponse) {
			LoginReponse reponse = (LoginReponse) obj;
			ToastUtil.show(this, "登录成功");
			// Stores user id, session token, avatar and username before leaving this screen.
			UserInfoUtil.saveUser(reponse.userid, reponse.session_token,
					reponse.avatar,reponse.username);
			onBackPressed();
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			// Both fields are cleared and their delete icons hidden after each setText, because
			// the text watchers would otherwise show the icons again.
			mAccount.setText("");
			tv_delete_account.setVisibility(View.GONE);
			// msg can be null, in which case no toast is shown.
			if(response.msg != null)
				ToastUtil.show(this, response.msg);
			mPassword.setText("");
			tv_delete_password.setVisibility(View.GONE);
		}
	}

	@Override
	public void overTime() {
		closePd();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored id other than 0 is treated as an active login, and the screen is left.
		if (UserInfoUtil.getId() != 0) {
			onBackPressed();
		}
	}

	public void commit() {
		account = mAccount.getText().toString();
		password = mPassword.getText().toString();
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
			ToastUtil.show(this, "账号或密码为空！");
		} else {
			// Only reached when both fields are non-empty according to StringUtil.isEmpty.
			accessServer(6);
	    	showPd("正在登录...");
		}
	}
	
	/**
	 * Returns the SIM subscriber id. Android returns null when it is unavailable, and that value
	 * is passed straight into LoginRequest.
	 */
	public String getSIMS(){
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 获取手机的SIM唯一标识(也就是取得IMSI码),该记录通常由移动运营商分配
		return mTelephonyMgr.getSubscriberId(); // 获得SIM卡的IMSI码
	}
}
