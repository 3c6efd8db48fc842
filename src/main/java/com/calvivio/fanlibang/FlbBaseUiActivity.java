/*
 * Base activity that wraps every content layout in a shared frame with a toolbar, an error panel
 * and a loading indicator, and switches the page between its content, error and loading states.
 * setContentView builds this frame and wires the back button, the title view and the retry button.
 * Subclasses then drive state with showLoading2 and hideLoading, the showError family and
 * handleApiError, and reload in onRetry. showError and hideError toggle errorView and contentView
 * as a pair; setErrorAndContentViews can replace that pair.
 */
package com.calvivio.fanlibang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.widget.avloading.AVLoadingIndicatorView;
import com.calvivio.fanlibang.util.CompatLineHelper;

/**
 * Activity for changing content area UI according to the
 * access result.
 *
 */
public abstract class FlbBaseUiActivity extends FlbBaseActivity {

    /**
     * 错误视图
     */
    private View errorView;
    /**
     * 内容视图
     */
    private View contentView;
    /**
     * content frame; contains the contentView.
     */
    private FrameLayout contentFrame;

    /**
     * 页面头部
     */
    protected View toolbar;
    /**
     * 页面头部标题
     */
    private TextView titleView;
    /**
     * 页面加载框
     */
    private AVLoadingIndicatorView loadingView;

    /**
     * 错误界面元素
     */
    private ImageView errorImage;
    /**
     * Children of the current errorView, looked up again by initErrorViews whenever that view
     * changes.
     */
    private TextView errorText;
    private TextView retryView;

    /**
     * Layout container for page title right buttons.
     */
    private LinearLayout rightContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent so setContentView(View) can wrap it; parent-relative layout
        // params on the root are therefore not applied here.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Child views are found on the inflated frame before it is attached. initToolbar uses the
        // activity's findViewById, so it must run after super.setContentView.
        View baseUIView = View.inflate(this, R.layout.activity_base_ui, null);
        // init toolbar
        toolbar = baseUIView.findViewById(R.id.page_toolbar);
        CompatLineHelper.compatTitleBg(toolbar);

        // init content area
        contentFrame = (FrameLayout) baseUIView.findViewById(R.id.base_ui_content_fr);
        // contentView becomes the inner frame that holds the caller's view, so error states hide
        // that whole frame. contentFrame is then pointed at the outer frame, which getContentFrame
        // returns.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
        contentView = contentFrame;
        contentFrame = (FrameLayout) baseUIView.findViewById(R.id.base_ui_content_outer);

        // find error view
        errorView = baseUIView.findViewById(R.id.common_error_ll);
        // The error panel starts hidden so the content shows first.
        errorView.setVisibility(View.GONE);
        loadingView = (AVLoadingIndicatorView) baseUIView.findViewById(R.id.base_ui_loading);
        super.setContentView(baseUIView);

        // init toolbar items
        initToolbar();
        // init error area
        initErrorViews();
        // Hook called once the frame is attached and the toolbar and error views are wired.
        onContentReady();
    }

    /**
     * Returns the outer frame, not the inner one that directly holds the caller's view; it is null
     * before setContentView.
     */
    protected FrameLayout getContentFrame() {
        return contentFrame;
    }

    protected void onContentReady() {

    }

    /**
     * Needs setContentView to have run first, since toolbar is null until then.
     */
    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    private void initToolbar() {
        View back = findViewById(R.id.page_back_iv);
        titleView = (TextView) findViewById(R.id.page_label_tv);

        // The layout may lack a back button, so the listener is set only when one exists; it calls
        // finish and so plays the exit animation.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        rightContainer = (LinearLayout) findViewById(R.id.page_right_ll);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Keeps the toolbar title in step with setTitle. titleView is null before setContentView,
        // so titles set earlier reach only the framework.
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setTitleFromIntent() {
        // Reads the extra that startActivityWithTitle puts; a missing or empty title leaves the
        // current title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * Create layout params for toolbar right button items.
     * @return LayoutParams object
     */
    protected LinearLayout.LayoutParams createToolbarItemParams() {
        // Square items as tall as the toolbar: if toolbar_height is 48dp, each item is 48dp by
        // 48dp, centred.
        int size = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Create text button for the toolbar.
     * @return TextView
     */
    protected TextView createTextButton(String text, final Class<? extends FlbBaseActivity> activityClass) {
        // Unlike createIconButton, this does not add the button to the toolbar, so the caller must
        // add it. A null activityClass leaves it with no click action.
        TextView btn = new TextView(this);
        btn.setLayoutParams(createToolbarItemParams());
        btn.setText(text);

        if (activityClass != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(activityClass);
                }
            });
        }
        return btn;
    }

    /**
     * Create icon button in the right place of toolbar.
     * @return ImageView
     */
    protected ImageView createIconButton(int iconResId, final Class<? extends FlbBaseActivity> activityClass) {
        ImageView iconBt = new ImageView(this);
        iconBt.setImageResource(iconResId);
        iconBt.setScaleType(ImageView.ScaleType.CENTER);
        iconBt.setLayoutParams(createToolbarItemParams());

        if (activityClass != null) {
            iconBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(activityClass);
                }
            });
        }
        // Appended to the right container after any earlier items; rightContainer comes from
        // initToolbar, so setContentView must run first.
        rightContainer.addView(iconBt);
        return iconBt;
    }

    /**
     * 显示点点点点点动态加载框
     */
    protected void showLoading2() {
        // Only toggles the indicator; content and error views keep their visibility.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏点点点点点动态加载框
     */
    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Set the error view and content view used for error states.
     */
    protected void setErrorAndContentViews(View errorView, View contentView) {
        // Both views must be non-null for showError and hideError to toggle them. initErrorViews
        // looks up the children and sets the retry listener again on the new errorView.
        this.contentView = contentView;
        this.errorView = errorView;

        // init error area
        initErrorViews();
    }

    /**
     * 显示网络错误的视图
     */
    protected void showNetworkError() {
        showError(R.drawable.ic_error_wifi, "网络异常，请检查网络哦~", true);
    }

    /**
     * 显示服务器错误的视图
     */
    protected void showServerError() {
        showError(R.drawable.ic_error_cry, "服务器打盹了，获取数据失败", true);
    }

    /**
     * 显示数据为空的视图
     */
    protected void showEmptyError() {
        // No retry button for empty data, unlike the network and server errors.
        showError(R.drawable.ic_error_empty, "当前数据为空", false);
    }

    /**
     * Show error view using a specified configurations.
     */
    protected void showError(int iconResId, String errorMsg, boolean enableRetry) {
        // Without an errorView this does nothing. Otherwise errorImage, errorText and retryView
        // must have been set by initErrorViews from this same view.
        if (errorView != null) {
            errorImage.setImageResource(iconResId);
            errorText.setText(errorMsg);
            retryView.setVisibility(enableRetry ? View.VISIBLE : View.GONE);
            errorView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * init Error view items.
     */
    private void initErrorViews() {
        // The panel must contain the image, notice and retry children; the retry child is used
        // without a null check.
        if (errorView!= null) {
            errorImage = (ImageView) errorView.findViewById(R.id.common_error_img_iv);
            errorText = (TextView) errorView.findViewById(R.id.common_error_notice_tv);
            retryView = (TextView) errorView.findViewById(R.id.common_error_retry_tv);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error is hidden and the indicator shown before onRetry runs, so the
                    // subclass reload starts from a loading state. The indicator stays until
                    // hideLoading, for example through handleApiError with tag 1.
                    hideError();
                    showLoading2();
                    onRetry();
                }
            });
        }
    }

    protected void hideError() {
        // Needs both errorView and contentView set, as setContentView does.
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Callback for handling retry button click action.
     */
    protected void onRetry() {}

    /**
     * Returns true when the response counts as an error; t must not be null. For any tag other
     * than 1 no view changes: the result is an error unless t.isOk() is true and the data is
     * present. For tag 1 the loading indicator is hidden, t is logged, and the first matching
     * branch picks the error view shown.
     */
    protected boolean handleApiError(int tag, ApiEntity t){
        boolean isError = false;
        if(tag != 1){
            isError = true;
            if(t.isOk() && t.getData() != null){
                isError = false;
            }
        }else{
            hideLoading();
            Logger.d(tag + " : ApiError : " + t.toString());
            int code = t.getCode();
            // Code 10086 or CODE_NETWORK_ERROR shows the network error with retry.
            if(10086 == code || ApiEntity.CODE_NETWORK_ERROR == code) {
                // 连接网络失败
                showNetworkError();
                isError = true;
            }else if(code < 0) {
                showError(R.drawable.ic_error_cry,t.toString(),false);
                isError = true;
            }else if(t.isOk() && t.getData()==null){
                showEmptyError();
                isError = true;
            }else if(!t.isOk()) {
                showServerError();
                isError = true;
            }

        }
        return isError;
    }

}
