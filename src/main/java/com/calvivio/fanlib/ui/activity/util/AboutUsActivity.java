/*
 * Shows the about screen with fixed company, contact and version text; tapping the contact text
 * opens a confirmation dialog that can place a phone call.
 */
package com.calvivio.fanlib.ui.activity.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.dialog.NoticeDialog;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;

/**
 * 关于返利邦Activity
 *
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_text2:
			getdialog("000-00000000");
			break;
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
		setContentView(R.layout.activity_about_us);
		setTitleAndBackListener("关于返利邦", this);
		TextView mText1 = (TextView) findViewById(R.id.about_us_text1);
		mText1.setText("示例科技有限公司 版权所有 \nCopyright © 2009-2013 返利邦 \nAll rights reserved");
		TextView mText2 = (TextView) findViewById(R.id.about_us_text2);
		mText2.setText("QQ客服：10000000 \n联系电话：000-00000000 \n官方地址：www.appserver.example");
		mText2.setOnClickListener(this);
		// 版本
		TextView mVersion = (TextView) findViewById(R.id.about_us_version);
		// The version text is read from SystemUtil at runtime.
		mVersion.setText("返利邦：V"+SystemUtil.getVersion(this));
	}

	public void getdialog(final String info) {
		// Dials only when the dialog reports true; the dialed number is fixed, and info only fills
		// in the prompt.
		NoticeDialog.OnNoticeListener listener = new NoticeDialog.OnNoticeListener() {
			@Override
			public void back(boolean state) {
				if (state) {
					Intent intent = new Intent();
					// ACTION_CALL places the call directly instead of opening the dialer.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:000-00000000"));
					startActivity(intent);

				}
			}
		};
		NoticeDialog dialog = new NoticeDialog(AboutUsActivity.this,
				R.style.MyDialog, "拨号提示", "是否立即拨号：" + info, listener);
		dialog.show();
	}
}
