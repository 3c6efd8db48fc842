/*
 * Fills each product row of the paged list that PageListFragment runs, and opens a product when
 * its row is tapped. Both the time row and the jump page use isFuture, which compares the
 * product's start_time (in seconds) with now. The column count sets the row shape: one column
 * gives a horizontal row with a 100 dp image, any other count gives a vertical card with a
 * full-width image. The two flags are meant to be set before rows are bound.
 */
package com.calvivio.fanlibang.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.lib.analytics.EventTracker;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.ui.JumpWebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A paged list of products, a grid unless set to a list; a tapped product opens its jump page with the list's trace
 * code. A product yet to go on sale shows its start time.
 */
public class ProductListFragment extends PageListFragment<ProductBean> {

    /**
     * timeBar starts on and trace starts off; they change only through disableTimeBar and
     * enableTrace, and nothing turns either back.
     */
    private boolean timeBar = true, trace;

    public ProductListFragment() {
        // The default is a two-column grid; setting columns to 1 makes bindItem switch to the list
        // row shape.
        columns = 2;
    }

    /** Rows show no sale start time. */
    public void disableTimeBar() {
        timeBar = false;
    }

    /** Taps are reported with the trace code. */
    public void enableTrace() {
        trace = true;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_product;
    }

    @Override
    protected void bindItem(View view, ProductBean product) {
        ((LinearLayout) view).setOrientation(columns == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ImageView image = (ImageView) view.findViewById(R.id.item_prod_image_iv);
        image.getLayoutParams().width = columns == 1 ? DensityUtils.dip2px(view.getContext(), 100) : ViewGroup.LayoutParams.MATCH_PARENT;
        ImageLoader.displayImage(image, product.getImage());
        ((TextView) view.findViewById(R.id.item_prod_title_tv)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.item_prod_price_tv)).setText("￥" + product.getPrice_real());
        ((TextView) view.findViewById(R.id.item_prod_fanli_tv)).setText("返" + product.getFanli());
        TextView timeText = (TextView) view.findViewById(R.id.item_prod_time_tv);
        // The time row shows only when timeBar is on and the start is still ahead; the text below
        // is set either way, so a hidden row still carries it.
        timeText.setVisibility(timeBar && isFuture(product) ? View.VISIBLE : View.GONE);
        // start_time is in seconds and Date takes milliseconds, e.g. 90 s becomes 90000 ms;
        // multiplying by 1000L keeps the product in long arithmetic.
        timeText.setText("开抢：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(product.getStart_time() * 1000L)));
    }

    @Override
    protected void onItemClick(ProductBean product) {
        // The click event is sent only after enableTrace, but the jump page gets the trace code
        // either way.
        if (trace) {
            EventTracker.onEvent(getActivity(), "product_click", "trace_code", getTraceCode());
        }
        JumpWebActivity.showPageWithProd((FlbBaseActivity) getActivity(), product.getNum_iid(), product.getBiz_type(),
                getTraceCode(), isFuture(product));
    }

    @Override
    protected String getTotalText(int total) {
        return "共" + total + "件商品";
    }

    private static boolean isFuture(ProductBean product) {
        // A start_time of 0, or any past time, counts as already on sale.
        return product.getStart_time() * 1000L > System.currentTimeMillis();
    }
}
