/*
 * Main screen built on a sliding layout. onCreate inflates the left and center views, fills them
 * with MenuFragment and HomeFragment in one transaction, starts the Getui push SDK and uses a
 * stored page key once to open the matching screen. The first onStart may offer to uninstall
 * another installed package. Back needs two presses within 1.5 seconds, and the second press
 * broadcasts ExitApp, which BaseActivity's receiver uses to finish every open activity.
 */
package com.calvivio.fanlib.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.calvivio.fanlib.ui.activity.body.MiaoshaActivity;
import com.calvivio.fanlib.ui.activity.body.NineActivity;
import com.calvivio.fanlib.ui.activity.body.RemaiActivity;
import com.calvivio.fanlib.ui.activity.body.ShangxinActivity;
import com.calvivio.fanlib.ui.activity.body.TopicBannerActivity;
import com.calvivio.fanlib.ui.activity.body.YugaoActivity;
import com.calvivio.fanlib.ui.activity.util.FeedbackActivity;
import com.calvivio.fanlib.ui.dialog.NoticeDialog;
import com.calvivio.fanlib.ui.fragments.HomeFragment;
import com.calvivio.fanlib.ui.fragments.MenuFragment;
import com.calvivio.fanlib.util.StringUtil;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlib.ui.view.MyScrollController;
import com.calvivio.fanlib.ui.view.SlidingMenu;
import com.calvivio.fanlibang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主页面 左边的导航菜单和主布局
 * 
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private SlidingMenu mSlidingMenu;
	private long mTime;
	public boolean is_load;
	
	
	

	private boolean tIsRunning = true;
	private Context mContext = null ;
	private SimpleDateFormat formatter = null ;
	private Date curDate = null ;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The left and center views are attached before the fragment transaction that replaces
		// into R.id.left_frame and R.id.center_frame.
		mSlidingMenu = (SlidingMenu) findViewById(R.id.main_sliding);
		// activity主页的左侧导航菜单
		mSlidingMenu.setLeftView(getLayoutInflater().inflate( 
				R.layout.left_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater() // 添加子布局，展示各个模块
				.inflate(R.layout.center_frame, null));
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		MenuFragment mFrag = new MenuFragment();
		t.replace(R.id.left_frame, mFrag);
		HomeFragment mContent = new HomeFragment();
		t.replace(R.id.center_frame, mContent);
		t.commit();
		
		Log.e("GetuiSdk", "initializing sdk...");
		// The application context is passed so the push SDK does not hold a reference to this
		// activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		String commission = UserInfoUtil.getGetuiCommission();
		
		if(!StringUtil.isEmpty(commission)){
			
			// The key is cleared before dispatch so it opens a screen only once, and an unknown
			// key is cleared without any navigation. For example, "remaipage" opens RemaiActivity
			// with a title extra, while "bannerpage" opens TopicBannerActivity with no extras.
			UserInfoUtil.saveGetuiCommission("");	
			if(commission.equals("miaoshapage")){
				Intent intent=new Intent(this,MiaoshaActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "限时秒杀");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(commission.equals("jiukuaijiupage")){
				Intent intent=new Intent(this,NineActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "9块9包邮");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(commission.equals("shangxinpage")){
				Intent intent=new Intent(this,ShangxinActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "今日上新");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(commission.equals("yugaopage")){
				Intent intent=new Intent(this,YugaoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "下期预告");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(commission.equals("remaipage")){
				Intent intent=new Intent(this,RemaiActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "热卖推荐");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(commission.equals("advisepage")){
				Intent intent=new Intent(this,FeedbackActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "意见反馈");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if(commission.equals("bannerpage")){
				Intent intent=new Intent(this,TopicBannerActivity.class);
				startActivity(intent);
			}
			
		}
	}
	
	

	@Override
	protected void onStart() {

		super.onStart();
		
		// is_load is an instance field, so the check runs once per MainActivity instance and not
		// each time the user returns from another screen.
		if (!is_load) {
			cleanPackage();
			is_load = true;
		}	
	}

	public void showLeft() {
		this.mSlidingMenu.showLeftView();
	}

	public void showCenter() {
		this.mSlidingMenu.showContextMenu();
	}

	public void setScrollController(MyScrollController controller) {
		this.mSlidingMenu.setScrollController(controller);
	}

	public MyScrollController getScrollController() {
		return this.mSlidingMenu.getScrollController();
	}

	/**
	 * 退出APP
	 */
	public void ExitApp() {
		// mTime starts at 0, so the first press always shows the toast. A second press 1000 ms
		// later exits; a press 2000 ms later only shows the toast again and resets the timer.
		if (System.currentTimeMillis() - mTime > 1500) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mTime = System.currentTimeMillis();
		} else {
			// 发送广播通知所有的activity
			Intent it = new Intent();
			it.setAction("ExitApp");
			// This activity also receives the broadcast; finish is called here directly as well.
			sendBroadcast(it);
			finish();
		}
	}

	/**
	 * 返回键
	 */
	public void onBackPressed() {
		// This replaces BaseActivity's plain finish with the two-press exit.
		ExitApp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public  void cleanPackage() {
		String  packagename="org.zywx.wbpalmstar.widgetone.uex11280601";
		// The dialog appears only while the stored flag is 0 and the package is installed. Either
		// answer in the dialog stores 1, so later launches skip the prompt.
		if (UserInfoUtil.getDel() == 0
				&&	 checkAPP(this,packagename)) {
			getdialog("为了您的流畅体验，请卸载老版本");
		}
	}
	
	public static  boolean checkAPP(Context context, String packageName) {
		Log.e("main", "检查包");
	      // A null or empty name returns false before the package manager is queried.
	      if (packageName == null || "".equals(packageName))   
	    	  return false;  
	      try  
	      {
	    	  // The call throws NameNotFoundException when the package is absent. The
	    	  // GET_UNINSTALLED_PACKAGES flag also matches packages that were uninstalled but kept
	    	  // their data.
	    	  context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
	    	 
	    	  return true;  
	       } catch (PackageManager.NameNotFoundException e)   
	       {
	    	   return false;  
	       }  
	 }
	public void getdialog(String info) {
		NoticeDialog.OnNoticeListener listener = new NoticeDialog.OnNoticeListener() {
			@Override
			public void back(boolean result) {

			
				if (result) {
					try {
						UserInfoUtil.saveDel(1);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						// Opens the package's system page with ACTION_VIEW and a package: URI,
						// using request code 1. onActivityResult only passes the result to super,
						// and a failure to start is ignored.
						intent.setData(Uri.parse("package:org.zywx.wbpalmstar.widgetone.uex11280601"));
						startActivityForResult(intent, 1);
					} catch (Exception e) {
					}
				} else {
					UserInfoUtil.saveDel(1);
				}

			}
		};
		NoticeDialog dialog = new NoticeDialog(this, R.style.MyDialog, "提示", info, listener, 3);
		dialog.show();
		
	}
	public static final String MESSAGE_RECEIVED_ACTION = "com.calvivio.fanlibang.MESSAGE_RECEIVED_ACTION";
	private static final String MASTERSECRET = "YOUR_MASTER_SECRET";
	
}
