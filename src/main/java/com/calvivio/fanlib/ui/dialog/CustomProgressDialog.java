/*
 * Loading dialog with a spinner layout and an optional line of text. show(String) sets the text
 * and hides the line when there is nothing to show; the plain show() keeps whatever text was set
 * last.
 */
package com.calvivio.fanlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvivio.fanlibang.R;

/**
 * 加载动画：转圈和一行可选的提示
 */
public class CustomProgressDialog extends Dialog {
	private TextView mText;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_progress);
		// Looked up once, after setContentView, so show(String) can update it directly.
		mText = (TextView) findViewById(R.id.dialog_progress_text);
	}

	/**
	 * 显示，info 为空时不显示提示
	 */
	public void show(String info) {
		mText.setText(info);
		// null and "" both hide the line, so the spinner appears alone.
		mText.setVisibility(info == null || info.length() == 0 ? View.GONE : View.VISIBLE);
		show();
	}
}
