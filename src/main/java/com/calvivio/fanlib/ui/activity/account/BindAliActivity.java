/*
 * Lets the user bind a payout account by entering an account and a name, plus a six-digit code
 * requested by SMS when the launching intent's type is 1. Both the send tap and the commit tap go
 * through accessServer, which hands a request number to LoadDataTask. getResponse maps that number
 * to a request built from the fields sendInfo filled in. Results come back to onReceiveData, which
 * dismisses the progress dialog and opens BindSuccessActivity on success, while TimeCount locks
 * the send button for sixty seconds.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.CommitAlipayRequest;
import com.calvivio.fanlib.json.request.PhoneCodeRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.CommitAlipayResponse;
import com.calvivio.fanlib.json.response.PhoneCodeResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

/**
 * 绑定支付宝活动
 */
public class BindAliActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface{

	private ProgressDialog pd;
	
	private EditText mAccount;
	
	private EditText mName;
	
	private TextView mWeb;
	
	private TextView mCommit;
	
	private TextView mSend;
	
	private EditText mCode;
	
	private LinearLayout mLin;
	
	/**
	 * account, name and code are set by sendInfo just before request 21, because getResponse
	 * builds the bind request from these fields rather than from the views.
	 */
	public String account;
	
	public String name;
	
	public String code;
	
	/**
	 * Overwritten in onCreate from the intent extra "type", which defaults to 1; any value other
	 * than 0 or 1 makes sendInfo do nothing at all.
	 */
	public int type=1;//0时无需验证码,1时需填写验证码
	
	private TimeCount time;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.bind_ali_web:
			
			// Hands this fixed URI to whatever app handles ACTION_VIEW; nothing comes back to this
			// screen.
			String url = "http://member1.taobao.com/member/fresh/account_management.htm?spm=a1z08.2.0.0.U0WAvu";  
			Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			startActivity(intent);
			break;
		case R.id.bind_ali_send:
			// Request 20 is queued before the button is locked and the countdown starts; the
			// button only becomes clickable again in TimeCount.onFinish, even if the request
			// fails.
			accessServer(20);
			mSend.setClickable(false);
			time.start();
			break;
		case R.id.bind_ali_commit:
			sendInfo();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_ali);
		setTitleAndBackListener("收款支付宝绑定", this);
		
		initviews();
		// Read after initviews so mLin exists when it is hidden; with type 0 the code row
		// disappears and sendInfo skips the code check.
		type = getIntent().getIntExtra("type", 1);
		if(type==0){
			mLin.setVisibility(View.GONE);
		}
		// Created here but started only from the send tap, so onTick and onFinish never run before
		// a code is requested.
		time = new TimeCount(60000L, 1000L);
	}
	
	/**
	 * 初始化控件
	 */
	public void initviews() {
		mAccount = (EditText) findViewById(R.id.bind_ali_account);
		mName = (EditText) findViewById(R.id.bind_ali_name);
		mWeb = (TextView) findViewById(R.id.bind_ali_web);
		mSend = (TextView) findViewById(R.id.bind_ali_send);
		mCommit = (TextView) findViewById(R.id.bind_ali_commit);
		mCode = (EditText) findViewById(R.id.bind_ali_code);
		mLin = (LinearLayout) findViewById(R.id.bind_ali_mlin);
		
		mWeb.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mSend.setOnClickListener(this);
		
		
		ViewGroup.LayoutParams params = mCommit.getLayoutParams();
		// Keeps the commit button at a 676:100 width-to-height ratio of the screen width minus
		// 20dp; e.g. width 1080 with dip2px giving 60 yields 1020*100/676 = 150.88, truncated to
		// 150.
		params.height = (int)((UserInfoUtil.getWidth()-ImageUtil.dip2px(this, 20.0F))*100f/676);
		mCommit.setLayoutParams(params);
		
		// UNSPECIFIED specs let mCode report its natural height before any layout pass, so mSend
		// can be given the same height.
		int w = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		mCode.measure(w, h);
		ViewGroup.LayoutParams params1 = mSend.getLayoutParams();
		params1.height = mCode.getMeasuredHeight();
		mSend.setLayoutParams(params1);
		
		
	}
	
	/**
	 * 提交信息
	 */
	public void sendInfo(){
		
		account = mAccount.getText().toString();
		name = mName.getText().toString();
		code = mCode.getText().toString();
		if(type==1){
			if (StringUtil.isEmpty(account)||StringUtil.isEmpty(name)) {
				ToastUtil.show(this, "请确认您的信息");
			}else {
				// Only a six-character code lets the progress dialog show and request 21 go out.
				if(StringUtil.isEmail(code)||code.length()!=6){
					ToastUtil.show(this, "验证码长度为六位");
				}else{
					showPd("正在发送...");
					accessServer(21);
				}
			}
		}else if(type == 0){
			if (StringUtil.isEmpty(account)||StringUtil.isEmpty(name)) {
				ToastUtil.show(this, "请确认您的信息");
			}else {
				showPd("正在发送...");
				// Clearing code makes the bind request carry an empty code in the no-code mode,
				// whatever text is left in the hidden field.
				code = "";
				accessServer(21);
			}
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		// LoadDataTask receives the request number with this activity as callback; the same number
		// selects the branch in getResponse.
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {

		Object response = null;

		switch (interfaceNO) {
		case 20:
			
			PhoneCodeRequest request = new PhoneCodeRequest();
			
			// The code request takes nothing from this screen's fields.
			response = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=Passport&a=sendMobileAuthCode", request, 20);
			break;
			
		case 21:
			
			CommitAlipayRequest alipayRequest = new CommitAlipayRequest(account, code, name);
			
			response = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=User&a=bindAlipay", alipayRequest, 21);
			break;

		default:
			break;
		}

		return response;
	}
	
	@Override
	public void onReceiveData(Object obj) {
		closePd();
		// On success, the account returned in the response (not the typed one) goes to
		// BindSuccessActivity, and onBackPressed closes this screen so back does not return to the
		// form.
		if(obj instanceof CommitAlipayResponse){
			CommitAlipayResponse response = (CommitAlipayResponse) obj;
			Intent intent = new Intent(this, BindSuccessActivity.class);
			intent.putExtra("ali", response.alipay_account);
			startActivity(intent);
			onBackPressed();
		}else if(obj instanceof PhoneCodeResponse){
			ToastUtil.show(this, "短信发送成功");
		}else if(obj instanceof BaseResponse){
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(this, response.msg);
		}
		
	}

	@Override
	public void overTime() {
		// On timeout only the dialog is dismissed; the fields keep their values so the user can
		// commit again.
		closePd();
	}
	
	
	/**
	 * Each tick shows the whole seconds left, truncated, so 42500 ms shows 42; onFinish restores
	 * the text, clickability and white text colour of the send button.
	 */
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
