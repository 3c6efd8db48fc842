/*
 * Splash screen that saves the screen width, then after two seconds opens either the main screen
 * or the guide pages and closes itself.
 */
package com.calvivio.fanlib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

/**
 * 启动页：记下屏幕宽度，两秒后第一次打开进引导页，看过引导页（is_open 为2）进首页
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Saved before the delayed hand-off, so any later screen can read it.
		UserInfoUtil.saveWidth(getResources().getDisplayMetrics().widthPixels);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Any value other than 2, including a first launch, leads to the guide.
				Class<?> next = UserInfoUtil.getOpen() == 2 ? MainActivity.class : FirstActivity.class;
				startActivity(new Intent(WelcomeActivity.this, next));
				// Finishing keeps Back from returning to the splash screen.
				finish();
			}
		}, 2000);
	}
}
