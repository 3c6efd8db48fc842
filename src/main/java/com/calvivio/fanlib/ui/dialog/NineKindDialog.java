/*
 * Offers a category picker on the dialog_kind_enjoy layout, where each of ten rows stands for a
 * fixed code: 0 for the first row, the rest taken from 17 to 29. The row equal to the code passed
 * in is painted with bg_color, and tapping a row hands its code to OnDialogListener.back and then
 * dismisses. Control runs from the constructor to onCreate, which inflates the layout, sizes four
 * containers and calls initviews, and then to onClick on each tap. category is read only by
 * setViewbg.
 */
package com.calvivio.fanlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvivio.fanlib.ui.util.UserInfoUtil;
import com.calvivio.fanlibang.R;

/**
 * 九元分类
 *
 */
public class NineKindDialog extends Dialog implements View.OnClickListener {
	// 上下文
	public Context context;

	/**
	 * Must be non-null by the first tap, as onClick calls it without checking.
	 */
	OnDialogListener listener;
	// 选择标志
	int category;
	
	/**
	 * kind is stored as category and only selects which row is highlighted; it is not validated
	 * against the codes below.
	 */
	public NineKindDialog(Context context, int theme,
			OnDialogListener listener, int kind) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.category = kind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the layout resource of EnjoyKindDialog, so both dialogs depend on the same view
		// ids.
		setContentView(R.layout.dialog_kind_enjoy);
		// Widths are set after inflation, because findViewById returns these containers only once
		// setContentView has run.
		View lin01 = findViewById(R.id.dialog_kind_enjoy_lin1);
		ViewGroup.LayoutParams lp01 = lin01.getLayoutParams();
		lp01.width = UserInfoUtil.getWidth();
		lin01.setLayoutParams(lp01);

		View lin02 = findViewById(R.id.dialog_kind_enjoy_lin2);
		ViewGroup.LayoutParams lp02 = lin02.getLayoutParams();
		lp02.width = UserInfoUtil.getWidth();
		lin02.setLayoutParams(lp02);

		View lin03 = findViewById(R.id.dialog_kind_enjoy_lin3);
		ViewGroup.LayoutParams lp03 = lin03.getLayoutParams();
		lp03.width = UserInfoUtil.getWidth();
		lin03.setLayoutParams(lp03);

		View lin04 = findViewById(R.id.dialog_kind_enjoy_lin4);
		ViewGroup.LayoutParams lp04 = lin04.getLayoutParams();
		lp04.width = UserInfoUtil.getWidth();
		lin04.setLayoutParams(lp04);
		// initviews needs the inflated layout too, so it stays after setContentView.
		initviews();

	}

	@Override
	public void onClick(View v) {
		// The codes differ from EnjoyKindDialog's for the same rows, for example shoe sends 29
		// here instead of 7; every tap ends in dismiss after the switch.
		switch (v.getId()) {
		case R.id.dialog_kind_enjoy_all:
			listener.back(0);
			break;
		case R.id.dialog_kind_enjoy_girl:
			listener.back(21);
			break;
		case R.id.dialog_kind_enjoy_boy:
			listener.back(22);
			break;
		case R.id.dialog_kind_enjoy_shoe:
			listener.back(29);
			break;
		case R.id.dialog_kind_enjoy_body:
			listener.back(20);
			break;
		case R.id.dialog_kind_enjoy_family:
			listener.back(17);
			break;
		case R.id.dialog_kind_enjoy_food:
			listener.back(18);
			break;
		case R.id.dialog_kind_enjoy_decorate:
			listener.back(26);
			break;
		case R.id.dialog_kind_enjoy_cosmetic:
			listener.back(19);
			break;
		case R.id.dialog_kind_enjoy_date:
			listener.back(28);
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Each row's code here must equal the one it sends in onClick, so that a reopened dialog
	 * highlights the row that was last chosen.
	 */
	public void initviews() {
		LinearLayout tv_01 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_all);
		tv_01.setOnClickListener(this);
		setViewbg(tv_01, 0);

		LinearLayout tv_04 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_girl);
		tv_04.setOnClickListener(this);
		setViewbg(tv_04, 21);

		LinearLayout tv_03 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_boy);
		tv_03.setOnClickListener(this);
		setViewbg(tv_03, 22);

		LinearLayout tv_08 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_body);
		tv_08.setOnClickListener(this);
		setViewbg(tv_08, 20);

		LinearLayout tv_07 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_cosmetic);
		tv_07.setOnClickListener(this);
		setViewbg(tv_07, 19);

		LinearLayout tv_13 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_date);
		tv_13.setOnClickListener(this);
		setViewbg(tv_13, 28);

		LinearLayout tv_12 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_decorate);
		tv_12.setOnClickListener(this);
		setViewbg(tv_12, 26);

		LinearLayout tv_09 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_family);
		tv_09.setOnClickListener(this);
		setViewbg(tv_09, 17);

		LinearLayout tv_10 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_food);
		tv_10.setOnClickListener(this);
		setViewbg(tv_10, 18);

		LinearLayout tv_06 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_shoe);
		tv_06.setOnClickListener(this);
		setViewbg(tv_06, 29);

	}

	public interface OnDialogListener {
		void back(int kind);
	}
	/**
	 * With category 0 the first row is highlighted; with a code such as 23 that no row here uses,
	 * nothing is highlighted and no background is cleared.
	 */
	public void setViewbg(View v, int kind){
		if(kind==category){
			v.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
		}
	}
}
