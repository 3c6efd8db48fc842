/*
 * Side menu container: the left menu sits under the center page, and showLeftView toggles it by
 * showing the menu and sliding the center page right by the menu's width. Both views must be set
 * before the first toggle. A scroll controller can be stored and read back for other code.
 */
package com.calvivio.fanlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左侧菜单和中间页面：打开菜单时中间页面右移，露出左侧菜单
 */
public class SlidingMenu extends FrameLayout {
	private View mLeftView, mCenterView;
	private MyScrollController mScrollController;
	/**
	 * Open state, flipped on every showLeftView call.
	 */
	private boolean mOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 左侧菜单，占屏宽的四分之三，先隐藏
	 */
	public void setLeftView(View view) {
		mLeftView = view;
		// Index 0 keeps the menu under the center view; at 1080 px screen width it is 810 px wide.
		addView(view, 0, new LayoutParams(getResources().getDisplayMetrics().widthPixels * 3 / 4,
				LayoutParams.MATCH_PARENT));
		// Hidden until opened, so it cannot be seen or touched under the center view.
		view.setVisibility(INVISIBLE);
	}

	public void setCenterView(View view) {
		mCenterView = view;
		// Added after the menu, so it draws on top and covers the menu while closed.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 打开或关闭左侧菜单
	 */
	public void showLeftView() {
		// Toggles rather than only opening, so calling it twice returns to the start.
		mOpen = !mOpen;
		mLeftView.setVisibility(mOpen ? VISIBLE : INVISIBLE);
		// The shift equals the menu's width, so the menu is fully uncovered.
		mCenterView.setTranslationX(mOpen ? mLeftView.getLayoutParams().width : 0);
	}

	public void setScrollController(MyScrollController controller) {
		mScrollController = controller;
	}

	/**
	 * Stored only; this class never calls into the controller itself.
	 */
	public MyScrollController getScrollController() {
		return mScrollController;
	}
}
