/*
 * Contracts between a paged list and whatever supplies its data. The list calls loadPage with a
 * page number, and the supplier answers through onPageLoaded, possibly later from a network
 * callback.
 */
package com.calvivio.fanlibang;

import android.support.v7.widget.RecyclerView;

import com.ixlefen.base.entity.ApiEntity;

import java.util.List;

/**
 * How a paged list gets its pages: the list asks its LoadCallback for a page and hears the rows in the LoadResult.
 */
public class PageListCallbacks {

    /**
     * A list shows one row a line, or a grid.
     */
    public enum ListMode {
        linear_verical, grid_verical
    }

    public interface LoadCallback<T> {
        /**
         * Fetches the page (from the list's start page on) and hands its rows to the result.
         */
        void loadPage(int page, LoadResult<T> result);
    }

    public interface LoadResult<T> {
        /**
         * @param list the page's rows (empty past the last page), or null when the page failed
         */
        void onPageLoaded(ApiEntity<?> result, List<T> list);
    }

    public interface ScrollListener {
        /**
         * dy is the vertical scroll change passed on from the RecyclerView.
         */
        void onScrolled(RecyclerView recyclerView, int dy);
    }
}
