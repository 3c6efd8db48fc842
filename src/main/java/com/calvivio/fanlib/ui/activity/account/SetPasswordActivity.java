/*
 * Lets the user type a new password twice and submits it together with the code, type and email
 * from the starting intent. sendCode checks the two fields, shows a progress dialog and starts
 * request 19. getResponse builds that request from the values sendCode just stored, plus the
 * subscriber id and the client id. The dialog is closed by either onReceiveData or overTime.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.EmaillCodeRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.EmaillCodeResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

public class SetPasswordActivity extends BaseActivity implements OnClickListener,AccessServerInterface{

	private EditText mPassword1;
	private EditText mPassword2;
	public String first;
	public String second;
	public String code;
	public int type;
	private ProgressDialog pd;
	public String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		setTitleAndBackListener("设置密码", this);
		initviews();
		// These extras are read only when the request is built. A missing code or email stays
		// null, and type falls back to 0.
		code = getIntent().getStringExtra("code");
		type = getIntent().getIntExtra("type", 0);
		email = getIntent().getStringExtra("email");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.set_passwords_commit:
			sendCode();
			break;
		default:
			break;
		}
	}

	public void initviews() {
		mPassword1 = (EditText) findViewById(R.id.set_password1);
		mPassword2 = (EditText) findViewById(R.id.set_password2);
		TextView mCommit = (TextView) findViewById(R.id.set_passwords_commit);
		mCommit.setOnClickListener(this);
		ViewGroup.LayoutParams params = mCommit.getLayoutParams();
		// button height follows a 676:100 ratio of the usable screen width
		float f = ((float) (UserInfoUtil.getWidth() - ImageUtil.dip2px(this, 20)) * 100) / 676;
		// For example, a width of 1080 and 60 px for the 20 dp margin give 1020 * 100 / 676 =
		// 150.88, which is truncated to 150.
		params.height = (int) f;
		mCommit.setLayoutParams(params);
	}

	@Override
	public void accessServer(int interfaceNo) {
		LoadDataTask task = new LoadDataTask();
		task.execute(interfaceNo,this,this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object object = null;
		switch(interfaceNO) {
		case 19:
			// first and second must already have been set by sendCode. getSIMS is called here,
			// while the request is being built.
			EmaillCodeRequest emailrequest = new EmaillCodeRequest(type, code, first, second, email, getSIMS(),UserInfoUtil.getClientid());
			object = mJsonFactory.getData("https://mobile.rebate.example/?g=Api&m=Passport&a=modifyPassword", emailrequest, 19);
			break;
		}
		return object;
	}

	@Override
	public void onReceiveData(Object object) {
		closePd();
		// Any EmaillCodeResponse counts as success. Its content is not read, and the screen closes
		// after the toast.
		if(object instanceof EmaillCodeResponse) {
			EmaillCodeResponse emailresponse = (EmaillCodeResponse) object;
			ToastUtil.show(this, "修改成功！");
			this.onBackPressed();
		} 
		else if (object instanceof BaseResponse){
			BaseResponse response = (BaseResponse) object;
			ToastUtil.show(this, response.msg);
		}
		
	}

	@Override
	public void overTime() {
		closePd();
	}

	public void sendCode(){
		first =mPassword1.getText().toString();
		second = mPassword2.getText().toString();
		// The checks run in order: an empty field first, then a mismatch or a bad length. Only 7
		// to 19 characters pass, so a 20-character password fails the >= 20 test.
		if(StringUtil.isEmpty(first) || StringUtil.isEmpty(second)){
			ToastUtil.show(this, "资料不完整");
		}else if(!first.equals(second) || first.length() < 7 || first.length() >=20){
			ToastUtil.show(this, "请核实两次密码的是否一致或长度");
		}else{
			showPd("正在发送...");
			accessServer(19);
		}
	}
	
	public String getSIMS() {
		TelephonyManager mTelephonyMgr =(TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		// Returns whatever TelephonyManager reports as the subscriber id, and getResponse passes
		// it straight into the request.
		return mTelephonyMgr.getSubscriberId(); 
	}
	
}
