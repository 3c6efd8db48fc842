/*
 * Shows the user's invite count, fetched from the server, and lets the user share an invite link
 * through ShareSDK. onCreate sizes the banner, requests interface 11 and fills the share text
 * fields through setInfo, and onReceiveData puts the returned count into mCount. Tapping the share
 * button opens ShareDialog, and the index chosen there goes to ShareType, which builds one
 * platform's share parameters from share_title, share_url and Share_info. ShareSDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.calvivio.fanlib.ui.activity.body;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calvivio.fanlib.interfaces.AccessServerInterface;
import com.calvivio.fanlib.json.request.MyInviteRequest;
import com.calvivio.fanlib.json.response.MyInviteResponse;
import com.calvivio.fanlib.task.LoadDataTask;
import com.calvivio.fanlib.ui.activity.BaseActivity;
import com.calvivio.fanlib.ui.dialog.CustomProgressDialog;
import com.calvivio.fanlib.ui.dialog.ShareDialog;
import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

import java.util.HashMap;

public class InviteActivity extends BaseActivity implements View.OnClickListener,
		AccessServerInterface,PlatformActionListener {
	private TextView mCount;
	private CustomProgressDialog pd;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.invite_history:
			startActivity(new Intent(this, MyInviteActivity.class));
			break;
		case R.id.invite_bg_next:
			shareDialog();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_invite);
		setTitleAndBackListener("邀请有奖", this);
		mCount = (TextView) findViewById(R.id.invite_count);
		findViewById(R.id.invite_history).setOnClickListener(this);
		findViewById(R.id.invite_bg_next).setOnClickListener(this);
		ImageView img = (ImageView) findViewById(R.id.invite_bg_img);
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Keeps the banner at a 720:506 ratio of the width from UserInfoUtil.getWidth(), e.g. a
		// width of 1080 px gives a height of 759.
		float height = (float) UserInfoUtil.getWidth() * 506 / 720;
		params.height = (int) height;
		img.setLayoutParams(params);
		showPd();
		accessServer(11);
		// setInfo runs here so the share fields are filled before the share button can be used.
		setInfo();
		
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		// 邀请信息
		case 11:
			MyInviteRequest request = new MyInviteRequest();
			obj = mJsonFactory.getData("https://mobile.rebate-app.example/?g=Api&m=User&a=getInviteInfo", request,
					11);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		// The dialog is closed for every response type; only a MyInviteResponse updates the count.
		closePd();
		if (obj instanceof MyInviteResponse) {
			MyInviteResponse response = (MyInviteResponse) obj;
			mCount.setText(String.valueOf(response.num));
		}

	}

	@Override
	public void overTime() {
		closePd();
	}

	public String Share_info;

	/**
	 * index comes from ShareDialog: 1 to 3 send a web-page share with this activity as the action
	 * listener, while 4 and 5 send to QZone and QQ with the link also appended to the text; any
	 * other value does nothing.
	 */
	public void ShareType(int index) {
		Log.e("share", String.valueOf(index));
		switch (index) {
		case 1:// 微信
			String name1 = cn.sharesdk.wechat.friends.Wechat.NAME;
			Platform plat = ShareSDK.getPlatform(InviteActivity.this, name1);
			plat.setPlatformActionListener(InviteActivity.this);
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			sp1.shareType = Platform.SHARE_WEBPAGE;
			sp1.url = share_url;
			sp1.text = Share_info;
			sp1.title = share_title;
			sp1.imageUrl = "http://static.rebate-cdn.example/Public/img/mobile_icon.png";
			plat.share(sp1);

			break;
		case 2:// 朋友圈
			String name2 = WechatMoments.NAME;
			Platform plat2 = ShareSDK
					.getPlatform(InviteActivity.this, name2);
			plat2.setPlatformActionListener(InviteActivity.this);
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.shareType = Platform.SHARE_WEBPAGE;
			sp2.url = share_url;
			sp2.text = Share_info;
			sp2.title = share_title;
			sp2.imageUrl = "http://static.rebate-cdn.example/Public/img/mobile_icon.png";
			plat2.share(sp2);

			break;
		case 3:// 微信收藏
			String name3 = WechatFavorite.NAME;
			Platform plat3 = ShareSDK.getPlatform(InviteActivity.this,
					name3);
			plat3.setPlatformActionListener(InviteActivity.this);
			WechatFavorite.ShareParams sp3 = new WechatFavorite.ShareParams();
			sp3.shareType = Platform.SHARE_WEBPAGE;
			sp3.url = share_url;
			sp3.text = Share_info;
			sp3.title = share_title;
			sp3.imageUrl = "http://static.rebate-cdn.example/Public/img/mobile_icon.png";
			plat3.share(sp3);

			break;
		case 4:// QQ空间
			String name4 = QZone.NAME;
			Platform plat4 = ShareSDK.getPlatform(InviteActivity.this,
					name4);
			// Unlike cases 1 to 3, this activity is not registered as the action listener here or
			// in case 5.
			QZone.ShareParams sp4 = new QZone.ShareParams();
			sp4.title = share_title;
			sp4.titleUrl = share_url; // 标题的超链接
			sp4.imageUrl = "http://static.rebate-cdn.example/Public/img/mobile_icon.png";
			sp4.site = share_url;
			sp4.siteUrl = share_url;
			sp4.text = Share_info + share_url;
			plat4.share(sp4);

			break;
		case 5:// QQ
			String name5 = QQ.NAME;
			Platform plat5 = ShareSDK.getPlatform(InviteActivity.this,
					name5);
			QQ.ShareParams sp5 = new QQ.ShareParams();
			sp5.title = share_title;
			sp5.titleUrl = share_url; // 标题的超链接
			sp5.text = Share_info + share_url;
			sp5.imageUrl = "http://static.rebate-cdn.example/Public/img/mobile_icon.png";
			plat5.share(sp5);

			break;
		default:
			break;
		}

	}

	public String share_title, share_url;

	public void shareDialog() {
		ShareDialog.OnShareListener listener = new ShareDialog.OnShareListener() {

			@Override
			public void back(int index) {
				ShareType(index);
			}
		};
		ShareDialog dialog = new ShareDialog(this, R.style.MyDialog,listener,"","");
		dialog.showDialog(0, 0);
	}

	
	
	public void setInfo() {
		share_title = "省钱宝好友邀请";
		// The invite link ends with the current user id, so each user shares a link that carries
		// their own id.
		share_url = "http://wap.rebate-app.example/Help/App/index/rf/"
				+ UserInfoUtil.getId();
		Share_info = "哈！这次通过省钱宝去淘宝买东西又拿到返利了，返得多而且随时可以提现到支付宝，强烈推荐你来啊！";
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		// Only a completed share is reported to the user; onCancel and onError do nothing.
		Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}
}
