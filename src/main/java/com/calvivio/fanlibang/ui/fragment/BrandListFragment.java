/*
 * Fills PageListFragment's rows with each brand's poster, title and discount, and opens
 * BrandDetailActivity for a tapped brand. It words the total header as a brand count. Paging and
 * loading stay in the base class.
 */
package com.calvivio.fanlibang.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.base.image.ImageLoader;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.entity.BrandBean;
import com.calvivio.fanlibang.ui.BrandDetailActivity;

/**
 * A paged list of brand sales; a tapped brand opens its page.
 */
public class BrandListFragment extends PageListFragment<BrandBean> {

    /**
     * Switches to a two-column grid. setupLayout does nothing before the view exists, and
     * onCreateView applies columns when it runs.
     */
    public void useGridLayout() {
        columns = 2;
        setupLayout();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_brand;
    }

    @Override
    protected void bindItem(View view, BrandBean brand) {
        ImageLoader.displayImage((ImageView) view.findViewById(R.id.item_brand_image_iv), brand.getImage());
        ((TextView) view.findViewById(R.id.item_brand_title_tv)).setText(brand.getTitle());
        ((TextView) view.findViewById(R.id.item_brand_discount_tv)).setText(brand.getDiscount());
    }

    @Override
    protected void onItemClick(BrandBean brand) {
        BrandDetailActivity.showPage((FlbBaseActivity) getActivity(), brand);
    }

    @Override
    protected String getTotalText(int total) {
        // For a total of 12, this gives 共12个品牌.
        return "共" + total + "个品牌";
    }
}
