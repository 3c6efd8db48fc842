/*
 * Acts as the launch screen. It stores the screen resolution, starts the push SDK, adds a launcher
 * shortcut once, and turns a VIEW deep link into a BannerBean. It then opens MainActivity,
 * forwarding the banner as the "data" extra when one was parsed. If an EncryptBean is already
 * stored, it waits 1800 ms through jumpHandler; otherwise it fetches one first and continues only
 * when the fetch succeeds, finishing with a toast on failure.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.ixlefen.base.AppDirs;
import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.base.entity.ApiEntity;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.entity.BannerBean;
import com.calvivio.fanlibang.entity.EncryptBean;

public class LoadingActivity extends FlbBaseActivity {
	private BannerBean banner;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resolution is stored in a static field before anything else runs, so later screens
		// can read it.
		AppDirs.resolution = SdkVersion.getResolution(this);
		setContentView(R.layout.activity_loading);
		rootView = findViewById(R.id.loading_root_view);
		setSwipeBackEnabled(false);
		//调用    PushManager.getInstance().initialize(this.getApplicationContext()) 方法初始化SDK
		PushManager.getInstance().initialize(this.getApplicationContext());//个推推送sdk集成方法
		addShortcut();
		parseDeepLink();
		// Only the first run, or any run with no stored bean, waits on the network; otherwise the
		// fixed 1800 ms delay applies.
		if (null == LocalDataStore.getInstance().getEncryptBean()) {
			fetchEncryptBean();
		} else {
			jumpHandler.sendEmptyMessageDelayed(1, 1800l);
		}
	}

	/**
	 * Any message leads to gotoMain; only message 1 is ever posted.
	 */
	private Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			gotoMain();
		};
	};
	
	/**
	 * The progress bar is shown only on this path. The bean is saved before gotoMain, so later
	 * launches take the timed path.
	 */
	private void fetchEncryptBean() {
		findViewById(R.id.loading_pb).setVisibility(View.VISIBLE);		
		ApiClient.getInstance().fetchEncryptBean(new ApiRequest.Callback<EncryptBean>() {

			@Override
			public void onResponse(ApiEntity<EncryptBean> result) {
				if (result.isOk() && result.getData() != null) {
					LocalDataStore.getInstance().saveEncryptBean(result.getData());
					gotoMain();
				} else {
					showToast("数据初始化失败，请稍候再试");
					finish();
				}
			}
		});
	}
	
	/**
	 * Finishing here keeps the back button from returning to this screen.
	 */
	private void gotoMain() {
		if (banner == null) {
			navigateTo(MainActivity.class);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("data", banner);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Only ACTION_VIEW intents with a data URI count. jump_type must parse as an int:
	 * "jump_type=3" builds a banner, while a missing or non-numeric value throws
	 * NumberFormatException and leaves banner null. The other parameters may be null.
	 */
	private void parseDeepLink() {
		final Intent intent = getIntent();
		final String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			final Uri uri = intent.getData();
			if (uri != null) {
				com.ixlefen.lib.log.Logger.d("Authority : " + uri.getAuthority());
				com.ixlefen.lib.log.Logger.d("Host : " + uri.getHost());
				com.ixlefen.lib.log.Logger.d("Query : " + uri.getQuery());
				final String title = uri.getQueryParameter("title");
				final String str_jump_type = uri.getQueryParameter("jump_type");
				final String biz_data = uri.getQueryParameter("biz_data");
				final String trace_code = uri.getQueryParameter("trace_code");
				try {
					int jump_type = Integer.valueOf(str_jump_type);
					banner = new BannerBean();
					banner.setTitle(title);
					banner.setJump_type(jump_type);
					banner.setBiz_data(biz_data);
					banner.setTraceCode(trace_code);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * The flag is saved before the broadcast, so the shortcut is attempted only while the stored
	 * flag is unset. The shortcut launches this activity through ACTION_MAIN and
	 * CATEGORY_LAUNCHER, and "duplicate" is false.
	 */
	private void addShortcut() {
		final boolean addedShortcut = LocalDataStore.getInstance().isShortcutAdded();
		if (!addedShortcut) {
			LocalDataStore.getInstance().setShortcutAdded(true);
			com.ixlefen.lib.log.Logger.d("--> addShortCut()");
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			shortcut.putExtra("duplicate", false);

			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClass(this, getClass());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
					.fromContext(this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);

			sendBroadcast(shortcut);
		}
	}
}
