/*
 * Second step of email recovery: shows where the code was sent and lets the user type the
 * six-character code, resend the email or open the mailbox page. Request 7 resends the email and
 * request 42 checks the code. Both run through LoadDataTask and come back to onReceiveData. A
 * passed check opens SetPasswordActivity with the code, the email and type 1, then this screen
 * backs out. The email and the web URL come from the extras set by FwdEmailActivity.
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
import android.widget.Toast;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.EmailCodeCheckRequest;
import com.calvivio.fanlib.json.request.FwdEamilRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.EmailCodeCheckResponse;
import com.calvivio.fanlib.json.response.FwdEamilResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

public class FwdEmailResultActivity extends BaseActivity implements OnClickListener,AccessServerInterface{
	
	/**
	 * Read from the input on submit, again when request 42 is built, and once more on success. The
	 * value sent and forwarded is therefore whatever the field holds at each of those points.
	 */
	public String   code;
	private TextView mTitle;
	private EditText mCode;
	private String email;
	private String email_url;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_result);
		setTitleAndBackListener("邮箱找回密码", this);
		
		initviews();
		email = getIntent().getStringExtra("email");
		email_url = getIntent().getStringExtra("web_url");
		// A missing "email" extra shows here as the text "null" and is passed as null to both
		// requests.
		mTitle.setText("验证码已发送至："+email);
	}

	public void initviews(){
		mCode = (EditText) findViewById(R.id.email_result_code);
		TextView mCommit = (TextView) findViewById(R.id.email_result_commit);
		TextView mSend = (TextView) findViewById(R.id.email_result_send);
		mTitle = (TextView) findViewById(R.id.email_result_title);
		TextView mWeb = (TextView) findViewById(R.id.email_result_web);
		mCommit.setOnClickListener(this);
		mWeb.setOnClickListener(this);
		mSend.setOnClickListener(this);
		
		ViewGroup.LayoutParams params1 = mCommit.getLayoutParams();
	    // Uses the same 100/676 width ratio as the other account screens, applied to both the
	    // commit and web buttons.
	    float height  = (UserInfoUtil.getWidth() - ImageUtil.dip2px(FwdEmailResultActivity.this, 20)) * 100 / 676f;
		params1.height = (int) height;
		mCommit.setLayoutParams(params1);
		
		ViewGroup.LayoutParams params2 = mWeb.getLayoutParams();
		params2.height = (int) height;
		mWeb.setLayoutParams(params2);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.email_result_commit:
			code = mCode.getText().toString();
			// getText().toString() never returns null, so only the length really matters. "123456"
			// or "abcdef" passes, while "12345" shows an error and clears the field.
			if (code == null || code.equals("") || code.length() != 6) {
				Toast.makeText(FwdEmailResultActivity.this, "你输入有误！", Toast.LENGTH_SHORT).show();
				mCode.setText("");
			} else {
				showPd("正在发送...");
				accessServer(42);
			}
			break;
		case R.id.email_result_send:
			// Resending needs no input check because email was fixed when the screen opened.
			showPd("正在发送...");
			accessServer(7);
			break;
		case R.id.email_result_web:
			intent = new Intent(FwdEmailResultActivity.this,EmailWebActivity.class);
			intent.putExtra("web_url", email_url);
			startActivity(intent);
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
		case 7:
			FwdEamilRequest request = new FwdEamilRequest(email);
			obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Passport&a=sendEmailCode", request,7);
			break;
		case 42:
			// The field is read again at request time rather than reusing the value checked in
			// onClick.
			code = mCode.getText().toString();
			EmailCodeCheckRequest checkRequest = new EmailCodeCheckRequest(email, code);
			obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Passport&a=checkEmailCode", checkRequest,42);
			break;
			
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		closePd();
		if (obj instanceof FwdEamilResponse) {
			FwdEamilResponse response = (FwdEamilResponse) obj;
			ToastUtil.show(FwdEmailResultActivity.this, "邮件已发送!");
		}else if (obj instanceof EmailCodeCheckResponse) {
			code = mCode.getText().toString();
			Intent intent = new Intent(FwdEmailResultActivity.this,SetPasswordActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("email", email);
			intent.putExtra("type", 1);
			startActivity(intent);
			onBackPressed();
		}else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			// Only a status of 0 shows the server message; any other plain BaseResponse is ignored
			// without feedback.
			if (response.status == 0) {
				ToastUtil.show(FwdEmailResultActivity.this,response.msg);
			}
		}
	}

	@Override
	public void overTime() {
		closePd();
	}
	
}
