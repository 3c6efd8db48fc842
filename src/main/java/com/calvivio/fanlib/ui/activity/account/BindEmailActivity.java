/*
 * Binds an email address in two steps. A send tap validates the typed address, stores it in email,
 * locks the button for sixty seconds and requests a mailed code (request 7). A commit tap sends
 * that stored address with the typed code (request 39), but sendInfo refuses when the field no
 * longer matches the stored address. onReceiveData closes the progress dialog, then either opens
 * BindSuccessActivity or unlocks the send button early on any other response.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.EmailBindRequest;
import com.calvivio.fanlib.json.request.FwdEamilRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.EmailBindResponse;
import com.calvivio.fanlib.json.response.FwdEamilResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

/**
 * 
 * 绑定邮箱
 *
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface{
	
	private TextView mSend;
	
	private TextView mCommit;
	
	private EditText mEmail;
	
	/**
	 * Holds the address from the last send tap; both requests use it instead of the current field
	 * text.
	 */
	public String email;
	
	private EditText mCode;
	
	/**
	 * Set by sendInfo right before request 39, since getResponse builds the bind request from this
	 * field.
	 */
	public String code;
	
	private ProgressDialog pd;
	
	private TimeCount time;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.bind_email_send:
			// Stored before the format check, so a rejected address still replaces the previous
			// value of email.
			email = mEmail.getText().toString();
			if (StringUtil.isEmail(email)) {
				mSend.setClickable(false);//不可用状态
				// The countdown starts before request 7 is queued; a failing response cancels it
				// early in onReceiveData.
				time.start();
				accessServer(7);
			}else {
				ToastUtil.show(this, "邮箱格式不正确");
			}
			break;
		case R.id.bind_email_commit:

			sendInfo();
			break;
			
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		setTitleAndBackListener("邮箱绑定", this);

		initviews();
		time = new TimeCount(60000L, 1000L);
	}

	/**
	 * 初始化控件
	 */
	public void initviews() {
		
		mEmail = (EditText) findViewById(R.id.bind_email_num);
		mCode = (EditText) findViewById(R.id.bind_email_code);
		mCommit = (TextView) findViewById(R.id.bind_email_commit);
		mSend = (TextView) findViewById(R.id.bind_email_send);

		mSend.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		
		LinearLayout mLin = (LinearLayout) findViewById(R.id.bind_email_lin);
		
		ViewGroup.LayoutParams params = mCommit.getLayoutParams();
		// Commit button height is (screen width minus 20dp in px) times 100/676; e.g. 720 and 40
		// give 680*100/676 = 100.59, stored as 100.
		params.height = (int)((UserInfoUtil.getWidth()-ImageUtil.dip2px(this, 20.0F))*100f/676);
		mCommit.setLayoutParams(params);
		
		int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		// The whole bind_email_lin row is measured with UNSPECIFIED specs so mSend can take its
		// natural height before any layout pass.
		mLin.measure(w, h);
		ViewGroup.LayoutParams params1 = mSend.getLayoutParams();
		params1.height = mLin.getMeasuredHeight();
		mSend.setLayoutParams(params1);
		
		// Limits the code field to the ten digits and asks for the phone keypad; other characters
		// are dropped as they are typed.
		mCode.setKeyListener(new NumberKeyListener() {
			
			@Override
			public int getInputType() {

				return InputType.TYPE_CLASS_PHONE;
			}
			
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = new char[]{'1','2','3','4','5','6','7','8','9','0'};
				return numberChars;
			}
		});
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {

		Object response = null;

		switch (interfaceNO) {
		case 7:
			// The address sent is the stored email, not the current field; 2 is passed to
			// FwdEamilRequest as given.
			FwdEamilRequest codeRequest = new FwdEamilRequest(email,2);
			response = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Passport&a=sendEmailCode", codeRequest, 7);
			break;
			
			
		case 39:
			
			EmailBindRequest bindRequest = new EmailBindRequest(email,code);
			
			response = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=User&a=bindEmail", bindRequest, 39);
			break;
		default:
			break;
		}

		return response;
	}
	
	@Override
	public void onReceiveData(Object obj) {
		closePd();
		// A code-sent response needs nothing beyond closing the dialog; the countdown keeps
		// running.
		if(obj instanceof FwdEamilResponse){
			FwdEamilResponse response = (FwdEamilResponse) obj;
			
		}else if(obj instanceof EmailBindResponse){
			
			Intent intent = new Intent(this, BindSuccessActivity.class);
			intent.putExtra("email", email);
			startActivity(intent);
			onBackPressed();
		}else if(obj instanceof BaseResponse){
			time.cancel();
			mSend.setText("重新获取验证码");
			mSend.setClickable(true);
			mSend.setTextColor(Color.parseColor("#ffffff"));
		}
		
	}
	
	/**
	 * 提交信息
	 */
	public void sendInfo(){
		String typedEmail = mEmail.getText().toString();
		
		code = mCode.getText().toString();
		
		// Checks the stored address and the typed code; the typed address is compared only
		// afterwards.
		if(StringUtil.isEmpty(email)||StringUtil.isEmpty(code)){
			ToastUtil.show(this, "请确认您的信息");
		}else{
			// Blocks binding an address edited after the send tap, since the code went to the
			// stored email.
			if(typedEmail.equals(email)){
				// code is already known non-empty here, so only its six-character length can
				// reject it.
				if(StringUtil.isEmpty(code)||code.length()!=6){
					ToastUtil.show(this, "验证码长度为六位");
				}else{
					showPd("正在提交...");
					accessServer(39);
				}
					
			}else {
				ToastUtil.show(this, "请确认您的邮箱");
			}
		}
		
	}

	@Override
	public void overTime() {
		// Timeout only dismisses the dialog; the countdown and the inputs stay as they are.
		closePd();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mSend.setText("重新获取验证码");
			mSend.setClickable(true);
			mSend.setTextColor(Color.parseColor("#ffffff"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mSend.setText("等待获取（" + millisUntilFinished / 1000 + "秒）");
		}
	}

}
