/*
 * Shows the confirmation screen after a payout Alipay account, mobile number or email has been
 * bound, filling two text views from Intent extras. onCreate inflates the layout, has initviews
 * look up and size the views, and then picks the message. Both the in-page back button and the
 * title back button leave through onBackPressed.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.ImageUtil;
import com.calvivio.fanlibang.R;

/*
 * Desc： 收款支付宝/手机/邮箱绑定成功
 */
public class BindSuccessActivity extends BaseActivity implements OnClickListener{

	private TextView mInfo,mState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_success);
		setTitleAndBackListener("收款支付宝绑定", this);
		initviews();
		// The extras are checked in the order mobile, ali, email, and the first one that is
		// non-null and non-empty wins. If none is set, both views keep their layout text.
		String mobile = getIntent().getStringExtra("mobile");
		String ali = getIntent().getStringExtra("ali");
		String email = getIntent().getStringExtra("email");
		if(mobile != null && !mobile.equals("")){
			mInfo.setText("你已经绑定手机"+mobile);
			mState.setText("提示：如果需要修改绑定手机号码，请登录返利邦电脑版，在“我的设置－账户中心”处进行修改即可");
		}else if(ali != null && !ali.equals("")){
			mInfo.setText("你已绑定收款支付宝："+ali);
			mState.setText("提示：如果需要修改绑定支付宝，请登录返利邦电脑版，在“我的设置－账户中心”处进行修改即可");
		}else if(email != null && !email.equals("")){
			mInfo.setText("你已绑定收款邮箱："+email);
			mState.setText("提示：如果需要修改绑定邮箱，请登录返利邦电脑版，在“我的设置－账户中心”处进行修改即可");
		}
	}

	public void initviews(){
		TextView mBack = (TextView) findViewById(R.id.bind_success_back);
		
		
		
		mInfo = (TextView) findViewById(R.id.bind_success_info);
		mState = (TextView) findViewById(R.id.bind_success_state);
		
	    mBack.setOnClickListener(this);
	    
	    ViewGroup.LayoutParams params1 = mBack.getLayoutParams();
	    // Keeps the button height at 100/676 of the screen width minus a 20dp margin. For example,
	    // a width of 1080 with dip2px giving 60 yields 1020*100/676 ≈ 150.9, which the cast cuts
	    // to 150.
	    float height  = (UserInfoUtil.getWidth() - ImageUtil.dip2px(BindSuccessActivity.this, 20)) * 100 / 676f;
		params1.height = (int) height;
		mBack.setLayoutParams(params1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_success_back:
			onBackPressed();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}
}
