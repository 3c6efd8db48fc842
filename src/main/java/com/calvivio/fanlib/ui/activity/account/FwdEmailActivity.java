/*
 * First step of email password recovery: the entered address is checked locally, then request
 * number 7 is started through LoadDataTask with this activity as its AccessServerInterface.
 * getResponse builds and posts the request for that number, and onReceiveData or overTime takes
 * the outcome; both call closePd. On success, the address and the server's redirect URL are passed
 * to FwdEmailResultActivity, and this screen backs out.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.FwdEamilRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.FwdEamilResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

public class FwdEmailActivity extends BaseActivity implements OnClickListener,AccessServerInterface{

	private EditText mEmail;
	private ProgressDialog pd;
	/**
	 * Set in SendEamil before the request starts, then read again in getResponse and
	 * onReceiveData, so it must stay unchanged while a request is in flight.
	 */
	public String email;
	public boolean is_send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwd_email);
		setTitleAndBackListener("邮箱找回密码", this);
		initviews();
	}

	public void initviews(){
		TextView next = (TextView) findViewById(R.id.fwd_email_commit);
		next.setOnClickListener(this);
		mEmail = (EditText) findViewById(R.id.fwd_email_text);
		
		ViewGroup.LayoutParams params1 = next.getLayoutParams();
	    float height  = (UserInfoUtil.getWidth() - ImageUtil.dip2px(FwdEmailActivity.this, 20)) * 100 / 676f;
		params1.height = (int) height;
		next.setLayoutParams(params1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.fwd_email_commit:
			SendEamil();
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
		Object obj = null;
		switch (interfaceNO) {
		// Only number 7 is handled; any other number returns null.
		case 7:
			FwdEamilRequest request = new FwdEamilRequest(email);
			obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Passport&a=sendEmailCode", request,7);
			break;

		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		closePd();
		// The specific response type is tested before the general BaseResponse. For any other
		// BaseResponse reply, its msg is shown.
		if (obj instanceof FwdEamilResponse) {
			FwdEamilResponse response = (FwdEamilResponse) obj;
			ToastUtil.show(FwdEmailActivity.this, "邮件已发送！");
			Intent intent = new Intent(FwdEmailActivity.this,FwdEmailResultActivity.class);
			intent.putExtra("email", email);
			// email_goto_url becomes the "web_url" extra, which EmailWebActivity later loads only
			// if it is http or https.
			intent.putExtra("web_url", response.email_goto_url);
			startActivity(intent);
			onBackPressed();
		}else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(FwdEmailActivity.this, response.msg);
		}
	}

	@Override
	public void overTime() {
		closePd();
	}
	
	/**
	 * 邮件验证
	 */
	public void SendEamil() {
		email = mEmail.getText().toString();
		// An invalid or empty address only shows a toast; no progress dialog or request is
		// started.
		if (StringUtil.isEmail(email)) {
			showPd();
			accessServer(7);
		} else {
			ToastUtil.show(FwdEmailActivity.this, "邮箱格式不正确或为空！");
		}
		// Set on every submit, whether or not the address was valid.
		is_send = true;
	}
}
