/*
 * A settings screen that opens the about and feedback pages, clears the internal cache and holds
 * two on/off preferences. Update checks and notification changes go through accessServer, which
 * hands an interface number, 3 or 38, to LoadDataTask. getResponse then builds the matching
 * request from a field set just before the call, either version or status. onReceiveData reacts
 * according to the response type. Every server reply closes the progress dialog, and so does
 * overTime.
 */
package com.calvivio.fanlib.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.IsUpdateRequest;
import com.calvivio.fanlib.json.request.NotifySwitchRequest;
import com.calvivio.fanlib.json.response.BaseResponse;
import com.calvivio.fanlib.json.response.IsUpdateResponse;
import com.calvivio.fanlib.json.response.NotifySwitchResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.util.AboutUsActivity;
import com.calvivio.fanlib.ui.dialog.NoticeDialog;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.ToastUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.util.DataCleanManager;
import com.calvivio.fanlib.util.SystemUtil;
import com.calvivio.fanlibang.R;
import com.zcw.togglebutton.ToggleButton;

/**
 * 更多
 * 
 */
@SuppressLint("NewApi")
public class MoreActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface {
	/**
	 * The toggles mirror stored flags where 1 means on and 2 means off, so any stored value other
	 * than 1 shows as off.
	 */
	ToggleButton music_btn, notify_btn;
	private ProgressDialog pd;
	/**
	 * Set from SystemUtil just before check 3 is started, because getResponse reads it to build
	 * the update request.
	 */
	public String version;
	/**
	 * Link taken from the update reply and kept here so the dialog callback can open it later; an
	 * empty value means no newer build is offered.
	 */
	private String download;
	/**
	 * Notification state sent with request 38: 1 when the toggle is on and 0 when it is off,
	 * unlike the 1/2 values stored locally.
	 */
	private int status;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.more_about:
			startActivity(new Intent(MoreActivity.this, AboutUsActivity.class));
			break;
		case R.id.more_update:
			// Order matters: version must be set before accessServer(3), because the request is
			// built from it.
			version = SystemUtil.getVersion(MoreActivity.this);
			showPd("正在检测...");
			accessServer(3);
			break;
		case R.id.more_clean:
			// The success dialog is shown right after the clean call whatever it did, since no
			// result is checked.
			clean();
			getCleanDialog();
			break;
		case R.id.more_feedback:
			startActivity(new Intent(MoreActivity.this, ProblemActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setTitleAndBackListener("更多", this);

		findViewById(R.id.more_about).setOnClickListener(this);
		findViewById(R.id.more_assess).setOnClickListener(this);
		findViewById(R.id.more_clean).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_update).setOnClickListener(this);
		music_btn = (ToggleButton) findViewById(R.id.music_btn);
		notify_btn = (ToggleButton) findViewById(R.id.notify_btn);
		int music_flag = UserInfoUtil.getMusicFlag();
		int notify_flag = UserInfoUtil.getNotifyFlag();
		if (music_flag == 1) {
			music_btn.setToggleOn();
		} else {
			music_btn.setToggleOff();
		}
		if (notify_flag == 1) {
			notify_btn.setToggleOn();
		} else {
			notify_btn.setToggleOff();
		}
		music_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					UserInfoUtil.saveMusicFlag(1);
				} else {
					UserInfoUtil.saveMusicFlag(2);
				}

			}
		});
		notify_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					UserInfoUtil.saveNotifyFlag(1);
					// status is written before accessServer(38) so that getResponse sends the new
					// state; this path opens no progress dialog.
					status = 1;
				} else {
					UserInfoUtil.saveNotifyFlag(2);
					status = 0;
				}
				accessServer(38);
			}
		});
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在检测...");
	}

	@Override
	public void accessServer(int interfaceNo) {
		// Passes the number with this activity as the callback; getResponse maps the number to a
		// request and onReceiveData receives the result.
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		// Any number other than 3 or 38 falls through and returns null.
		switch (interfaceNO) {
		// 检测更新
		case 3:
			IsUpdateRequest upRequest = new IsUpdateRequest(version);
			obj = mJsonFactory.getData(
					"https://mobile.example/?g=Api&m=More&a=checkUpgrade",
					upRequest, 3);
			break;
		case 38:
			NotifySwitchRequest sRequest = new NotifySwitchRequest(status);
			obj = mJsonFactory.getData(
					"https://mobile.example/?g=Api&m=More&a=filterOrderNotify",
					sRequest, 38);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// Closes the dialog first for every reply, including replies on the toggle path, which
		// never opened one.
		closePd();
		// Replies are told apart by type, and the update case is tested before the general
		// BaseResponse case.
		if (obj instanceof IsUpdateResponse) {
			IsUpdateResponse result = (IsUpdateResponse) obj;
			download = result.download;
			// For example, an empty download shows nothing here, while a non-empty link opens the
			// update prompt.
			if (!(StringUtil.isEmpty(download))) {
				getUpdateDialog();
			}
		} else if (obj instanceof BaseResponse) {
			BaseResponse result = (BaseResponse) obj;
			// A plain reply whose msg is lasted means the installed version is current, so a toast
			// says so.
			if (result.msg.equals("lasted")) {
				ToastUtil.show(this, "版本为最新版本！");
			}
		} else if (obj instanceof NotifySwitchResponse) {
			NotifySwitchResponse result = (NotifySwitchResponse) obj;
			// Only a status of 0 shows the server's message; other values stay silent.
			if (result.status == 0) {
				ToastUtil.show(this, result.msg);
			}
		}
	}

	/**
	 * 更新
	 */
	public void getUpdateDialog() {
		NoticeDialog.OnNoticeListener noticeListener = new NoticeDialog.OnNoticeListener() {
			@Override
			public void back(boolean flag) {
				// flag is true when the user accepts; the link is opened with ACTION_VIEW, so any
				// app that handles it may take it.
				if (flag) {
					Intent in = new Intent(Intent.ACTION_VIEW,
							Uri.parse(download));
					startActivity(in);
				}
			}
		};
		NoticeDialog dialog = new NoticeDialog(this, R.style.MyDialog,
				"提示", "发现新版，是否更新到新版本?", noticeListener, 1);
		dialog.show();
	}

	/**
	 * 清理
	 */
	public void getCleanDialog() {
		// The listener does nothing, because this dialog only reports that cleaning succeeded.
		NoticeDialog.OnNoticeListener noticeListener = new NoticeDialog.OnNoticeListener() {
			@Override
			public void back(boolean flag) {
			}
		};
		NoticeDialog dialog = new NoticeDialog(this, R.style.MyDialog,
				"提示", "缓存清理成功", noticeListener);
		dialog.show();
	}

	/**
	 * 清理缓存
	 */
	public void clean() {
		DataCleanManager.cleanInternalCache(MoreActivity.this);
	}

	@Override
	public void overTime() {
		// A timeout only closes the progress dialog and shows no message.
		closePd();
	}
}
