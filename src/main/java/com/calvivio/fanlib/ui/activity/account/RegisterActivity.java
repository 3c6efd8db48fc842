/*
 * Offers three sign-up buttons that all open WebThirdLoginActivity. They differ only in the
 * login_type string put into the extras.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.body.WebThirdLoginActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

public class RegisterActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitleAndBackListener("注册", this);
		findViewById(R.id.register_sina).setOnClickListener(this);
		findViewById(R.id.register_qq).setOnClickListener(this);
		findViewById(R.id.register_taobao).setOnClickListener(this);
	}		
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, WebThirdLoginActivity.class);
		// Every provider case uses the same target, and only the login_type value changes. There
		// is no default case, so any other id does nothing beyond the back button.
		switch (v.getId()) {
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.register_sina:
			bundle.putString("login_type", "sina");
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.register_qq:
			bundle.putString("login_type", "qq");
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
			
		case R.id.register_taobao:
			bundle.putString("login_type", "taobao");
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A nonzero id from UserInfoUtil makes this screen leave as soon as it resumes. Returning
		// here once an id has been set therefore closes it at once.
		if(UserInfoUtil.getId() != 0){
			this.onBackPressed();
		}
	}
}
