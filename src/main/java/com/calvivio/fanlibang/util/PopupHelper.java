/*
 * Builds drop-down pickers as PopupWindows under an anchor view: a four-column category grid and a
 * list of the search sorts. Both go through show, which makes the window full width, focusable and
 * closable by a tap outside it. Both mark the current choice with single choice mode. A pick
 * dismisses the window first and then reports the row's position and title, so the listener always
 * sees the popup closed.
 */
package com.calvivio.fanlibang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixlefen.base.widget.OvalIndicatorTabLayout;

import java.util.List;

/**
 * Drop-down pickers: a category grid, and the search sort list.
 */
public class PopupHelper {

    public interface OnSortSelectListener {
        void onSortSelected(int sortType, String title);
    }

    /** The search sorts; the index is the sort type the server reads. */
    public static final String[] SORT_TITLES = {"默认排序", "销量优先", "价格从低到高", "价格从高到低"};

    /**
     * A grid of the category titles under the anchor, the selected one checked; a pick selects that tab.
     */
    public static PopupWindow showCategoryPopupWindow(Context context, final List<String> titles, int selected,
                                                      View anchor, final OvalIndicatorTabLayout.TabClickListener listener) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setBackgroundColor(Color.WHITE);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The activated item layout draws the checked row highlighted, which is how single choice
        // mode shows the current category.
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, titles));
        // selected is a position in titles, e.g. 0 checks the first title.
        grid.setItemChecked(selected, true);
        // The popup is created before the click listener is set, because the listener needs it in
        // order to dismiss it.
        final PopupWindow popup = show(grid, anchor);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // The grid position is also used as the tab index, so titles must be in the same
                // order as the tabs.
                listener.onTabClick(position, titles.get(position));
            }
        });
        return popup;
    }

    /**
     * The sort list under the anchor; the arrow points up while it shows. A pick tells the listener.
     */
    public static PopupWindow showSearchSortPopupWindow(Activity activity, int sortType, LinearLayout anchor,
                                                        final ImageView arrow, final OnSortSelectListener listener) {
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, SORT_TITLES));
        // sortType is both the checked row and the index into SORT_TITLES, so only 0 to 3 are
        // valid.
        list.setItemChecked(sortType, true);
        final PopupWindow popup = show(list, anchor);
        // The arrow is turned here and turned back by the dismiss listener, so every way of
        // closing (an outside tap, the back key or a pick) resets it.
        arrow.setRotation(180);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow.setRotation(0);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // The row position is the sort type, e.g. row 2 reports sort type 2 together with
                // its title.
                listener.onSortSelected(position, SORT_TITLES[position]);
            }
        });
        return popup;
    }

    private static PopupWindow show(View content, View anchor) {
        // The focusable flag lets the back key close the window, and MATCH_PARENT makes it as wide
        // as its parent under the anchor.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older systems a PopupWindow without a background ignores outside touches and the back
        // key, so one is set to make both dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
