/*
 * List adapter for FAQ pages. Each ProblemModel becomes one item_problem row showing its question
 * (name) above its answer (info). The list is held by reference, so entries the caller adds before
 * attaching the adapter are all shown.
 */
package com.calvivio.fanlib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivio.fanlib.json.model.ProblemModel;
import com.calvivio.fanlibang.R;

import java.util.List;

/**
 * 常见问题 Adapter：问题和回答
 */
public class ProblemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Not copied; the activity that builds the list owns it.
	 */
	private List<ProblemModel> mList;

	public ProblemAdapter(Context context, List<ProblemModel> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ProblemModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row is refilled below, so old text never remains.
		if (v == null) {
			v = View.inflate(context, R.layout.item_problem, null);
		}
		((TextView) v.findViewById(R.id.item_problem_name)).setText(getItem(position).name);
		((TextView) v.findViewById(R.id.item_problem_info)).setText(getItem(position).info);
		return v;
	}
}
