/*
 * Presents a share sheet anchored to the bottom of the screen, whose buttons each map to a
 * numbered share target reported through OnShareListener.back before the dialog closes. Callers
 * open it through showDialog, which applies gravity and animation, enables dismissal on outside
 * taps and then shows it. onCreate inflates the layout and registers this dialog as click listener
 * on all six buttons.
 */
package com.calvivio.fanlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvivio.fanlibang.R;

/**
 * 
 * 分享对话框
 * 
 *
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener{
	// 上下文
	public Context context;
	// 回调监听器
	public OnShareListener listener;
	// 分享文字信息
	public String info;
	// 分享的标题
	public String title;
	/**
	 * Holds the window from the last windowDeploy call and stays null until that runs.
	 */
	private Window window = null;

	public ShareDialog(Context context, int theme, OnShareListener listener,
			String title, String info) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.info = info;
		this.title = title;
	}

	/**
	 * 分享页面点击回调的方法签名
	 * 
	 */
	public interface OnShareListener {
		/**
		 * @param select
		 *            选择分享类型 1:微信 2：朋友圈 3：通讯录 4:Qq空间 5:Qq
		 */
		void back(int select);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_share);
		View tv_contect = findViewById(R.id.dialog_share_contect);
		tv_contect.setOnClickListener(this);
		View tv_dete = findViewById(R.id.dialog_share_delete);
		tv_dete.setOnClickListener(this);
		View tv_friend = findViewById(R.id.dialog_share_friend);
		tv_friend.setOnClickListener(this);
		View tv_qq = findViewById(R.id.dialog_share_qq);
		tv_qq.setOnClickListener(this);
		View tv_weixin = findViewById(R.id.dialog_share_weixin);
		tv_weixin.setOnClickListener(this);
		View tv_zone = findViewById(R.id.dialog_share_qzone);
		tv_zone.setOnClickListener(this);
	}

	/**
	 * Window settings are applied before show, so the bottom gravity and animation are in place
	 * when the dialog first appears.
	 */
	public void showDialog(int width, int hight) {
		windowDeploy(width, hight);
		// 设置触摸对话框意外的地方取消对话框
		setCanceledOnTouchOutside(true);
		show();
	}

	public void windowDeploy(int x, int y) {

		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// Only gravity is changed in the window attributes, which are written back by
		// setAttributes so the dialog sits at the bottom edge.
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		// The delete button has no case and lands in default, so it closes the dialog without
		// calling the listener; the other buttons send the codes listed on OnShareListener, for
		// example the qzone button sends 4.
		switch (v.getId()) {
		case R.id.dialog_share_weixin:
			listener.back(1);
			break;
		case R.id.dialog_share_qzone:
			listener.back(4);
			break;
		case R.id.dialog_share_friend:
			listener.back(2);
			break;
		case R.id.dialog_share_qq:
			listener.back(5);
			break;
		case R.id.dialog_share_contect:
			listener.back(3);
			break;
		default:
			break;
		}
		dismiss();
	}
}
