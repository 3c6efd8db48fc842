/*
 * Vertical container that adds a header bar above and a footer bar below its single content child,
 * both placed just outside its bounds by negative margins. Touches are watched in
 * onInterceptTouchEvent; once a drag past the touch slop starts at the content's top or bottom,
 * the container takes the gesture and scrolls itself by half the drag to reveal a bar. A release
 * that has moved at least one bar height calls the matching listener and holds the bar visible. No
 * new pull starts until onHeaderRefreshComplete or onFooterRefreshComplete scrolls back and resets
 * the text.
 */
package com.calvivio.fanlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：里面的列表（GridView、ListView 或 ScrollView）在顶部时下拉出头部，在底部时上拉出底部，
 * 拉过头部的高度松手即通知监听
 */
public class PullToRefreshView extends LinearLayout {
	private TextView mHeader, mFooter;
	/**
	 * The bar height is 50 dp in pixels; it is both the bar's size and the pull distance needed to
	 * trigger.
	 */
	private int mBarHeight, mTouchSlop;
	private float mDownY;
	private int mMode;// 1 下拉头部，-1 上拉底部，0 未拉动
	/**
	 * While true, pullMode refuses to start a pull, so a second refresh cannot begin before the
	 * first completes.
	 */
	private boolean mRefreshing;
	/**
	 * Once set, it is appended to every header text until replaced.
	 */
	private CharSequence mLabel;// 最近更新
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// At density 3 this is 150 px.
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = newBar();
		mFooter = newBar();
	}

	private TextView newBar() {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 头部在上方界外，底部在下方界外
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		// A negative top margin pulls the header above the visible area, so it shows only when the
		// view scrolls down.
		params.topMargin = -mBarHeight;
		// The header goes in at index 0, so the content from the layout file becomes child 1 and
		// the footer the last child; pullMode relies on this order.
		addView(mHeader, 0, params);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		params.bottomMargin = -mBarHeight;
		addView(mFooter, params);
		// Sets the initial texts; without it the bars would be blank until the first move.
		showState(0);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	/**
	 * 刷新完毕，头部显示最近更新
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Stored before reset so the reset header already shows the new time.
		mLabel = lastUpdated;
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	private void reset() {
		mRefreshing = false;
		scrollTo(0, 0);
		showState(0);
	}

	/**
	 * 0 拉动中，1 可松手，2 刷新中
	 */
	private void showState(int state) {
		// Indexed by state, so only 0, 1 and 2 are valid.
		String[] header = { "下拉刷新", "松开刷新", "正在刷新..." };
		String[] footer = { "上拉加载更多", "松开加载", "正在加载..." };
		mHeader.setText(header[state] + (mLabel == null ? "" : "\n最近更新：" + mLabel));
		mFooter.setText(footer[state]);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Every gesture starts undecided; the start point is kept as a raw screen Y so it still
		// holds after this view scrolls.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getRawY();
			mMode = 0;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && mMode == 0) {
			mMode = pullMode(e.getRawY() - mDownY);
		}
		// Returning true steals the rest of the gesture from the content, so the content stops
		// scrolling once a pull is recognised.
		return mMode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Computed before ACTION_DOWN resets mDownY; on a down event it is simply not used.
		float dy = e.getRawY() - mDownY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getRawY();
			mMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A mode can also be decided here when the content did not take the gesture and events
			// come straight to this view.
			if (mMode == 0) {
				mMode = pullMode(dy);
			}
			if (mMode == 0) {
				break;
			}
			// 拉动距离的一半，只朝拉动的方向
			int offset = (int) (mMode == 1 ? Math.max(0, dy) : Math.min(0, dy)) / 2;
			// A negative scroll moves the content down and reveals the header; a positive one
			// moves it up and reveals the footer.
			scrollTo(0, -offset);
			// With a 150 px bar a 120 px drag gives an offset of 60, so releasing only resets; a
			// 300 px drag gives 150 and a release triggers the refresh.
			boolean enough = Math.abs(offset) >= mBarHeight;
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				showState(enough ? 1 : 0);
			} else if (enough && e.getAction() == MotionEvent.ACTION_UP) {
				// An up event below the threshold and any cancel fall to reset, which scrolls back
				// with no callback.
				refresh();
			} else {
				reset();
			}
			break;
		}
		// Always consumes, so later events of the gesture keep coming here.
		return true;
	}

	/**
	 * Keeps the bar fully visible while the refresh runs; the listener is never null here because
	 * pullMode sets a mode only when its listener is set.
	 */
	private void refresh() {
		mRefreshing = true;
		showState(2);
		scrollTo(0, mMode == 1 ? -mBarHeight : mBarHeight);
		if (mMode == 1) {
			mHeaderListener.onHeaderRefresh(this);
		} else {
			mFooterListener.onFooterRefresh(this);
		}
		// Cleared so events still arriving in this gesture do not act again; mRefreshing now
		// blocks new pulls.
		mMode = 0;
	}

	/**
	 * 按拉动方向和列表位置决定拉头部还是底部
	 */
	private int pullMode(float dy) {
		if (mRefreshing) {
			return 0;
		}
		// Child 1 is the content only when both bars and one content child are present; otherwise
		// there is no content to check and the edge test passes.
		View content = getChildCount() > 2 ? getChildAt(1) : null;
		// Downward drags beyond the slop pull the header, upward drags pull the footer, and each
		// needs its listener and the content at that edge.
		if (dy > mTouchSlop && mHeaderListener != null && atEdge(content, true)) {
			return 1;
		}
		if (dy < -mTouchSlop && mFooterListener != null && atEdge(content, false)) {
			return -1;
		}
		return 0;
	}

	/**
	 * An empty list, a view of another type and a missing content view all count as being at the
	 * edge.
	 */
	private static boolean atEdge(View content, boolean top) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			if (top) {
				// The first item must be at position 0 and fully shown below the top padding; a
				// partly scrolled first row does not count.
				return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
			}
			// The last item must be the final adapter item and end above the bottom padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			// A ScrollView with no child counts as at the bottom.
			return top ? content.getScrollY() == 0
					: child == null || content.getScrollY() + content.getHeight() >= child.getHeight();
		}
		return true;
	}
}
