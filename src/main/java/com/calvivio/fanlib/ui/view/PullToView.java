/*
 * Same pull-to-refresh container as PullToRefreshView, with listener types that receive a
 * PullToView. Each setter wraps the caller's listener in a base listener, so all touch and refresh
 * logic stays in the base class.
 */
package com.calvivio.fanlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 PullToRefreshView 相同的下拉刷新、上拉加载容器，监听里带的是 PullToView
 */
public class PullToView extends PullToRefreshView {

	/**
	 * A separate type from the base class's interface of the same simple name.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToView view);
	}

	public PullToView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads rather than overrides the base setter, since the parameter type differs; both
	 * setters stay callable and the last call wins.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Hands the outer instance on, so the caller gets this PullToView rather than the
				// base type.
				listener.onHeaderRefresh(PullToView.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		super.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				listener.onFooterRefresh(PullToView.this);
			}
		});
	}
}
