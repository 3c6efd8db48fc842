/*
 * Shows a category-preference picker in which each of ten rows stands for a fixed integer code.
 * The row whose code equals the one passed in is highlighted. A tap reports that row's code to the
 * listener and closes the dialog. The constructor stores the listener and the current code;
 * onCreate then inflates the layout, widens four containers and calls initviews, which wires every
 * row to onClick and runs setViewbg on it. The codes in initviews and in onClick must stay paired
 * row for row, or the highlighted row and the reported value will disagree.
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
 * 
 * 分类时，个人偏好选择
 *
 */
public class EnjoyKindDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Must be non-null before any row is tapped, since onClick calls back on it directly.
	 */
	OnDialogEnjoyListener listener;
	// 上下文
	public Context context;
	// 选择标志
	int category;

	/**
	 * theme goes to Dialog; kind is kept as category and only decides which row starts
	 * highlighted, with no range check, so a code that matches no row leaves every row with its
	 * layout background.
	 */
	public EnjoyKindDialog(Context context, int theme,
			OnDialogEnjoyListener listener, int kind) {
		super(context, theme);

		this.context = context;
		this.listener = listener;
		this.category = kind;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_kind_enjoy);
		// Each container's width is overwritten with UserInfoUtil.getWidth(); this only works
		// after setContentView, because findViewById finds these views only once the layout is
		// inflated, and the same steps repeat for lin2 to lin4.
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
		// Also has to follow setContentView, since initviews looks up the rows in the inflated
		// layout.
		initviews();
	}

	@Override
	public void onClick(View v) {
		// Each case sends one row's code, for example the shoe row sends 7, and dismiss runs after
		// the switch whichever case was taken.
		switch (v.getId()) {
		case R.id.dialog_kind_enjoy_all:
			listener.back(0);
			break;
		case R.id.dialog_kind_enjoy_girl:
			listener.back(5);
			break;
		case R.id.dialog_kind_enjoy_boy:
			listener.back(16);
			break;
		case R.id.dialog_kind_enjoy_shoe:
			listener.back(7);
			break;
		case R.id.dialog_kind_enjoy_body:
			listener.back(25);
			break;
		case R.id.dialog_kind_enjoy_family:
			listener.back(10);
			break;
		case R.id.dialog_kind_enjoy_food:
			listener.back(9);
			break;
		case R.id.dialog_kind_enjoy_decorate:
			listener.back(24);
			break;
		case R.id.dialog_kind_enjoy_cosmetic:
			listener.back(8);
			break;
		case R.id.dialog_kind_enjoy_date:
			listener.back(23);
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * Rows are visited here in a different order from onClick, but each row gets the same code in
	 * both places, such as boy with 16 and date with 23.
	 */
	public void initviews() {
		LinearLayout tv_01 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_all);
		tv_01.setOnClickListener(this);
		setViewbg(tv_01, 0);

		LinearLayout tv_04 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_girl);
		tv_04.setOnClickListener(this);
		setViewbg(tv_04, 5);

		LinearLayout tv_03 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_boy);
		tv_03.setOnClickListener(this);
		setViewbg(tv_03, 16);

		LinearLayout tv_08 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_body);
		tv_08.setOnClickListener(this);
		setViewbg(tv_08, 25);

		LinearLayout tv_07 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_cosmetic);
		tv_07.setOnClickListener(this);
		setViewbg(tv_07, 8);

		LinearLayout tv_13 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_date);
		tv_13.setOnClickListener(this);
		setViewbg(tv_13, 23);

		LinearLayout tv_12 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_decorate);
		tv_12.setOnClickListener(this);
		setViewbg(tv_12, 24);

		LinearLayout tv_09 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_family);
		tv_09.setOnClickListener(this);
		setViewbg(tv_09, 10);

		LinearLayout tv_10 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_food);
		tv_10.setOnClickListener(this);
		setViewbg(tv_10, 9);

		LinearLayout tv_06 = (LinearLayout) findViewById(R.id.dialog_kind_enjoy_shoe);
		tv_06.setOnClickListener(this);
		setViewbg(tv_06, 7);
	}

	public interface OnDialogEnjoyListener {
		void back(int kind);
	}
	/**
	 * Only sets a background and never clears one, so with category 16 only the boy row gets
	 * bg_color and the other nine keep what the layout gives them.
	 */
	public void setViewbg(View v, int kind){
		if(kind==category){
			v.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
		}
	}

}
