/*
 * Lists upcoming products in a paged fragment, with a header showing when the sale starts.
 * Pull-to-refresh is turned on only when the list is scrolled back to its very top. The load
 * callback requests the list page by page, and a page-1 reply ends any pull gesture. A first empty
 * result shows an empty view and hides the header. Otherwise the total count and trace code are
 * set and the start time is shown, moved to 09:00 tomorrow if it has already passed.
 */
package com.calvivio.fanlibang.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.SdkVersion;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.widget.ultraptr.PtrClassicFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrDefaultHandler;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.fragment.ProductListFragment;
import com.calvivio.fanlibang.util.CommonUtils;
import com.calvivio.fanlibang.util.CompatLineHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FutureActivity extends FlbBaseUiActivity {

  private PtrClassicFrameLayout refreshLayout;
  private ProductListFragment productFragment;
  private TextView timeText;
  private SimpleDateFormat dateFormat;

  @Override protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_future);

    // Pattern used to show the start time in the header.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    initToolbar();
    setTitleFromIntent();

    // On 5.0+ the toolbar is flattened and given the page-title background.
    if (SdkVersion.hasLollipop_5_0()) {
      toolbar.setElevation(0);
      toolbar.setBackgroundResource(R.drawable.bg_page_title);
    }
  }

  private void initToolbar() {
    createIconButton(R.drawable.ic_search, SearchActivity.class);
    refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.future_refresh_layout);
    refreshLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        productFragment.refresh(true);
      }
    });

    timeText = (TextView) findViewById(R.id.future_time_tv);
    CompatLineHelper.compatWindBgLine(timeText);
    // Applies the same interval_default padding to all four sides.
    int padding = getResources().getDimensionPixelSize(R.dimen.interval_default);
    timeText.setPadding(padding, padding, padding, padding);

    productFragment = new ProductListFragment();
    productFragment.enableLoadMore();
    productFragment.enableEmptyView();
    productFragment.setScrollListener(scrollListener);
    productFragment.setLoadCallback(pageListener);
    productFragment.showDivider();

    // Uses the same rule as scrollListener: scrolling up to the top turns pull-to-refresh on, and
    // any other scroll turns it off.
    productFragment.setScrollListener(new PageListCallbacks.ScrollListener() {
      @Override public void onScrolled( RecyclerView recyclerView, int dy ) {
        if (dy < 0 && productFragment.getFirstVisiblePosition() == 0) {
          View firstChildView = recyclerView.getChildAt(0);
          if (productFragment.getTopOffset() <= firstChildView.getTop()) {
            refreshLayout.setEnabled(true);
          }
        } else {
          refreshLayout.setEnabled(false);
        }
      }
    });
    getSupportFragmentManager().beginTransaction().replace(R.id.future_prod_list_fl, productFragment).commit();
  }

  @Override protected void onRetry() {
    productFragment.refresh(true);
  }

  /**
   * Field initialisers run when the activity is constructed, so this listener already exists when
   * onCreate passes it to the fragment.
   */
  private PageListCallbacks.ScrollListener scrollListener = new PageListCallbacks.ScrollListener() {
    @Override public void onScrolled( RecyclerView recyclerView, int dy ) {
      // dy < 0 means scrolling toward the top. Pull is turned on only when item 0 is visible and
      // its top has reached the top offset. For example, dy = -12 with offset 0 and child top 0
      // turns it on, and dy = 5 turns it off. Scrolling up with item 0 still partly hidden leaves
      // the state unchanged.
      if (dy < 0 && productFragment.getFirstVisiblePosition() == 0) {
        View firstChildView = recyclerView.getChildAt(0);
        if (productFragment.getTopOffset() <= firstChildView.getTop()) {
          refreshLayout.setEnabled(true);
        }
      } else {
        refreshLayout.setEnabled(false);
      }
    }
  };

  private PageListCallbacks.LoadCallback<ProductBean> pageListener = new PageListCallbacks.LoadCallback<ProductBean>() {
    @Override public void loadPage( final int page, final PageListCallbacks.LoadResult<ProductBean> loadResult ) {
      ApiClient.getInstance().getFutureProductList(page, new ApiRequest.Callback<ProductListEntity>() {
        @Override public void onResponse( ApiEntity<ProductListEntity> apiEntity ) {
          // Only the first page ends the pull gesture and turns pull-to-refresh back on.
          if (page == 1) {
            refreshLayout.refreshComplete();
            refreshLayout.setEnabled(true);
          }
          // The data is read only when the helper returns true.
          if (CommonUtils.handleProductListResult(apiEntity, loadResult)) {
            ProductListEntity entity = apiEntity.getData();
            // The empty view appears only if this page is empty and the fragment holds no items.
            // An empty later page keeps the products already shown.
            if (CollectionUtils.isEmpty(entity.getList_product()) && 0 == productFragment.getItemCount()) {
              productFragment.showEmptyView(R.drawable.ic_future_empty, "每天16:00更新预告商品", false);
              timeText.setVisibility(View.GONE);
            } else {
              // A successful reply that is not empty always sets the total count, the trace code
              // and the time text.
              timeText.setVisibility(View.VISIBLE); // shown again after an empty list hid it
              productFragment.setTotalCount( entity.getTotal_prod_num());
              productFragment.setTraceCode(entity.getTrace_code());
              // The API time is multiplied by 1000 with a long factor, so the product is a long
              // count of milliseconds. For example, 1,700 seconds becomes 1,700,000 ms.
              long startMillis = entity.getStart_time() * 1000L;
              // start time already passed: show 9:00 of the next day
              if (startMillis < System.currentTimeMillis()) {
                // Builds today at 09:00:00.000 and then adds a day. The default lenient Calendar
                // rolls day of year over into the next year. So a start time that is already past
                // shows 09:00 tomorrow, even when it is only 08:00 now.
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                startMillis = calendar.getTimeInMillis();
              }
              Logger.d("startTime : " + startMillis);
              // Formats the chosen moment with the yyyy-MM-dd HH:mm pattern.
              timeText.setText("开抢时间：" + dateFormat.format(new Date(startMillis)));
            }
          }
        }
      });

    }
  };
}
