/*
 * Holds the rows for an AdapterView and leaves the row shape to subclasses. getView inflates a
 * view from getItemLayoutId only when no recycled one is passed, and then always calls bindView,
 * so bindView must set every field it uses. setData replaces the whole list and redraws; an item's
 * id is just its position.
 */
package com.ixlefen.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: each row is inflated from getItemLayoutId and filled by
 * bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> data = new ArrayList<>();

    public abstract int getItemLayoutId();

    public abstract void bindView(View view, int position, T item);

    public void setData(List<T> data) {
        // Null becomes an empty list, so getCount never fails. The given list is kept, not copied,
        // so later changes to it appear after the next notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public Object getItemData(int position) {
        return data.get(position);
    }

    public View findView(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root, so the item layout's own layout_ attributes are not
            // applied here.
            convertView = View.inflate(parent.getContext(), getItemLayoutId(), null);
        }
        bindView(convertView, position, data.get(position));
        return convertView;
    }
}
