/*
 * Runs a brand sale page: a collapsing app bar with the brand poster, icon, name and discount
 * above a paged product list in ProductListFragment. It opens either with a full BrandBean or with
 * only a brand id and optional num_iid. In the id case the header stays hidden until a product
 * response supplies brand_info. The fragment asks pageCallback for each page, which calls
 * ApiClient and hands results back, and also ends refresh and loading states when isSuccess holds.
 * As the app bar collapses, offsetListener fades the toolbar to white, shows the title and swaps
 * the back icon, and it allows pull-to-refresh only when the bar is fully expanded.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.base.net.ApiCallbacks;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.lib.widget.CircleImageView;
import com.ixlefen.lib.widget.ultraptr.PtrClassicFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrDefaultHandler;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.entity.BrandBean;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.fragment.ProductListFragment;
import com.calvivio.fanlibang.util.CommonUtils;
import com.calvivio.fanlibang.util.CompatLineHelper;

public class BrandDetailActivity extends FlbBaseUiActivity {

    private View detailToolbar;
    private View appbarImageView;
    private PtrClassicFrameLayout refreshLayout;
    private ImageView modeSwitchIv;
    private ImageView brandImage;
    private CircleImageView brandIcon;
    private TextView nameTv;
    private TextView discountTv;
    private LinearLayout appbarImageLayout;
    private TextView pageLabelTv;
    private ImageView backIv;
    private ProductListFragment listFragment;
    private AppBarLayout appBarLayout;
    /**
     * This becomes true only once the poster loads; until then offsetListener leaves the back icon
     * alone.
     */
    private boolean titleShown = false;
    /**
     * loadPage overwrites pageNum and pageCallbackRef before each request, and productListCallback
     * reads them when a response arrives. A response is therefore handled with whatever page and
     * callback were stored last.
     */
    private PageListCallbacks.LoadCallback<ProductBean> pageCallback = new PageListCallbacks.LoadCallback<ProductBean>() {

        private PageListCallbacks.LoadResult<ProductBean> pageCallbackRef;
        private int pageNum;

        private ApiCallbacks.ApiCallback<ProductListEntity> productListCallback = new ApiCallbacks.ApiCallback<ProductListEntity>() {
            @Override
            public void onResult(ApiEntity<ProductListEntity> result) {
                // When isSuccess(pageNum) holds, the refresh spinner stops, pull-to-refresh is
                // re-enabled, and both loading indicators are cleared.
                if (isSuccess(pageNum)) {
                    refreshLayout.refreshComplete();
                    refreshLayout.setEnabled(true);
                    dismissLoadingDialog();
                    hideLoading();
                }
                // Only when handleProductListResult returns true is the data read for the total
                // count, trace code and brand info; otherwise handleApiError gets the page number
                // and result.
                if (CommonUtils.handleProductListResult(result, pageCallbackRef)) {
                    ProductListEntity bean = result.getData();
                    listFragment.setTotalCount(bean.getTotal_prod_num());
                    listFragment.setTraceCode(bean.getTrace_code());
                    // The header is filled, or filled again, from brand_info when no brand exists
                    // yet or the given one has no category name. initToolbar reruns on each
                    // response while that still holds.
                    if (brand == null || TextUtils.isEmpty(brand.getCategory_name())) {
                        brand = bean.getBrand_info();
                        initToolbar();
                    }
                    // An empty product list on an isSuccess page replaces the content with an
                    // error view saying the brand has no products.
                    if (isSuccess(pageNum) && CollectionUtils.isEmpty(bean.getList_product())) {
                        showError(R.drawable.ic_error_cry, "当前品牌商品为空", false);
                    }
                } else {
                    handleApiError(pageNum, result);
                }
            }
        };

        @Override
        public void loadPage(int page, PageListCallbacks.LoadResult<ProductBean> callback) {
            pageNum = page;
            pageCallbackRef = callback;
            ApiClient.getInstance().getBrandProductList(brandId, numIid, page, productListCallback);
        }
    };

    /**
     * Half the window width, set in initViews; offsetListener divides by it to get the collapse
     * fraction.
     */
    private int headerImageHeight;

    /**
     * brandId comes from the BrandBean or the "id" extra. numIid is read only on the id path and
     * stays null when a BrandBean was passed.
     */
    private String brandId;
    private String numIid;
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Pull-to-refresh is allowed only at offset 0, meaning fully expanded.
            refreshLayout.setEnabled(verticalOffset == 0);
            // verticalOffset is zero or negative, so ratio is the collapsed fraction. Below 0.85
            // the fade is quadratic, then linear times 1.1. Example: height 540 and offset -270
            // give ratio 0.5, realOffset 0.25 and alpha 63; ratio 0.9 gives 0.99 and alpha 252.
            // From about 0.909 on, realOffset reaches 1, alpha is 255, and the title-bar
            // background fix is applied.
            float ratio = Math.abs(verticalOffset) / (headerImageHeight * 1.0f);
            float realOffset;
            if (ratio < 0.85f) {
                realOffset = ratio * ratio;
            } else {
                realOffset = ratio * 1.1f;
            }
            // Fade the toolbar to white while the header scrolls away
            int alpha = (int) ((realOffset > 1 ? 1 : realOffset) * 255.0f);
            detailToolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            if (realOffset >= 1) {
                CompatLineHelper.compatTitleBg(detailToolbar);
            }
            // Past 0.8 collapsed, the title text appears; the back icon turns dark only if the
            // poster has loaded.
            pageLabelTv.setText(ratio > 0.8f ? getPageTitle() : "");
            if (titleShown) {
                backIv.setImageResource(ratio > 0.8f ? R.drawable.ic_back : R.drawable.ic_back_white);
            }
        }
    };
    private BrandBean brand;

    /**
     * This shorthand passes an empty num_iid.
     */
    public static void showPage(final FlbBaseActivity activity, final String id) {
        showPage(activity, id, "");
    }

    public static void showPage(final FlbBaseActivity activity, final String id, final String numIid) {
        final Intent intent = new Intent(activity, BrandDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("num_iid", numIid);
        activity.startActivity(intent);
    }

    /**
     * onCreate reads this BrandBean back from the "data" extra.
     */
    public static void showPage(final FlbBaseActivity activity, final BrandBean brand) {
        final Intent intent = new Intent(activity, BrandDetailActivity.class);
        intent.putExtra("data", brand);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened by id there is no "data" extra, so brand is null and brand.getId() throws.
        // The catch branch then reads "id" and "num_iid" instead.
        try {
            brand = getIntent().getParcelableExtra("data");
            brandId = brand.getId() + "";
        } catch (Exception ex) {
            brandId = getIntent().getStringExtra("id");
            numIid = getIntent().getStringExtra("num_iid");
            // An empty id shows a parameter-error toast and finishes. It returns before
            // setContentView, so no views are set up.
            if (TextUtils.isEmpty(brandId)) {
                showToast("参数错误");
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_brand_detail);

        // The base toolbar is hidden; detailToolbar from this layout serves as the title bar.
        hideToolbar();
        initViews();
        // Only the BrandBean path fills the header here; the id path waits for the first response
        // carrying brand_info.
        if (brand != null) initToolbar();
    }

    /**
     * This needs a non-null brand and the views from initViews. It resets the toolbar to
     * transparent, and offsetListener re-tints it on the next scroll.
     */
    private void initToolbar() {
        appBarLayout.setVisibility(View.VISIBLE);
        detailToolbar.setBackgroundColor(Color.TRANSPARENT);
        setTitle(getPageTitle());
        // The dark overlay, the info layout and the white back icon appear only when the poster
        // finishes loading. If it never completes, they stay hidden and titleShown stays false.
        ImageLoader.displayImage(brandImage, brand.getImage(), new ImageLoader.LoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                appbarImageView.setBackgroundColor(Color.argb(100, 0, 0, 0));
                appbarImageLayout.setVisibility(View.VISIBLE);
                backIv.setImageResource(R.drawable.ic_back_white);
                titleShown = true;
            }
        });
        ImageLoader.displayImage(brandIcon, brand.getBrand_icon());
        nameTv.setText(brand.getTitle());
        discountTv.setText(brand.getDiscount());
    }

    /**
     * @return toolbar title
     */
    private String getPageTitle() {
        // The title joins the brand title, the category name and a fixed "special sale" suffix,
        // for example title "A" and category "B" give "AB" plus the suffix.
        return brand == null ? "" : brand.getTitle() + brand.getCategory_name() + "专场";
    }

    private void initViews() {
        detailToolbar = findViewById(R.id.brand_detail_toolbar);
        CompatLineHelper.compatTitleBg(detailToolbar);
        setErrorAndContentViews(findViewById(R.id.brand_detail_error), findViewById(R.id.brand_detail_list_fl));

        pageLabelTv = (TextView) detailToolbar.findViewById(R.id.page_label_tv);
        backIv = (ImageView) detailToolbar.findViewById(R.id.page_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.brand_detail_refresh_layout);
        // Pull-to-refresh starts disabled; an isSuccess response or a fully expanded app bar
        // enables it.
        refreshLayout.setEnabled(false);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listFragment.refresh(false);
                showLoading2();
            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.brand_detail_appbar);
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        // The app bar stays hidden until initToolbar has brand data to show.
        appBarLayout.setVisibility(View.GONE);
        appbarImageView = findViewById(R.id.brand_appbar_image);
        appbarImageLayout = (LinearLayout) findViewById(R.id.brand_appbar_image_ll);
        appbarImageLayout.setVisibility(View.GONE);
        // 品牌专场 横向放一个大海报
        brandImage = (ImageView) findViewById(R.id.brand_detail_image);
        // The poster is twice as wide as it is tall, for example 540 px high on a 1080 px window.
        // The overlay gets the same height so it covers the poster exactly.
        headerImageHeight = DensityUtils.getWindowWidth(this) / 2;
        brandImage.getLayoutParams().height = headerImageHeight;
        appbarImageView.getLayoutParams().height = headerImageHeight;
        // 下面是 品牌专场 海报下 品牌icon/名称/折扣 的信息展示
        brandIcon = (CircleImageView) findViewById(R.id.brand_detail_icon);
        nameTv = (TextView) findViewById(R.id.brand_detail_name_tv);
        discountTv = (TextView) findViewById(R.id.brand_detail_discount_tv);
        // 切换显示模式的ImageView
        modeSwitchIv = (ImageView) findViewById(R.id.brand_detail_mode_switch_iv);
        modeSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling, the icon shows the mode that the next tap switches to: a linear
                // list shows the grid icon.
                listFragment.toggleListMode();
                ((ImageView) v).setImageResource(PageListCallbacks.ListMode.linear_verical == listFragment.getListMode() ? R.drawable.ic_prod_grid : R.drawable.ic_prod_single_list);
            }
        });
        CompatLineHelper.compatWindBgLine(findViewById(R.id.brand_detail_discount_ll));

        listFragment = new ProductListFragment();
        listFragment.setListMode();
        listFragment.enableLoadMore();
        listFragment.enableBackTop();
        listFragment.enableTrace();
        listFragment.setAppBarLayout(appBarLayout);
        listFragment.setLoadCallback(pageCallback);
        // All fragment settings, including the load callback and a start page of 1, are applied
        // before the commit that attaches it.
        listFragment.setStartPage(1);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.brand_detail_list_fl, listFragment)
                .commit();

        // The loading state stays until productListCallback clears it on an isSuccess response.
        showLoading();
    }

    @Override
    protected void onRetry() {
        // Retry from the error view reloads the list the same way pull-to-refresh does.
        listFragment.refresh(false);
    }

}
