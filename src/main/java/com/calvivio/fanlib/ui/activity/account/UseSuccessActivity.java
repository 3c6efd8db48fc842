/*
 * Shows a fixed confirmation after a withdrawal request. It reuses the bind-success layout with
 * its own texts and a back button whose height is taken from the screen width.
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

public class UseSuccessActivity extends BaseActivity implements OnClickListener{

	private TextView mInfo;
	private TextView mState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_success);
		setTitleAndBackListener("申请提现成功", this);
		initviews();
		mInfo.setText("您的提现申请已经成功提交");
		mState.setText("我们将在1-3个工作日打款到您的账户");
	}
	
	public void initviews(){
		TextView mBack = (TextView) findViewById(R.id.bind_success_back);
		mInfo = (TextView) findViewById(R.id.bind_success_info);
		mState = (TextView) findViewById(R.id.bind_success_state);
		mBack.setOnClickListener(this);
		mBack.setText("返回我的账户");
		ViewGroup.LayoutParams params = mBack.getLayoutParams();
		// button height follows a 676:100 ratio of the usable screen width
		float f = ((float) (UserInfoUtil.getWidth() - ImageUtil.dip2px(this, 20)) * 100) / 676;
		// For example, a width of 720 with 40 px for the margin gives 680 * 100 / 676 = 100.59,
		// stored as 100.
		params.height = (int) f;
		mBack.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		// Both the title back button and this button just close this screen, returning to the
		// activity below it.
		case R.id.bind_success_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

}
