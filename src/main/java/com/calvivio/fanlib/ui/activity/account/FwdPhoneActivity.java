/*
 * First step of mobile password recovery: the digits typed into the field are validated as a
 * mobile number, then request 8 asks the server to send a code. The request runs through
 * LoadDataTask, which gets this activity as its AccessServerInterface; onReceiveData and overTime
 * both call closePd. A response with status 1 forwards the number to FwdPhoneResultActivity, and
 * this screen backs out.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.FwdPhoneRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.FwdPhoneResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

public class FwdPhoneActivity extends BaseActivity implements OnClickListener,AccessServerInterface{

	private EditText mContent;
	private ProgressDialog pd;
	/**
	 * Filled by SendPhone and read by getResponse and onReceiveData, so it carries the number from
	 * the click to the request and on to the next screen.
	 */
	public String content;
	public boolean is_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwd_phone);
		setTitleAndBackListener("手机找回密码", this);
		initviews();
	}

	public void initviews(){
		TextView next = (TextView) findViewById(R.id.fwd_phone_commit);
		next.setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.fwd_phone_content);
		
		ViewGroup.LayoutParams params1 = next.getLayoutParams();
	    float height  = (UserInfoUtil.getWidth() - ImageUtil.dip2px(FwdPhoneActivity.this, 20)) * 100 / 676f;
		params1.height = (int) height;
		next.setLayoutParams(params1);
		// Only the ten digits can be typed, and the phone keyboard is requested; "+", spaces and
		// dashes are rejected.
		mContent.setKeyListener(new NumberKeyListener() {  
            protected char[] getAcceptedChars() {  
                char[] numberChars = { '1','2','3','4','5','6','7','8','9','0' };  
                return numberChars;  
            }  
            public int getInputType() {  
                 return android.text.InputType.TYPE_CLASS_PHONE;
            }  
        });  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.fwd_phone_commit:
			SendPhone();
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
		case 8:
			// The second argument is always 1 on this screen.
			FwdPhoneRequest request = new FwdPhoneRequest(content, 1);
			obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Passport&a=sendMobileCode", request,8);
			break;

		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		closePd();
		if (obj instanceof FwdPhoneResponse) {
			FwdPhoneResponse response = (FwdPhoneResponse) obj;
			// A FwdPhoneResponse with any status other than 1 is dropped without a message, and
			// the user stays on this screen.
			if (response.status == 1) {
				ToastUtil.show(FwdPhoneActivity.this, response.msg);
				Intent intent = new Intent(FwdPhoneActivity.this,FwdPhoneResultActivity.class);
				intent.putExtra("phone", content);
				startActivity(intent);
				onBackPressed();
			}
		}else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			// Any other reply type falls back to showing its msg.
			ToastUtil.show(FwdPhoneActivity.this, response.msg);
		}
	}

	@Override
	public void overTime() {
		closePd();
	}
	
	/**
	 * 短信验证
	 */
	public void SendPhone() {
		content = mContent.getText().toString();
		// An invalid or empty number only shows a toast; no progress dialog or request is started.
		if (StringUtil.isMobilPhoneNumber(FwdPhoneActivity.this,content)) {
			showPd("正在发送");
			accessServer(8);
		} else {
			ToastUtil.show(FwdPhoneActivity.this, "手机格式不正确或为空！");
		}
		// Set on every submit attempt, whether or not the number passed the check.
		is_send = true;
	}

}
