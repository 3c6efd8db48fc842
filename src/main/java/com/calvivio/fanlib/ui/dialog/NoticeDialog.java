/*
 * Shows a confirmation dialog with a title and message and reports the user's choice to
 * OnNoticeListener, true for the confirm button and false for cancel. The type given at
 * construction is used only in onCreate, to relabel the buttons, and type 3 also hides cancel and
 * its divider.
 */
package com.calvivio.fanlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvivio.fanlibang.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {
	// 点击监听器
	OnNoticeListener listener;
	// 上下文
	Context context;
	// 内容，提示的内容
	String text, title;
	// 按钮样式 1：升级提示 2：退出提示 3：只有确定按钮
	int type;

	/**
	 * Leaves type at 0, which matches no branch in onCreate, so the buttons keep the labels from
	 * the dialog_sure layout.
	 */
	public NoticeDialog(Context context, int theme, String title, String text,
			OnNoticeListener listener) {
		super(context, theme);
		this.context = context;
		this.text = text;
		this.title = title;
		this.listener = listener;
	}

	public NoticeDialog(Context context, int theme, String title, String text,
			OnNoticeListener listener, int type) {
		super(context, theme);
		this.context = context;
		this.text = text;
		this.title = title;
		this.listener = listener;
		this.type = type;
	}

	/**
	 * 点击回调的方法签名
	 * 
	 */
	public interface OnNoticeListener {
		/**
		 * 回调方法
		 * 
		 * @param state
		 */
		void back(boolean state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before the findViewById calls, which only find views in the inflated layout.
		setContentView(R.layout.dialog_sure);

		TextView tv_text = (TextView) findViewById(R.id.dialog_text);
		TextView tv_title = (TextView) findViewById(R.id.dialog_title);
		TextView tv_ok = (TextView) findViewById(R.id.dialog_ok);
		TextView tv_cancle = (TextView) findViewById(R.id.dialog_cancel);
		TextView tv_line = (TextView) findViewById(R.id.dialog_line);
		tv_ok.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_title.setText(title);
		tv_text.setText(text);
		// Any type other than 1, 2 or 3 keeps the layout's own button text and visibility.
		if (type == 1) {
			tv_ok.setText("现在升级");
			tv_cancle.setText("以后再说");
		} else if (type == 2) {
			tv_ok.setText("现在退出");
			tv_cancle.setText("稍后再说");
		} else if (type == 3) {
			tv_ok.setText("确定");
			// With cancel hidden, only the confirm button is left to call the listener, always
			// with true.
			tv_cancle.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Confirm calls back with true and cancel with false, each before dismissing.
		switch (v.getId()) {
		case R.id.dialog_ok: {
			listener.back(true);
			dismiss();
			break;
		}
		case R.id.dialog_cancel: {
			listener.back(false);
			dismiss();
			break;
		}
		}
	}

}
