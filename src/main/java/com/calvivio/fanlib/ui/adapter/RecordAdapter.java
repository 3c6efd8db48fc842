/*
 * Shared base for the record lists (rebates, jifenbao, exchanges, invites). Subclasses only turn a
 * model into an array of strings, which getView writes into item_record's TextViews in FIELDS
 * order. setListViewHeightBasedOnChildren runs every row through getView to measure it and fixes
 * the ListView height to the total, so the whole list fits inside a scrolling page.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 记录列表 Adapter（返利、集分宝、兑换、邀请）：每行 item_record，依次填说明、数额、时间、状态
 */
public abstract class RecordAdapter<T> extends BaseAdapter {
	/**
	 * Column order for row(): title, amount, time, status. A row() result longer than four entries
	 * would index past this array and throw.
	 */
	private static final int[] FIELDS = { R.id.item_record_title, R.id.item_record_amount, R.id.item_record_time,
			R.id.item_record_status };
	private Context context;
	private List<T> mList;

	public RecordAdapter(Context context, List<T> mList) {
		this.context = context;
		this.mList = mList;
	}

	/** 一行的文字，按 FIELDS 的顺序 */
	protected abstract String[] row(T model);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = View.inflate(context, R.layout.item_record, null);
		}
		String[] row = row(getItem(position));
		// Loops over the returned texts, so a shorter array leaves the later fields as they were.
		for (int i = 0; i < row.length; i++) {
			((TextView) v.findViewById(FIELDS[i])).setText(row[i]);
		}
		return v;
	}

	/**
	 * 列表放在可滚动的页面里，按各行的高度撑开
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Each row is inflated fresh (a null convertView) and measured at most the list's current
		// width with an unbounded height, so wrapped text counts. This only gives wrapped heights
		// once the list has a width.
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			View item = getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 60 px with a 2 px divider give 180 + 2 * 2
		// = 184. An empty list gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, getCount() - 1);
		listView.setLayoutParams(params);
	}
}
