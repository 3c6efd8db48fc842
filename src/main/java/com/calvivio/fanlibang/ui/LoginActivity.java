/*
 * Two-tab login screen built on AbsTabVpActivity. getFragment creates the account and phone
 * fragments lazily, and both share loginCallback. The third-party buttons start
 * WebThirdLoginActivity and keep its returned request code, which onActivityResult matches
 * against. onLoginSuccess starts the optional follow-up intent given to showPage, sets RESULT_OK
 * and finishes.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.LoginTabFragment;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.ui.fragment.AccountLoginFragment;
import com.calvivio.fanlibang.ui.fragment.PhoneLoginFragment;

/**
 * Login screen with account and phone tabs, plus three third-party buttons. Every successful path
 * ends in onLoginSuccess.
 */
public class LoginActivity extends AbsTabVpActivity{
	/**
	 * loginedIntent is started after a successful login, so the caller can resume the page that
	 * needed it; it may be null.
	 */
	public static void showPage(FlbBaseActivity activity, Intent loginedIntent){
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("logined_intent", loginedIntent);
		activity.startActivity(intent);
	}

	/**
	 * Holds the code from the most recent third-party start. Only a result carrying that code
	 * together with RESULT_OK counts as a login, so an earlier button's result is ignored.
	 */
	private int thirdLoginRequestCode;
	private Intent loginedIntent;
	private View.OnClickListener thirdLoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.login_thirdlogin_weibo:
				thirdLoginRequestCode = WebThirdLoginActivity.showPage(LoginActivity.this, "sina");
				break;
			case R.id.login_thirdlogin_taobao:
				thirdLoginRequestCode = WebThirdLoginActivity.showPage(LoginActivity.this, "taobao");
				break;
			case R.id.login_thirdlogin_qq:
				thirdLoginRequestCode = WebThirdLoginActivity.showPage(LoginActivity.this, "qq");
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when showPage got null, and onLoginSuccess then skips the follow-up start.
		loginedIntent = getIntent().getParcelableExtra("logined_intent");
		findViewById(R.id.login_thirdlogin_weibo).setOnClickListener(thirdLoginClickListener);
		findViewById(R.id.login_thirdlogin_qq).setOnClickListener(thirdLoginClickListener);
		findViewById(R.id.login_thirdlogin_taobao).setOnClickListener(thirdLoginClickListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(thirdLoginRequestCode == requestCode && resultCode == RESULT_OK){
			onLoginSuccess();
		}
	}
	
	/**
	 * The follow-up is started before finishing, and RESULT_OK lets any caller that used
	 * startActivityForResult see the success.
	 */
	private void onLoginSuccess() {
		showToast("登陆成功");
		if(loginedIntent != null){
			startActivity(loginedIntent);
		}
		setResult(RESULT_OK);
		finish();
	}
	
	private AccountLoginFragment accountFragment;
	private PhoneLoginFragment phoneFragment;
	/**
	 * Each fragment is created once and reused, keeping its callback. Any position other than 0
	 * yields the phone fragment.
	 */
	@Override
	public Fragment getFragment(int position) {
		LoginTabFragment fragment;
		if (position == 0) {
			if (accountFragment == null) {
				accountFragment = new AccountLoginFragment();
				accountFragment.setLoginCallback(loginCallback);
			}
			fragment = accountFragment;
		} else {
			if (phoneFragment == null) {
				phoneFragment = new PhoneLoginFragment();
				phoneFragment.setLoginCallback(loginCallback);
			}
			fragment = phoneFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must stay in step with getPageTitle and getFragment, which know only positions 0 and
		// other.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "返利帐号登录" : "手机快捷登录";
	}

	private LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onLoggedIn(){
			onLoginSuccess();
		}
	};
	
	public static interface LoginCallback{
		public void onLoggedIn();
	}
}
