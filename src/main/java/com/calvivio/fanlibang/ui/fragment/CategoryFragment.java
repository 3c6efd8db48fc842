/*
 * Sets up a product list whose pages come from the taoshihui list call for the current categoryId,
 * with load-more and the empty view switched on. Every successful page also updates the total
 * count. setCategory must be called before the first load, because each request reads the id when
 * it is made.
 */
package com.calvivio.fanlibang.ui.fragment;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.net.ApiRequest;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.util.CommonUtils;

/**
 * The taoshihui products of one category, page by page.
 */
public class CategoryFragment extends ProductListFragment {

    /**
     * This is read at each request, so a page loaded after setCategory uses the new id. It stays 0
     * until it is set.
     */
    private int categoryId;

    public CategoryFragment() {
        enableLoadMore();
        enableEmptyView();
        setLoadCallback(new PageListCallbacks.LoadCallback<ProductBean>() {
            @Override
            public void loadPage(int page, final PageListCallbacks.LoadResult<ProductBean> result) {
                ApiClient.getInstance().getTaoshihuiList(categoryId, page, new ApiRequest.Callback<ProductListEntity>() {
                    @Override
                    public void onResponse(ApiEntity<ProductListEntity> entity) {
                        // handleProductListResult decides whether the reply succeeded and passes
                        // the page on to result. getData is used for the total only when it
                        // returns true.
                        if (CommonUtils.handleProductListResult(entity, result)) {
                            setTotalCount(entity.getData().getTotal_prod_num());
                        }
                    }
                });
            }
        });
    }

    public void setCategory(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The category's page is shown: a page with no products yet loads them.
     */
    public void setActive(boolean active) {
        // Only an empty list reloads. Switching back to a category that already has rows keeps
        // those rows and their scroll position.
        if (active && getItemCount() == 0) {
            refresh(true);
        }
    }
}
