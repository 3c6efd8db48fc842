/*
 * Lets the user choose password recovery by email or by mobile and opens the matching screen; the
 * title back button just leaves.
 */
package com.calvivio.fanlib.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlibang.R;

public class FwdActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwd);
		setTitleAndBackListener("找回密码", this);
		findViewById(R.id.fwd_eamil).setOnClickListener(this);
		findViewById(R.id.fwd_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwd_eamil:
			// Calling onBackPressed right after startActivity closes this chooser as the recovery
			// screen opens, so the user does not come back to it.
			startActivity(new Intent(FwdActivity.this, FwdEmailActivity.class));
			onBackPressed();
			break;
		case R.id.fwd_phone:
			startActivity(new Intent(FwdActivity.this, FwdPhoneActivity.class));
			onBackPressed();
			break;
		case R.id.title_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
