/*
 * Second step of phone-based password recovery: it takes the phone number from the launching
 * intent and starts a 60-second countdown that keeps the resend button disabled. From here the
 * user can resend the code (interface 8) or submit a six-digit code (interface 41). Each request
 * goes through LoadDataTask, with this activity supplying the request in getResponse and handling
 * the parsed result in onReceiveData or overTime. A successful check opens SetPasswordActivity. A
 * failure or timeout cancels the countdown and runs its finish step by hand, so the user can
 * request a new code straight away.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.FwdPhoneRequest;
import com.calvivio.fanlib.json.request.MobileCodeCheckRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.FwdPhoneResponse;
import com.calvivio.fanlib.json.response.MobileCodeCheckResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

public class FwdPhoneResultActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {

	/**
	 * Set once in onCreate from the "phone" extra and reused by both the resend and the check
	 * request.
	 */
	public String phone;
	public String code;

	private TextView mTitle;
	private TextView mSend;
	private TextView mCommit;
	private EditText mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_result);

		setTitleAndBackListener("手机找回密码", this);
		initviews();

		phone = getIntent().getStringExtra("phone");
		mTitle.setText("验证码已发送至：" + phone);
		// The timer field is declared at the bottom of the class and must be assigned here before
		// any callback uses it. It runs 60000 ms with 1000 ms ticks, and integer division makes
		// the label start at about 59 seconds.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();
		// Resend stays disabled until TimeCount.onFinish re-enables it.
		mSend.setClickable(false);
	}

	public void initviews() {
		mTitle = (TextView) findViewById(R.id.phone_result_title);
		mCode = (EditText) findViewById(R.id.phone_result_code);
		mSend = (TextView) findViewById(R.id.phone_result_send);
		mCommit = (TextView) findViewById(R.id.phone_result_commit);
		mSend.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mCommit.setText("提交验证码");
		
		ViewGroup.LayoutParams params1 = mCommit.getLayoutParams();
		// Button height is (screen width minus 20dp in pixels) × 100 / 676. For example, a width
		// of 1080 with 20dp = 60px gives 1020 × 100 / 676 ≈ 150.9, which truncates to 150.
		float pix = (UserInfoUtil.getWidth() - ImageUtil.dip2px(this, 20)) * 100 / 676f;
		params1.height = (int)pix;
		mCommit.setLayoutParams(params1);
		
		ViewGroup.LayoutParams params2 = mSend.getLayoutParams();
		params2.height = (int)pix;
		mSend.setLayoutParams(params2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.phone_result_send:
			showPd("正在发送...");
			accessServer(8);
			// Disabled at once so repeated taps cannot queue several send requests. It is
			// re-enabled only by the countdown finishing or by the failure and timeout paths.
			mSend.setClickable(false);
			break;

		case R.id.phone_result_commit:
			code = mCode.getText().toString();
			// toString never yields null, so the length check alone decides: anything other than
			// exactly six characters, including empty, is rejected and the field is cleared.
			if (code == null || code.equals("") || code.length() != 6) {
				Toast.makeText(this, "你输入有误！", Toast.LENGTH_SHORT).show();
				mCode.setText("");
			} else {
				accessServer(41);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case 8:
			FwdPhoneRequest fRequest = new FwdPhoneRequest(phone, 1);
			obj = mJsonFactory.getData(
					"https://api.portal.example/?g=Api&m=Passport&a=sendMobileCode",
					fRequest, 8);
			break;

		case 41:
			// Re-reads the field so the code sent is whatever is in the box when the request is
			// built.
			code = mCode.getText().toString();
			MobileCodeCheckRequest request = new MobileCodeCheckRequest(phone,
					code);
			obj = mJsonFactory
					.getData("https://api.portal.example/?g=Api&m=Passport&a=checkMobileCode",
							request, 41);
			break;
		default:
			break;
		}
		return obj;
	}

	private ProgressDialog pd;

	@Override
	public void onReceiveData(Object obj) {
		closePd();
		// The two specific response types are tested before BaseResponse, so any other
		// BaseResponse falls through to the failure branch.
		if (obj instanceof FwdPhoneResponse) {
			FwdPhoneResponse response = (FwdPhoneResponse) obj;
			if (response.status == 1) {
				ToastUtil.show(this, response.msg);
				// start() on a CountDownTimer runs it again from the full 60 seconds.
				time.start();
			}
		} else if (obj instanceof MobileCodeCheckResponse) {

			code = mCode.getText().toString();
			Intent intent = new Intent(this, SetPasswordActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("type", 2);
			// The phone number is passed under the key "email", alongside type 2.
			intent.putExtra("email", phone);
			startActivity(intent);
			// Leaves this screen once the password-setting screen has been launched.
			onBackPressed();
		} else if (obj instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) obj;
			ToastUtil.show(this, response.msg);
			// cancel stops further ticks that would otherwise overwrite the label. Calling
			// onFinish directly then only resets the text, colour and clickability; it does not
			// start a timer.
			time.cancel();
			time.onFinish();// 请求失败，可重新获取验证码
		}
	}

	@Override
	public void overTime() {
		closePd();
		time.cancel();
		time.onFinish();
	}

	/**
	 * Inner, non-static class because its callbacks update mSend directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			mSend.setText("重新获取验证码");
			mSend.setClickable(true);
			mSend.setTextColor(Color.parseColor("#ffffff"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mSend.setText("等待获取（" + millisUntilFinished / 1000 + "秒）");
		}
	}

	private TimeCount time;
}
