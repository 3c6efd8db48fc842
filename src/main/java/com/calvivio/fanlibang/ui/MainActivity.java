/*
 * Runs the home screen. It loads the home data (category list, trace code and new-product count),
 * showing a cached copy first, then builds one product-list page per category in a ViewPager and
 * keeps the tab strip, the pager and the selected category in step. Each page fetches its products
 * through a ProductListCallback. On a failed first page that callback falls back to a disk cache
 * kept for each category, and it records load times in productCaches, which onCategorySelected
 * reads to decide whether to reload. The collapsing app bar switches the compact toolbar on and
 * off, and searches from either search box fetch a jump link before a web page opens.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.http.HttpRequest;
import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.base.storage.DataCacheManager;
import com.ixlefen.base.util.BackPressHelper;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.base.widget.OvalIndicatorTabLayout;
import com.ixlefen.lib.widget.ultraptr.PtrClassicFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrDefaultHandler;
import com.umeng.update.UmengUpdateAgent;
import com.calvivio.fanlibang.FlbBaseUiActivity;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.api.AppConstants;
import com.calvivio.fanlibang.data.LocalDataStore;
import com.calvivio.fanlibang.util.CommonUtils;
import com.calvivio.fanlibang.util.CompatLineHelper;
import com.calvivio.fanlibang.util.NoticeDialogs;
import com.calvivio.fanlibang.util.PopupHelper;
import com.calvivio.fanlibang.entity.BannerBean;
import com.calvivio.fanlibang.entity.CategoryBean;
import com.calvivio.fanlibang.entity.DataCacheBean;
import com.calvivio.fanlibang.entity.HomeBannerBean;
import com.calvivio.fanlibang.entity.HomeEntity;
import com.calvivio.fanlibang.entity.JumpBean;
import com.calvivio.fanlibang.entity.NoticeImgBean;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.entity.TopicBean;
import com.calvivio.fanlibang.ui.fragment.ProductListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FlbBaseUiActivity implements View.OnClickListener {

    /**
     * Kept so that the switch button can toggle the popup and onDestroy can dismiss it.
     */
    private PopupWindow categoryPopup;

    /**
     * Maps a pager position to its fragment. ProductPagerAdapter.getItem fills it lazily, and tab
     * clicks, the mode switch, updateHomeUi and onCategorySelected read it, so positions without a
     * built page give null.
     */
    private HashMap<Integer, ProductListFragment> fragments;
    /**
     * Created lazily on the first back key press.
     */
    private BackPressHelper backHandler;

    private AppBarLayout appBar;
    private PtrClassicFrameLayout refreshView;
    private Toolbar mainToolbar;
    private RelativeLayout toolbarLayout;
    private EditText searchEdit,searchInputEdit;
    private OvalIndicatorTabLayout categoryTab;
    private ImageView inviteImg,taoshihuiImg,mallfanImg;
    private TextView newProdNumText;
    private ViewPager productViewPager;
    private View headerView,headerViewTop,searchView;
    /**
     * Keyed by category id, not by pager position, and holds only load time and flag records; the
     * product lists themselves go to DataCacheManager under productListCacheKey.
     */
    private SparseArray<DataCacheBean<ProductBean>> productCaches;
    private ProductPagerAdapter pagerAdapter;
    /**
     * A value of 0 means not yet computed. It is set on the first offset change, once the header
     * has been measured.
     */
    private int headerOffsetThreshold;
    /**
     * True when the bar has scrolled by its whole range. onKeyDown reads it after the back helper
     * consumes a key.
     */
    private boolean appBarExpanded;
    private HomeEntity homeEntity;
    /**
     * 首页Banner数据
     */
    private HomeBannerBean homeBanner;
	/**
	 * 分类信息列表
	 */
    private List<CategoryBean> categories;
    /**
     * Passed to each fragment at creation, so pages built before a newer home response keep the
     * older code.
     */
    private String traceCode;
    /**
     * 当前展示的分类索引
     */
    private int categoryId, categoryIndex;
    /**
     * Starts false. Fragments created while it is false are put in list mode, and the switch
     * button flips it along with every built fragment.
     */
    private boolean gridMode;
    /**
     * 正在请求商品购买链接
     */
    private boolean linkRequesting;

    /**
     * Lets onActivityResult tell the intro screen's result apart, so the banner and update check
     * runs after the intro returns.
     */
    private final int requestCodeIntro = 100;

    /**
     * Shared by the tab strip and the category popup. The selected page scrolls its list to the
     * top, and the page change that setCurrentItem causes then runs onCategorySelected.
     */
    private OvalIndicatorTabLayout.TabClickListener tabSelectListener = new OvalIndicatorTabLayout.TabClickListener() {

        @Override
        public void onTabClick(int position, String tabName) {
            productViewPager.setCurrentItem(position);
            ProductListFragment categoryFragment = fragments.get(position);
            if (null != categoryFragment) {
                categoryFragment.scrollToTop(true);
            }
        }
    };

    /**
     * Reacts only to the keyboard's search action and returns true for it so the action counts as
     * consumed; every other action passes through.
     */
    private TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean eaten = false;
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                startSearch(view);
                eaten = true;
            }
            return eaten;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setSwipeBackEnabled(false);
        hideToolbar();

        // When the intro is shown, the banner jump and update check are not run here but wait for
        // its result in onActivityResult.
        if (LocalDataStore.getInstance().shouldShowIntroduce()) {
            navigateForResult(AppIntroduceActivity.class, requestCodeIntro);
            overridePendingTransition(R.anim.activity_enter, 0);
        } else {
            checkBannerAndUpdate();
        }

        gridMode = false;
        categoryId = 0;
        categoryIndex = 0;

        linkRequesting = false;
        clearFragments();
        initToolbar();
        // Must exist before any page loads, because ProductListCallback writes a cache record into
        // it after each first page.
        productCaches = new SparseArray<>();
        // Passing true draws any cached home data at once, and the fresh request then replaces it.
        loadData(true);

        loadNoticeImg();
    }


    @SuppressWarnings("deprecation")
    private void initToolbar() {
        refreshView = (PtrClassicFrameLayout) findViewById(R.id.main_refresh_view);
        appBar = (AppBarLayout) findViewById(R.id.main_app_bar);
        mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
        searchEdit = (EditText) findViewById(R.id.main_toolbar_search_edt);
        findViewById(R.id.main_toolbar_usercenter_tv).setOnClickListener(this);
        findViewById(R.id.main_toolbar_signin_tv).setOnClickListener(this);
        CompatLineHelper.compatWindBgLine(findViewById(R.id.main_prod_new_numl_ll));
        categoryTab = (OvalIndicatorTabLayout) findViewById(R.id.main_prod_category_tab);
        findViewById(R.id.main_prod_category_switch_iv).setOnClickListener(this);
        newProdNumText = (TextView) findViewById(R.id.main_prod_new_num_tv);
        findViewById(R.id.main_prod_list_mode_switch_iv).setOnClickListener(this);
        findViewById(R.id.main_insite_search_iv).setOnClickListener(this);

        productViewPager = (ViewPager) findViewById(R.id.main_prod_list_fl);
        // The adapter starts with categories null, so getCount is 0 and no page is built until
        // updateHomeUi supplies the list.
        pagerAdapter = new ProductPagerAdapter(getSupportFragmentManager());
        productViewPager.setAdapter(pagerAdapter);
        headerView = findViewById(R.id.headerView);
        headerViewTop = findViewById(R.id.headerView_top1);

        initListeners();
        initSearchViews();

    }

    private void initListeners() {
        refreshView.setPtrHandler( new PtrDefaultHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh reload skips the cache, and a failed reload keeps what is
                // already shown (see loadData).
                loadData(false);
                showLoading2();
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (headerOffsetThreshold == 0) {
                    // The header height is known only after measuring, so the threshold is
                    // computed here and not in initToolbar. Example: a 300px header with 60dp =
                    // 180px gives a threshold of 120, so the compact toolbar appears once the bar
                    // has scrolled 120px.
                    headerOffsetThreshold = headerViewTop.getMeasuredHeight() - CommonUtils.dp2px(MainActivity.this, 60);
                }
                verticalOffset = Math.abs(verticalOffset);
                // The offset arrives negative, and its absolute value equals the total scroll
                // range only when the bar has scrolled as far as it can.
                appBarExpanded = Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange();
                if (verticalOffset >= headerOffsetThreshold) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                } else {
                    toolbarLayout.setVisibility(View.GONE);
                }
                // Pull-to-refresh works only at offset 0, so a downward drag while the bar is
                // partly scrolled moves the bar rather than starting a refresh.
                refreshView.setEnabled(verticalOffset == 0);

            }
        });
        categoryTab.setTabClickListener(tabSelectListener);
        productViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                categoryTab.selectTab(position);
                onCategorySelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void initSearchViews() {
        searchEdit = (EditText) findViewById(R.id.main_toolbar_search_edt);

        searchInputEdit = (EditText) findViewById(R.id.main_search_input_et);
        searchEdit.setOnEditorActionListener( searchActionListener );
        searchInputEdit.setOnEditorActionListener( searchActionListener );
        findViewById(R.id.main_search_input_ctrl_tv).setOnClickListener(this);
        int itemPadding = getResources().getDimensionPixelSize( R.dimen.interval_tiny );
        // Example: a window 1080px wide with 8px padding gives rowWidth 1072, so each block is
        // (536 − 8) / 2 = 264px tall.
        int rowWidth = DensityUtils.getWindowWidth(this)-itemPadding;
		View block2 = findViewById(R.id.main_block2_ll);
		block2.getLayoutParams().height = (rowWidth/2-itemPadding)/2;
		View block3 = findViewById(R.id.main_block3_ll);
		block3.getLayoutParams().height = (rowWidth/2-itemPadding)/2;

        findViewById( R.id.main_invite_entrance ).setOnClickListener( this );
        findViewById( R.id.main_taoshihui_entrance ).setOnClickListener( this );
        findViewById( R.id.main_mallfan_entrance ).setOnClickListener( this );
        inviteImg = (ImageView)findViewById( R.id.main_invite_img );
        taoshihuiImg = (ImageView)findViewById( R.id.main_taoshihui_img );
        mallfanImg = (ImageView)findViewById( R.id.main_mallfan_img );
        findViewById( R.id.main_signin_entrance ).setOnClickListener( this );
        findViewById( R.id.main_myfanli_entrance ).setOnClickListener( this );
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids that are not listed fall through to the default case and do
        // nothing.
        switch (v.getId()) {
            case R.id.main_search_input_ctrl_tv:
				startSearch(searchInputEdit);
                break;
            case R.id.main_toolbar_usercenter_tv:    //个人中心
                CommonUtils.checkUserLogin(this, new Intent(this, UserCenterActivity.class));
                break;
            case R.id.main_toolbar_signin_tv:    //签到
                navigateTo(UserSigninActivity.class);
                break;
            case R.id.main_prod_category_switch_iv:    //分类切换
                // A second tap on the switch closes the open popup instead of opening another.
                if (null != categoryPopup && categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    List<String> categoryTitles = categoryTab.getTabTitles();
                    // No popup opens when the tab strip returns no titles, as is the case before
                    // any tabs are populated.
                    if (null != categoryTitles) {
                        categoryPopup = PopupHelper.showCategoryPopupWindow(appContext, categoryTitles, categoryIndex, v, tabSelectListener);
                    }
                }
                break;
            case R.id.main_prod_list_mode_switch_iv:    //列表模式切换
                // Only fragments built so far are toggled here; pages built later read gridMode in
                // getItem, so the flag and the fragments stay in step.
                for (Integer key : fragments.keySet()) {
                    ProductListFragment fragment = fragments.get(key);
                    fragment.toggleListMode();
                }
                gridMode = !gridMode;
                ImageView modeSwitchIv = (ImageView) v;
                // The icon reflects the mode that is now active.
                modeSwitchIv.setImageResource(gridMode ? R.drawable.ic_prod_grid : R.drawable.ic_prod_single_list);
                break;
            case R.id.main_insite_search_iv:
                navigateTo( SearchActivity.class );
                break;
            case R.id.main_invite_entrance:
                DefaultWebViewActivity.showPage(this,"邀请好友", AppConstants.H5_HOST +"v2/invite/index");
                break;
            case R.id.main_taoshihui_entrance:
                navigateTo( TaoshihuiActivity.class );
                break;
            case R.id.main_mallfan_entrance:
                Intent intent = new Intent(this ,ShoppingFanliActivity.class);
                intent.putExtra(ShoppingFanliActivity.INDEX ,1);
                startActivity( intent );
                break;
            case R.id.main_signin_entrance:    //签到
                navigateTo(UserSigninActivity.class);
                break;
            case R.id.main_myfanli_entrance:    //我的返利
                 CommonUtils.checkUserLogin(this, new Intent(this, UserCenterActivity.class));
                break;
            default :
                break;
        }

    }

	/**
	 * An empty keyword shows a toast. A user who is not logged in is sent to login. Otherwise the
	 * keyword is exchanged for a jump link, which is tagged with a platform title and fromType 4
	 * before JumpWebActivity opens it.
	 */
	private void startSearch(TextView inputEdit) {
		String keyword = inputEdit.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			showToast("宝贝标题或关键字不能为空");
			searchInputEdit.requestFocus();
			return;
		}
        if ( !LocalDataStore.getInstance().isLoggedIn() ) {
            showToast( R.string.notice_unlogin );
            navigateTo( LoginActivity.class );
        } else {
            showLoadingDialog( "获取链接中..." );
            // Only one link request runs at a time; its response clears the flag and dismisses the
            // dialog.
            if (!linkRequesting) {
                linkRequesting = true;
                ApiClient.getInstance().getSearchJumpUrl( keyword, new HttpRequest.ResponseListener<JumpBean>() {
                    @Override
                    public void onResponse(ApiEntity<JumpBean> result) {
                        dismissLoadingDialog();
                        linkRequesting = false;
                        if ( result.isOk() ) {
                            JumpBean bean = result.getData();
                            bean.setPlat_title( "淘宝" );
                            bean.setFromType( 4 );
                            JumpWebActivity.showPageWithUrL( MainActivity.this, bean );
                        } else {
                            showToast( result.toString() );
                        }
                    }
                } );
            }
        }
	}

    @Override
    protected void onRetry() {
        // The error view's retry reloads without the cache, just like pull-to-refresh.
        loadData(false);
    }

    /**
     * Sends two independent requests, home data and the banner images, whose responses may arrive
     * in either order.
     */
    private void loadData( boolean useCache ) {
        if ( useCache ) {    // 尝试读一下缓存
            homeEntity = DataCacheManager.getCacheObject( appContext, HomeEntity.class );
            if ( homeEntity != null ) {
                updateHomeUi();
            }
            showLoading();
        }
        ApiClient apiClient = ApiClient.getInstance();
		apiClient.getHomeData( categoryId, new HttpRequest.ResponseListener<HomeEntity>() {
			@Override
			public void onResponse(ApiEntity<HomeEntity> result) {
                refreshView.refreshComplete();
                hideLoading();
				dismissLoadingDialog();
				if ( !result.isOk() ) {
                    // A failure shows the error page only when nothing has been shown yet. If
                    // cached or earlier data exists, the error is hidden and that data stays on
                    // screen.
                    if ( homeEntity == null ) {
                        handleApiError( 1, result );
                    } else {
                        hideError();
                    }
				} else {
                    hideError();
					homeEntity = result.getData();
                    // Saved so that the next start with useCache can draw this data before the
                    // network replies.
                    DataCacheManager.cacheObject(appContext, homeEntity);
					updateHomeUi();
				}
			}
		} );
		//首页顶部图片加载
		apiClient.getHomeBanner(new HttpRequest.ResponseListener<HomeBannerBean>() {
			@Override
			public void onResponse(ApiEntity<HomeBannerBean> result) {
				// The first three topics map in order to the invite, taoshihui and mallfan
				// entrance images.
				homeBanner = result.getData();
				if ( homeBanner != null ) {
					List<TopicBean> topiclist = homeBanner.getTopic();
					ImageLoader.displayImage( inviteImg, topiclist.get( 0 ).getImage() );
					ImageLoader.displayImage( taoshihuiImg,topiclist.get( 1 ).getImage() );
					ImageLoader.displayImage( mallfanImg,topiclist.get( 2 ).getImage() );
				}
			}
		});
	}

    private void updateHomeUi() {
        // Skipped once the activity is finishing. notifyDataSetChanged runs before the tabs are
        // populated, so the pager's page count already matches the new list when setCurrentItem is
        // called.
        if (!isFinishing()) {
            categories = homeEntity.getList_category();
            traceCode = homeEntity.getTrace_code();
            pagerAdapter.notifyDataSetChanged();

            List<String> tabNames = new ArrayList<>();
            // The selection follows categoryId, not the old position, so a reordered list keeps
            // the same category selected; if the id is no longer present, the previous index is
            // kept while the shorter list still has it, else the first tab.
            int categoryIndexTemp = categoryIndex, size = categories.size();
            for (int i = 0; i < size; ++i) {
                CategoryBean category = categories.get(i);
                tabNames.add(category.getTitle());
                if (categoryId == category.getId()) {
                    categoryIndexTemp = i;
                }
            }
            // Example: categories with ids [5, 8, 9] and categoryId 9 give index 2. If the id is
            // gone and the old index was 4 but the size is now 3, the index becomes 0.
            categoryIndex = categoryIndexTemp < size ? categoryIndexTemp : 0;
            categoryTab.populateTabs(tabNames, categoryIndex);
            productViewPager.setCurrentItem(categoryIndex);

            // The count is shown with the suffix 个, for example 37 becomes "37个".
            newProdNumText.setText(homeEntity.getNew_prod_num() + "个");

            // The current page is refreshed directly so that it reflects the new home data.
            ProductListFragment categoryFragment = fragments.get(categoryIndex);
            if (null != categoryFragment) {
                categoryFragment.refresh(true);
            }
        }
    }

    /**
     * 分类tab被选
     *
     * @param index
     */
    private void onCategorySelected(int index) {
        // Selecting the index that is already current does nothing. Otherwise the page reloads
        // when it has no items, no cache record or an invalid one, and a page that still has valid
        // data keeps its list.
        if (categoryIndex != index) {    // 分类确实被切换了
            categoryIndex = index;
            categoryId = categories.get(index).getId();
            ProductListFragment categoryFragment = fragments.get(index);    // 刷新当前分类商品列表
            if (null != categoryFragment) {
                DataCacheBean<ProductBean> cache = productCaches.get(categoryId);
                if (categoryFragment.getItemCount() == 0) {
                    categoryFragment.refresh(true);
                } else {
                    if (null == cache) {
                        categoryFragment.refresh(true);
                    } else if (cache.isInvalid()) {
                        categoryFragment.refresh(true);
                    }
                }
            }
        }
    }

    /**
     * One key per category, for example category 12 gives "productList12".
     */
    private String productListCacheKey(int categoryId) {
        return "productList" + categoryId;
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed so that it does not outlive the activity, and the caches and
        // fragment map are emptied before super.onDestroy.
        if (null != categoryPopup) {
            categoryPopup.dismiss();
        }

        if (null != productCaches) {
            productCaches.clear();
        }

        if (null != fragments) {
            fragments.clear();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to BackPressHelper. When the helper consumes the key and the bar
        // has fully scrolled, the bar is expanded again; otherwise default handling applies.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if (backHandler == null) {
                backHandler = new BackPressHelper(this);
            }
            if (backHandler.handleBackKey(keyCode, event)) {
                if ( appBarExpanded ) {
                    appBar.setExpanded( true );
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only the intro screen's result triggers the banner and update check, whatever the result
        // code.
        if ( requestCodeIntro == requestCode ) {
            checkBannerAndUpdate();    // 检查Banner和更新
        }
    }

    private void checkBannerAndUpdate() {
        // A banner passed in the launching intent under "data" is opened first, and then Umeng
        // checks silently for an update with its auto popup enabled.
        BannerBean oldBanner = getIntent().getParcelableExtra( "data" );
        if ( oldBanner != null ) {
            CommonUtils.bannerTypeJump( this, oldBanner );
        }
        UmengUpdateAgent.setUpdateAutoPopup( true );
        UmengUpdateAgent.silentUpdate( this );
    }

    private void loadNoticeImg() {
			// The dialog appears only when the result, its data and the image field are all
			// present and the image is non-empty.
			ApiClient.getInstance().getNoticeImg( new HttpRequest.ResponseListener<NoticeImgBean>() {
				@Override
				public void onResponse(ApiEntity<NoticeImgBean> result) {
					if ( result != null && result.isOk() && result.getData() != null ) {
						NoticeImgBean item = result.getData();
						if (!TextUtils.isEmpty(item.getImg())) {
							NoticeDialogs.showImgNoticeDialog(MainActivity.this, item);
						}
					}
				}
			});
	}

    /**
     * The instance a fragment holds serves only as a template. loadPage copies its category and
     * fragment into a new instance for each request, so that instance's listener reads its own
     * pageNo and loadCallback.
     */
    class ProductListCallback implements PageListCallbacks.LoadCallback<ProductBean> {

        /**
         * pageNo 1 marks a first page, and only that page falls back to the cache, shows the empty
         * view, sets the total count and writes the caches.
         */
        private int pageNo, categoryId;
        private ProductListFragment fragment;
        private PageListCallbacks.LoadResult<ProductBean> loadCallback;
        private HttpRequest.ResponseListener<ProductListEntity> productListListener = new HttpRequest.ResponseListener<ProductListEntity>() {
            @Override
            public void onResponse(ApiEntity<ProductListEntity> result) {
                ProductListEntity entity = null;
                if ( result.isOk() && result.getData() != null ) {
                    entity = result.getData();
                } else {
                    // When the request fails, the cached entity is shown, but onPageLoaded still
                    // receives the failed result together with the cached list.
                    if (1 == pageNo) { // 首次加载失败，尝试显示缓存
                        entity = DataCacheManager.getCacheObject( appContext, productListCacheKey( categoryId ), ProductListEntity.class );
                    }
                }
                if ( entity != null ) {
                    List<ProductBean> list = entity.getList_product();
                    loadCallback.onPageLoaded( result, list );
                    if (1 == pageNo) {
                        if (CollectionUtils.isEmpty( list )) {
                            fragment.showEmptyView( R.drawable.ic_error_cry, "没有当前分类商品数据", false );
                        }
                        fragment.setTotalCount( entity.getTotal_prod_num() );
                        // 更新缓存
                        DataCacheBean<ProductBean> cache = productCaches.get( categoryId );
                        if ( null == cache ) {
                            cache = new DataCacheBean<>();
                            productCaches.put( categoryId, cache );
                        }
                        cache.updateCacheTime();
                        cache.setFlag( String.valueOf( categoryId ) );
                        DataCacheManager.cacheObject( appContext, productListCacheKey( categoryId ), entity );
                    }
                } else {
                    // With neither a response nor a cache, the page callback gets a null list.
                    loadCallback.onPageLoaded( result, null );
                }
            }
        };

        public ProductListCallback(int categoryId) {
            super();
            this.categoryId = categoryId;
        }

        public void setFragment(ProductListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void loadPage(int pageNo, PageListCallbacks.LoadResult<ProductBean> callback) {
            // Each request holds its own page and result, so the replies of requests in flight
            // together don't mix.
            ProductListCallback request = new ProductListCallback(categoryId);
            request.setFragment(fragment);
            request.pageNo = pageNo;
            request.loadCallback = callback;
            ApiClient.getInstance().getCategoryProducts( categoryId , pageNo, request.productListListener );
        }
    }


    /**
     * Its constructor creates the fragments map, so the map exists once initToolbar has built the
     * adapter.
     */
    class ProductPagerAdapter extends com.ixlefen.lib.adapter.BaseFragmentPagerAdapter {

        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the fragment stored for the position. A new fragment takes its category from
            // categories at that position and is configured with the current gridMode, the app bar
            // and traceCode.
            ProductListFragment fragment = fragments.get(position);
            if (null == fragment) {
                CategoryBean category = categories.get(position);
                fragment = new ProductListFragment();
                if (!gridMode) {
                    fragment.setListMode();
                }
                fragment.enableLoadMore();
                fragment.enableRefresh();
                fragment.setAppBarLayout(appBar);
                fragment.setTraceCode(traceCode);

                ProductListCallback callback = new ProductListCallback(category.getId());
                callback.setFragment(fragment);
                fragment.setLoadCallback(callback);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 until home data has set categories, which keeps getItem from being called
            // before the list exists.
            return null == categories ? 0 : categories.size();
        }

    }
}
