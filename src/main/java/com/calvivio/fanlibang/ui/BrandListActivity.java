/*
 * Shows brands in a grid fragment, filtered by a grid of categories above it, with
 * pull-to-refresh. At startup the lists are filled from a BrandEntity saved on disk. Later loads
 * go through an in-memory cache keyed by the selected category id. A missing or expired entry
 * makes the fragment refresh, and its load callback asks the API for that category's page. A
 * page-1 reply ends the refresh and loading states, replaces the category grid, and stores the
 * entity in memory. Category 0 is also saved to disk. selectedCategoryId is shared by the grid
 * clicks, the cache lookups and the requests.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlefen.base.adapter.BaseListAdapter;
import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.storage.DataCacheManager;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.lib.widget.ultraptr.PtrClassicFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrDefaultHandler;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.BrandBean;
import com.calvivio.fanlibang.entity.BrandEntity;
import com.calvivio.fanlibang.entity.CategoryBean;
import com.calvivio.fanlibang.entity.DataCacheBean;
import com.calvivio.fanlibang.ui.fragment.BrandListFragment;

import java.util.List;

/** 品牌列表 */
public class BrandListActivity extends FlbBaseUiActivity {

  private PtrClassicFrameLayout refreshLayout;
  private GridView categoryGridView;
  private BaseListAdapter<CategoryBean> categoryAdapter;
  /**
   * Starting category, and the only one whose page-1 reply is written to the disk cache that
   * loadBrands(true) reads.
   */
  private int selectedCategoryId = 0;
  /**
   * Created lazily in loadBrands, then cleared and set to null in onDestroy, so the reply handler
   * must check it for null.
   */
  private SparseArray<DataCacheBean<BrandEntity>> dataCache;
  private BrandListFragment brandFragment;
  private AppBarLayout appBarLayout;
  /**
   * The entity shown most recently, whether it came from disk, from the memory cache or from a
   * reply.
   */
  private BrandEntity brandEntity;

  @Override protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_brand_list);

    initToolbar();
    // initToolbar must run first, because loadBrands uses categoryAdapter and brandFragment, which
    // it creates. loadBrands(true) only reads the disk cache and sends no request itself.
    setTitleFromIntent();
    loadBrands(true);
  }

  private void initToolbar() {
    setErrorAndContentViews(findViewById(R.id.brand_error),findViewById(R.id.brand_list_fl));
    createIconButton(R.drawable.ic_search, SearchActivity.class);
    refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.brand_list_refresh_layout);
    refreshLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        loadBrands(false);
      }
    });
    // Pull-to-refresh stays off until the first page-1 reply turns it on.
    refreshLayout.setEnabled(false);

    appBarLayout = (AppBarLayout) findViewById(R.id.brand_list_appbar);
    // Flattens the app bar: the view elevation is set on 5.0+, and setTargetElevation is also
    // called on every version.
    if (SdkVersion.hasLollipop_5_0()) {
      appBarLayout.setElevation(0);
    }
    appBarLayout.setTargetElevation(0);
    bindRefreshWithAppBar( appBarLayout, refreshLayout);

    // create category grid
    categoryGridView = (GridView) findViewById(R.id.brand_list_category_gv);
    categoryAdapter = new BaseListAdapter<CategoryBean>() {
      @Override public int getItemLayoutId() {
        return R.layout.item_brand_category;
      }

      @Override public void bindView(View view, int position, CategoryBean bean) {
        TextView categoryTextView = (TextView) findView(view, R.id.item_brand_category_tv);
        categoryTextView.setText(bean.getTitle());
        // Highlighting is decided by comparing ids, so the grid's colours only change after
        // notifyDataSetChanged redraws the items.
        boolean selected = (selectedCategoryId == bean.getId());
        categoryTextView.setTextColor(getResources().getColor(selected ? R.color.colorPrimary
        : R.color.text_default));
        categoryTextView.setBackgroundResource(selected ? R.drawable.shape_round__large_white_border__colorpramary
            : R.drawable.shape_round__large_white);
      }
    };
    categoryGridView.setAdapter(categoryAdapter);
    categoryGridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
      @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        CategoryBean bean = (CategoryBean) categoryAdapter.getItemData(position);
        // Tapping the category that is already selected does nothing. Otherwise the id is updated
        // before loadBrands, so the cache lookup and any request use the new category.
        if (selectedCategoryId != bean.getId()) {
          brandFragment.setTraceCode(bean.getTitle());
          selectedCategoryId = bean.getId();
          loadBrands(false);
          categoryAdapter.notifyDataSetChanged();
        }
      }
    });

    brandFragment = new BrandListFragment();
    brandFragment.enableLoadMore();
    brandFragment.enableEmptyView();
    brandFragment.useGridLayout();
    brandFragment.setAppBarLayout(appBarLayout);
    brandFragment.setLoadCallback(brandPageListener);
    brandFragment.hideDivider();
    getSupportFragmentManager().beginTransaction().replace(R.id.brand_list_fl, brandFragment).commit();

    showLoading();
  }

  @Override protected void onRetry() {
    loadBrands(false);
  }

  /**
   * pageNum and loadResult are overwritten on each loadPage call, so the shared apiCallback
   * answers for whichever page was requested most recently.
   */
  private PageListCallbacks.LoadCallback<BrandBean> brandPageListener = new PageListCallbacks.LoadCallback<BrandBean>() {
    private int pageNum;
    private PageListCallbacks.LoadResult<BrandBean> loadResult;

    @Override public void loadPage( int page, PageListCallbacks.LoadResult<BrandBean> result ) {
      pageNum = page;
      loadResult = result;
      // The category sent is whatever is selected when the request starts.
      ApiClient.getInstance().getBrandList(selectedCategoryId, page, apiCallback);
    }

    private ApiRequest.Callback<BrandEntity> apiCallback = new ApiRequest.Callback<BrandEntity>() {
      @Override public void onResponse( ApiEntity<BrandEntity> apiEntity ) {
        // Only page 1 ends the pull gesture, turns pull-to-refresh on and hides both loading
        // indicators. Later pages leave them unchanged.
        if (pageNum == 1) {
          refreshLayout.refreshComplete();
          refreshLayout.setEnabled(true);
          hideLoading();
          dismissLoadingDialog();
        }

        if (apiEntity.isOk()) {
          BrandEntity entity = apiEntity.getData();
          if (entity != null) {
            List<BrandBean> brands = entity.getList_brand();
            // The page goes to the fragment before brandEntity and the cache are updated.
            loadResult.onPageLoaded(apiEntity, brands);
            brandEntity = entity;
            if (pageNum == 1) {
              if (CollectionUtils.isEmpty(brands)) {
                brandFragment.showEmptyView(R.drawable.ic_error_cry, "当前分类品牌数据为空", false);
              }
              // Each page-1 reply replaces the category grid with the categories it carries.
              categoryAdapter.setData(entity.getList_category());
              brandFragment.setTotalCount( brandEntity.getTotal_brand_num());
              DataCacheBean<BrandEntity> dataCacheBean = new DataCacheBean<>();
              dataCacheBean.setCacheData(entity);
              // The entry is keyed by the category selected when the reply arrives; none once
              // onDestroy has dropped the map.
              if (dataCache != null) {
                dataCache.put(selectedCategoryId, dataCacheBean);
              }

              // Only category 0 is saved to disk. That saved entity is what the next onCreate
              // shows before any reply arrives.
              if (selectedCategoryId == 0) {
                DataCacheManager.cacheObject(appContext, entity);
              }
            }
          } else {
            // A reply with no data, or a failed reply, still reports the page with a null list, so
            // the fragment can finish its load.
            loadResult.onPageLoaded(apiEntity, null);
          }
        } else {
          loadResult.onPageLoaded(apiEntity, null);
        }
      }
    };
  };

  /**
   * true reads the disk cache for the first screen. false serves the selected category from the
   * memory cache, or refreshes the fragment when no fresh entry exists.
   */
  private void loadBrands( boolean getFromCache ) {
    if (dataCache == null) {
      dataCache = new SparseArray<>();
    }
    if (getFromCache) {
      brandEntity = DataCacheManager.getCacheObject(appContext, BrandEntity.class);
      if (brandEntity != null) {
        categoryAdapter.setData(brandEntity.getList_category());
        brandFragment.setTotalCount( brandEntity.getTotal_brand_num());
        brandFragment.setData(brandEntity.getList_brand());
      }
    } else {
      // SparseArray.get returns null when no entry exists for this id.
      DataCacheBean<BrandEntity> dataCacheBean = dataCache.get(selectedCategoryId);
      // A missing or expired entry is dropped and fetched again; a fresh one is shown from memory.
      if (dataCacheBean == null || dataCacheBean.isInvalid()) {
        dataCache.remove(selectedCategoryId);
        brandFragment.refresh(false);
        showLoading2();
      } else {
        brandEntity = dataCacheBean.getCacheData();
        brandFragment.setTotalCount( brandEntity.getTotal_brand_num());
        brandFragment.setData(brandEntity.getList_brand());
        // No request is made on this path, so a pull gesture that called this method is ended
        // here.
        refreshLayout.refreshComplete();
      }
    }
  }

  /**
   * Releases the per-category cache. A reply that arrives afterwards skips the memory cache
   * because of the null check.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (dataCache != null) {
      dataCache.clear();
    }
    dataCache = null;
  }
}
