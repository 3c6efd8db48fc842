/*
 * Keeps the rows in items, which outlive the view, and shows them through one adapter whose layout
 * manager is linear or a grid, depending on columns. All loading goes through loadPage. It hands a
 * page number to the LoadCallback and tags the request with a generation number, so only the
 * newest reply reaches showPage. showPage replaces the rows for the start page and appends them
 * for any other page. A load asked for before the view or callback exists is parked in pendingPage
 * and replayed by onCreateView. Setters flip flags that applyConfig pushes onto the views once
 * they exist.
 */
package com.calvivio.fanlibang.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.base.entity.ApiEntity;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of rows in a RecyclerView, one a line or a grid: its pages come through its LoadCallback (the first on
 * its own when the view is made, the next ones at the end of the list when load-more is on), with a header of the
 * total, an empty view and a back-to-top button. Subclasses give the rows.
 */
public abstract class PageListFragment<T> extends Fragment {

    /**
     * Kept across onDestroyView, so a recreated view shows the old rows without reloading them.
     */
    protected final List<T> items = new ArrayList<>();
    /** 1 for a list, 2 for a grid. */
    protected int columns = 1;
    private PageListCallbacks.LoadCallback<T> loadCallback;
    private PageListCallbacks.ScrollListener scrollListener;
    private AppBarLayout appBar;
    private String traceCode;
    /**
     * page is the last page shown and pendingPage is a page asked for too early (0 means none).
     * generation counts requests so that stale replies can be told apart.
     */
    private int total, startPage = 1, page, pendingPage, generation;
    /**
     * loading blocks a second load-more while one request is out. lastPage is set when a page
     * comes back empty and stops load-more until a page with rows, setData or a new start page
     * arrives.
     */
    private boolean loading, lastPage, loadMore, emptyViewEnabled, retry, divider, backTop = true, headers = true, subPage;

    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration dividerDecoration;
    private TextView totalText, emptyText;
    private ImageView emptyImage;
    private View emptyView, topButton;

    protected abstract int getItemLayoutId();

    protected abstract void bindItem(View view, T item);

    protected abstract void onItemClick(T item);

    protected abstract String getTotalText(int total);

    /**
     * Binds each row from items by position and attaches a new click listener on every bind. The
     * listener therefore always holds the item that view currently shows.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is ignored and a bare ViewHolder is
            // enough.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getItemLayoutId(), parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final T item = items.get(position);
            bindItem(holder.itemView, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.page_list_rv);
        recyclerView.setAdapter(adapter);
        totalText = (TextView) view.findViewById(R.id.page_list_total_tv);
        emptyView = view.findViewById(R.id.page_list_empty_ll);
        emptyImage = (ImageView) view.findViewById(R.id.page_list_empty_iv);
        emptyText = (TextView) view.findViewById(R.id.page_list_empty_tv);
        topButton = view.findViewById(R.id.page_list_top_iv);
        setupLayout();
        bindEvents();
        applyConfig();
        // The first page loads with the view, unless the rows are kept from an earlier view.
        if (pendingPage > 0 || items.isEmpty()) {
            // For example, if loadPage(3) was called before the view existed, pendingPage is 3, so
            // page 3 loads here instead of startPage.
            loadPage(pendingPage > 0 ? pendingPage : startPage);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only recyclerView and emptyView are cleared. Every other view field is reached only
        // behind a check on one of them, so a later loadPage parks its page instead of touching a
        // list that is gone.
        recyclerView = null;
        emptyView = null;
    }

    // ---------------------------------- Setup ----------------------------------

    public void setLoadCallback(PageListCallbacks.LoadCallback<T> loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setScrollListener(PageListCallbacks.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** Back to top also expands this app bar. */
    public void setAppBarLayout(AppBarLayout appBar) {
        this.appBar = appBar;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /** Loads the next page when the list is scrolled to its end. */
    public void enableLoadMore() {
        loadMore = true;
    }

    /** An empty first page shows the empty view. */
    public void enableEmptyView() {
        emptyViewEnabled = true;
    }

    /** A failed first page offers a retry. */
    public void enableRefresh() {
        retry = true;
    }

    /** The page holding the list shows its errors itself. */
    public void setSubPage() {
        subPage = true;
    }

    public void showDivider() {
        divider = true;
        applyConfig();
    }

    public void hideDivider() {
        divider = false;
        applyConfig();
    }

    public void enableBackTop() {
        backTop = true;
    }

    public void disableTopImage() {
        backTop = false;
        applyConfig();
    }

    public void disableHeaders() {
        headers = false;
        applyConfig();
    }

    /** Sets the list or grid layout manager, for the mode. */
    public void setupLayout() {
        // Before the view exists, this does nothing. onCreateView calls it again, so a columns
        // change made early still takes effect.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(columns == 1 ? new LinearLayoutManager(getActivity())
                    : new GridLayoutManager(getActivity(), columns));
            // Rebinds the rows so they are laid out again for the new column count.
            adapter.notifyDataSetChanged();
        }
    }

    /** Back to top, and the scroll: the next page at the end of the list, the back-to-top button past a screen. */
    public void bindEvents() {
        if (recyclerView == null) {
            return;
        }
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int first = getFirstVisiblePosition();
                // The cast holds in both modes because GridLayoutManager extends
                // LinearLayoutManager.
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                // The button shows once more rows lie above the screen than are on it. With rows
                // 12 to 18 visible, 18 - 12 = 6 < 12, so it appears. With rows 3 to 9 visible, 6
                // is not less than 3, so it stays hidden.
                topButton.setVisibility(backTop && first > 0 && last - first < first ? View.VISIBLE : View.GONE);
                // Asks for the next page when the last visible row is one of the final two. With
                // 20 rows, reaching position 18 loads page + 1. The loading flag stops repeats
                // while that request is out. An empty list never pages this way; its first page
                // comes from onCreateView or refresh.
                if (loadMore && !loading && !lastPage && !items.isEmpty() && last >= items.size() - 2) {
                    loadPage(page + 1);
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled(view, dy);
                }
            }
        });
    }

    /** Shows the settings on the views. */
    public void applyConfig() {
        if (recyclerView == null) {
            return;
        }
        // The header stays hidden while total is 0, so it appears only after setTotalCount gives a
        // positive count.
        totalText.setVisibility(headers && total > 0 ? View.VISIBLE : View.GONE);
        totalText.setText(getTotalText(total));
        // The decoration is kept in a field so that repeated calls add it only once and can later
        // remove that exact one.
        if (divider && dividerDecoration == null) {
            dividerDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerDecoration);
        } else if (!divider && dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
        if (!backTop) {
            topButton.setVisibility(View.GONE);
        }
    }

    // ---------------------------------- Data ----------------------------------

    public void setTraceCode(String traceCode) {
        this.traceCode = traceCode;
    }

    protected String getTraceCode() {
        return traceCode;
    }

    public void setTotalCount(int total) {
        this.total = total;
        applyConfig();
    }

    /** Shows these rows as the first page, e.g. from a cache. */
    public void setData(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // page is reset to startPage so the next load-more asks for startPage + 1. lastPage is
        // cleared so that paging can resume.
        page = startPage;
        lastPage = false;
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return items.size();
    }

    public void loadFirstPage() {
        loadPage(startPage);
    }

    /**
     * Asks the LoadCallback for the page; before the view is made, the page is loaded with it. A later load makes
     * the replies of earlier ones stale.
     */
    public void loadPage(final int pageNo) {
        // Only the latest early request survives here, and nothing replays it except onCreateView.
        if (recyclerView == null || loadCallback == null) {
            pendingPage = pageNo;
            return;
        }
        pendingPage = 0;
        loading = true;
        // Each call raises generation, and a reply whose loadNo no longer matches is dropped. For
        // example, a refresh (loadNo 6) during a pending page 4 (loadNo 5) wins, and only that
        // newest reply clears loading.
        final int loadNo = ++generation;
        loadCallback.loadPage(pageNo, new PageListCallbacks.LoadResult<T>() {
            @Override
            public void onPageLoaded(ApiEntity<?> result, List<T> list) {
                if (loadNo == generation) {
                    loading = false;
                    showPage(pageNo, result, list);
                }
            }
        });
    }

    private void showPage(int pageNo, ApiEntity<?> result, List<T> list) {
        // A null list means the load failed. The rows already shown stay, and the error view
        // appears only when there are no rows and setSubPage was not called.
        if (list == null) {
            if (items.isEmpty() && !subPage) {
                showEmptyView(R.drawable.ic_error_wifi, result.toString(), retry);
            }
            return;
        }
        // The start page replaces the rows, which is how refresh(false) keeps the old rows visible
        // until the new ones arrive. Any other page is appended.
        if (pageNo == startPage) {
            items.clear();
        }
        items.addAll(list);
        page = pageNo;
        // An empty page ends load-more, and a page with rows clears lastPage again.
        lastPage = list.isEmpty();
        adapter.notifyDataSetChanged();
        // emptyView is null once the view is gone. In that case the rows are still stored, but no
        // empty state is drawn.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            if (items.isEmpty() && emptyViewEnabled) {
                showEmptyView(R.drawable.ic_error_empty, "暂无数据", false);
            }
        }
    }

    /**
     * Reloads from the first page.
     *
     * @param clear whether the rows shown go at once, rather than when the first page arrives
     */
    public void refresh(boolean clear) {
        if (clear) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        loadPage(startPage);
    }

    public void showEmptyView(int iconResId, String message, final boolean retry) {
        if (emptyView == null) {
            return;
        }
        emptyImage.setImageResource(iconResId);
        // With retry, the message gets a second line asking the user to tap again. A tap then
        // hides the view and reloads from a cleared list. Without retry, the click listener is
        // removed.
        emptyText.setText(retry ? message + "\n点击重试" : message);
        emptyView.setOnClickListener(!retry ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                refresh(true);
            }
        });
        emptyView.setVisibility(View.VISIBLE);
    }

    // ---------------------------------- Position and mode ----------------------------------

    public void scrollToTop(boolean smooth) {
        if (recyclerView != null) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
        if (appBar != null) {
            appBar.setExpanded(true);
        }
    }

    public int getFirstVisiblePosition() {
        // Returns 0 when there is no view.
        return recyclerView == null ? 0
                : ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getTopOffset() {
        return recyclerView == null ? 0 : recyclerView.getPaddingTop();
    }

    /**
     * Only columns == 1 counts as linear, and any other count is reported as a grid.
     */
    public PageListCallbacks.ListMode getListMode() {
        return columns == 1 ? PageListCallbacks.ListMode.linear_verical : PageListCallbacks.ListMode.grid_verical;
    }

    /** One row a line. */
    public void setListMode() {
        columns = 1;
        setupLayout();
    }

    public void toggleListMode() {
        // Flips between 1 and 2 columns. Any value other than 1 becomes 1.
        columns = columns == 1 ? 2 : 1;
        setupLayout();
    }
}
