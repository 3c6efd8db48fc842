/*
 * Shows a menu screen with four tappable entries and a panel whose height follows the screen
 * width; one click handler routes every tap. The two web entries open WebActivity with a page
 * address in the "taoUrl" extra, but only when UserInfoUtil.getId() is nonzero; otherwise they
 * open LoginActivity. Search and study open their screens without that login check.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.activity.SearchAcivity;
import com.calvivio.fanlib.ui.activity.account.LoginActivity;
import com.calvivio.fanlib.ui.activity.account.StudyActivity;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

public class AliActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.id.ali_buy:
			Intent itn;
			// A user id of 0 counts as logged out, so the login screen is opened instead; both
			// branches assign itn before startActivity.
			if (UserInfoUtil.getId() != 0) {
				itn = new Intent();
				Bundle bundle = new Bundle();
				itn.setClass(this, WebActivity.class);
				bundle.putString("taoUrl", "http://h5.m.taobao.com/fav/index.htm");
				itn.putExtras(bundle);
			} else {
				itn = new Intent(AliActivity.this, LoginActivity.class);
			}
			startActivity(itn);
			break;
		case R.id.ali_home:
			if (UserInfoUtil.getId() != 0) {
				itn = new Intent();
				Bundle bundle = new Bundle();
				itn.setClass(this, WebActivity.class);
				bundle.putString("taoUrl", "http://h5.m.taobao.com");
				itn.putExtras(bundle);
			} else {
				itn = new Intent(AliActivity.this, LoginActivity.class);
			}
			startActivity(itn);
			break;
		case R.id.ali_search:
			itn = new Intent(AliActivity.this, SearchAcivity.class);
			startActivity(itn);
			break;
		case R.id.ali_study:
			itn = new Intent(AliActivity.this, StudyActivity.class);
			startActivity(itn);
			break;
		// The title bar's back view reaches this handler because onCreate passes this listener to
		// setTitleAndBackListener.
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali);
		String title = "淘宝返利";
		setTitleAndBackListener(title, this);

		findViewById(R.id.ali_buy).setOnClickListener(this);
		findViewById(R.id.ali_home).setOnClickListener(this);
		findViewById(R.id.ali_search).setOnClickListener(this);
		findViewById(R.id.ali_study).setOnClickListener(this);

		// keep the 720x1080 aspect ratio relative to the screen width
		LinearLayout mLin = (LinearLayout) findViewById(R.id.ali_lin);
		ViewGroup.LayoutParams lp = mLin.getLayoutParams();
		// The multiplication is done in float before the cast truncates, e.g. width 1080 gives
		// 1080*1080/720 = 1620 pixels.
		float height = (float) 1080 * UserInfoUtil.getWidth() / 720;
		lp.height = (int) height;
		mLin.setLayoutParams(lp);
	}

	@Override
	protected void onPause() {
		// This runs on every pause, including when this screen opens another one, so those
		// transitions also use this animation pair.
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();
	}
}
