/*
 * Settings screen that binds a push switch and four rows built from the same item layout, two of
 * which keep their hint text for live values: cache size and version name. The cache size is
 * measured on a background thread at creation, and a background clear later resets it to "0M";
 * both post their text back through runOnUiThread. Tapping the update row starts an update check
 * whose listener closes the loading dialog. A long press on the page label opens an input dialog
 * that leads either to BackdoorActivity or to a FloatingPanel added over the content.
 */
package com.calvivio.fanlibang.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ixlefen.base.AppDirs;
import com.ixlefen.base.util.FileUtils;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.widget.FloatingPanel;
import com.ixlefen.lib.widget.SwitchButton;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;

import java.io.File;
import java.util.Locale;

/**
 * 设置页面
 */
public class SettingActivity extends FlbBaseUiActivity {

	/**
	 * Same object as this, kept for use inside the anonymous listeners and runnables below.
	 */
	private SettingActivity activity;
	private FloatingPanel floatingView;

	private SwitchButton pushSwitch;
	private TextView cacheSizeText;
	private TextView versionText;
	private AlertDialog backdoorDialog;

	/**
	 * Set while an update check is in flight so repeated taps start no second check; cleared in
	 * updateListener.
	 */
	private boolean updateChecking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_setting);
		initSettingViews();
		// AsyncTask.execute(Runnable) uses the serial executor, so this measurement and any later
		// cache clear run one after another off the main thread.
		AsyncTask.execute(cacheSizeCalculator);

		// The panel is added to the content frame up front but only shown from the long-press
		// dialog; onDestroy releases it.
		floatingView = new FloatingPanel(this);
		getContentFrame().addView(floatingView);
	}

	private void initSettingViews() {
		pushSwitch = (SwitchButton) findViewById(R.id.setting_push_accept_btn);
		// The switch starts from the push SDK's current state, and each toggle turns push on or
		// off at once.
		pushSwitch.setChecked(PushManager.getInstance().isPushTurnedOn(activity));
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PushManager.getInstance().turnOnPush(activity);
				} else {
					PushManager.getInstance().turnOffPush(activity);
				}
			}
		});
		bindItem(R.id.setting_feedback_ll, getString(R.string.page_lable_feedback), "");
		bindItem(R.id.setting_mark_ll, "打个分呗！", "");
		cacheSizeText = bindItem(R.id.setting_clear_cache_ll, "清空缓存", "");
		versionText = bindItem(R.id.setting_update_ll, "版本更新", AppDirs.ver_name);
		findViewById(R.id.page_label_tv).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showBackdoorDialog();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Fills the item's title and hint, attaches the shared click listener and returns the hint
	 * view, which the callers keep for the cache size and version rows.
	 */
	private TextView bindItem(int resId, String text, String hint) {
		View itemRoot = findViewById(resId);
		((TextView) itemRoot.findViewById(R.id.text_hint_icon__text)).setText(text);
		TextView hintView = (TextView) itemRoot.findViewById(R.id.text_hint_icon__hint);
		hintView.setText(hint);
		itemRoot.setOnClickListener(itemClickListener);
		return hintView;
	}

	@Override
	protected void onDestroy() {
		// The dialog and the panel are released before super.onDestroy so neither stays attached
		// to the finished activity.
		if (backdoorDialog != null && backdoorDialog.isShowing())
			backdoorDialog.dismiss();
		if (floatingView != null) {
			floatingView.release();
		}
		super.onDestroy();
	}

	// ---------------------------------- Views Events ----------------------------------
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setting_clear_cache_ll: {
					showLoadingDialog("缓存清理中");
					AsyncTask.execute(cacheClearer);
					break;
				}
				case R.id.setting_mark_ll: {
					// Builds a market: URI from this app's package name to open its store listing.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(goToMarket);
					break;
				}
				case R.id.setting_feedback_ll: {
					navigateTo(FeedbackActivity.class);
					break;
				}
				case R.id.setting_update_ll: {
					// The loading dialog shows on every tap, but a check starts only when none is
					// in flight; the listener closes the dialog when the answer arrives.
					showLoadingDialog("版本检测中...");
					if (!updateChecking) {
						updateChecking = true;
						// Allows checks on any network and turns off the SDK's own popup, so
						// updateListener decides what to show.
						UmengUpdateAgent.setUpdateOnlyWifi(false);
						UmengUpdateAgent.setUpdateAutoPopup(false);
						UmengUpdateAgent.setUpdateListener(updateListener);
						UmengUpdateAgent.update(appContext);
					}
					break;
				}
				default:
					break;
			}
		}
	};

	private void showBackdoorDialog() {
		// Built once and reused, so text typed into the field stays between showings.
		if (backdoorDialog == null) {
			LinearLayout llayout = new LinearLayout(this);
			llayout.setPadding(100, 80, 100, 0);
			final EditText input = new EditText(this);
			llayout.addView(input, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			backdoorDialog = new AlertDialog.Builder(this)
					.setTitle("天王盖地虎")
					.setView(llayout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Input matching the fixed string opens BackdoorActivity; anything
							// else shows the floating panel.
							if ("12345".equals(input.getText().toString()))
								navigateTo(BackdoorActivity.class);
							else
								floatingView.show();
						}
					}).create();
		}
		backdoorDialog.show();
	}
	// ---------------------------------- Others ----------------------------------

	/**
	 * 版本更新监听
	 */
	private UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			// Runs for every outcome, so the loading dialog closes and a new check is allowed
			// before the status is handled; other status codes do nothing more.
			dismissLoadingDialog();
			updateChecking = false;
			switch (updateStatus) {
				case 0: { // has update
					Logger.d(updateInfo.version);
					Logger.d(updateInfo.updateLog);
					UmengUpdateAgent.showUpdateDialog(appContext, updateInfo);
					break;
				}
				case 1: { // has no update
					showToast("当前已是最新版本");
					break;
				}
				case 2:
				case 3: { // time out
					showToast("请求超时，请稍候再试");
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * 计算缓存大小
	 */
	private Runnable cacheSizeCalculator = new Runnable() {
		@Override
		public void run() {
			File cacheDir = new File(AppDirs.PATH_DEF_CACHE);
			float fs = FileUtils.countFileSize(cacheDir);
			// Converts bytes to megabytes and caps the value at 15.0: 1,572,864 bytes shows
			// "1.5M", and 20,971,520 bytes shows "15.0M".
			float size = fs / (1024 * 1024);
			if (size > 15.0f) {
				size = 15.0f;
			}
			// Formatted with the default locale, so the decimal separator follows the device
			// setting.
			final String text = String.format(Locale.getDefault(), "%.1fM", size);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cacheSizeText.setText(text);
				}
			});
		}
	};

	/**
	 * 清除缓存
	 */
	private Runnable cacheClearer = new Runnable() {
		@Override
		public void run() {
			File cache = new File(AppDirs.PATH_DEF_CACHE);
			// Deletes the cache directory itself, then shows "0M" without measuring again.
			FileUtils.deleteFileOrDir(cache);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cacheSizeText.setText("0M");
					dismissLoadingDialog();
					showToast("缓存清理成功");
				}
			});
		}
	};

}
