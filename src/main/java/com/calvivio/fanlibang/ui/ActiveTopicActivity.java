/*
 * Shows an activity topic: a banner, its timing state and a product list. onCreate parses the
 * topic id from the string "id" extra, and initViews embeds a ProductListFragment whose load
 * callback fetches each page of the topic through ApiClient. The first page's response finishes
 * the refresh and loading indicators and reveals the app bar and banner. Every successful response
 * updates the count, the trace code and the timing display. Server times are in seconds; a running
 * topic drives a TopicCountdownTimer, which is cancelled before a new one starts and on destroy.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.base.net.ApiRequest;
import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.lib.log.Logger;
import com.ixlefen.lib.widget.ultraptr.PtrClassicFrameLayout;
import com.ixlefen.lib.widget.ultraptr.PtrDefaultHandler;
import com.ixlefen.lib.widget.ultraptr.PtrFrameLayout;
import com.calvivio.fanlibang.FlbBaseActivity;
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
import java.util.Date;

/**
 * 活动
 *
 */
public class ActiveTopicActivity extends FlbBaseUiActivity {

    private PtrClassicFrameLayout refreshLayout;
    private AppBarLayout appBar;
    private ImageView bannerImage;
    private TextView startTimeText;
    private LinearLayout remainTimeLayout;
    private TextView remainDayText;
    private TextView remainHourText;
    private TextView remainMinuteText;
    private TextView remainSecondText;
    private ProductListFragment productListFragment;
    private SimpleDateFormat dateFormat;

    private int topicId;

    /**
     * The id travels as a string and is parsed in onCreate. A null or non-numeric id leads to a
     * toast and the page closing.
     */
    public static void showPage(FlbBaseActivity activity, String title, String id) {
        Intent intent = new Intent(activity, ActiveTopicActivity.class);

        intent.putExtra("id", id);
        intent.putExtra("title", title);

        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = "";

        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric extra, which
            // lands in the catch below.
            topicId = Integer.valueOf(getIntent().getStringExtra("id"));
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            showToast("参数错误");
            finish();
        }

        Logger.d(String.format("Topicid : %d, title : %s", topicId, title));

        setContentView(R.layout.activity_active);

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // Minute-precision pattern in the default locale, used both for logging and for the
        // start-time label.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        initViews();
    }

    private void initViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.active_refresh_layout);
        // Pull-to-refresh stays off until the first page answers; the response handler then turns
        // it on.
        refreshLayout.setEnabled(false);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull hands the reload to the fragment and shows the loading view until the
                // first-page response hides it.
                productListFragment.refresh(false);
                showLoading2();
            }
        });

        appBar = (AppBarLayout) findViewById(R.id.active_appbar);
        // Stays hidden until the first successful page, which makes it visible.
        appBar.setVisibility(View.GONE);
        setErrorAndContentViews(appBar, refreshLayout);

        bannerImage = (ImageView) findViewById(R.id.active_banner_image);
        // Keeps the banner at a 2:1 width-to-height ratio; a 1080 px wide window gives a 540 px
        // tall banner.
        bannerImage.getLayoutParams().height = DensityUtils.getWindowWidth(this) / 2;

        startTimeText = (TextView) findViewById(R.id.active_start_time_tv);
        CompatLineHelper.compatWindBgLine(startTimeText);
        remainTimeLayout = (LinearLayout) findViewById(R.id.active_remain_time_ll);
        remainDayText = (TextView) findViewById(R.id.active_remain_day_tv);
        remainHourText = (TextView) findViewById(R.id.active_remain_hour_tv);
        remainMinuteText = (TextView) findViewById(R.id.active_remain_minute_tv);
        remainSecondText = (TextView) findViewById(R.id.active_remain_second_tv);

        productListFragment = new ProductListFragment();
        // 初始化配置
        productListFragment.disableTimeBar();
        productListFragment.disableTopImage();
        productListFragment.disableHeaders();

        productListFragment.setSubPage();
        productListFragment.setAppBarLayout(appBar);
        productListFragment.setLoadCallback(productListCallback);
        productListFragment.applyConfig();
        productListFragment.setListMode();

        getSupportFragmentManager().beginTransaction().replace(R.id.active_prod_list_fl, productListFragment).commit();

        showLoading2();
    }

    @Override
    protected void onRetry() {
        // Retrying after an error repeats the same fragment refresh as a pull.
        productListFragment.refresh(false);
    }

    private void stopCountDown() {
        // Null until a running topic has started a timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private TopicCountdownTimer countDownTimer;

    /**
     * Keeps its own day, hour, minute and second fields and steps them down by one second per
     * tick. The display therefore follows the tick count, not millisUntilFinished.
     */
    class TopicCountdownTimer extends CountDownTimer {
        private int days;
        private int hours;
        private int minutes;
        private int seconds;

        public TopicCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // Splits the total seconds. For example 90061 s gives days 1, hours (90061 − 86400) /
            // 3600 = 1, minutes (90061 % 3600) / 60 = 1 and seconds 90061 % 60 = 1, shown as 01 01
            // 01 01. Integer division drops any part of a second.
            int secondsTotal = (int) (millisInFuture / 1000);
            days = secondsTotal / (60 * 60 * 24);
            hours = (secondsTotal - days * (60 * 60 * 24)) / 3600;
            minutes = (secondsTotal % 3600) / 60;
            seconds = secondsTotal % 60;

            setTimeText(remainDayText, days);
            setTimeText(remainHourText, hours);
            setTimeText(remainMinuteText, minutes);
            setTimeText(remainSecondText, seconds);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 每秒减一
            // Borrows like an odometer: at 0 seconds one minute is taken and seconds become 59,
            // and so on up to days. So 1 day 00:00:00 becomes 0 days 23:59:59. When every field is
            // zero nothing changes, and onFinish handles the end.
            if (seconds > 0) {
                --seconds;
                setTimeText(remainSecondText, seconds);
            } else if (minutes > 0) {
                --minutes;
                seconds = 59;
                setTimeText(remainMinuteText, minutes);
                setTimeText(remainSecondText, seconds);
            } else if (hours > 0) {
                --hours;
                minutes = 59;
                seconds = 59;
                setTimeText(remainHourText, hours);
                setTimeText(remainMinuteText, minutes);
                setTimeText(remainSecondText, seconds);
            } else if (days > 0) {
                --days;
                hours = 23;
                minutes = 59;
                seconds = 59;
                setTimeText(remainDayText, days);
                setTimeText(remainHourText, hours);
                setTimeText(remainMinuteText, minutes);
                setTimeText(remainSecondText, seconds);
            }
        }

        private void setTimeText(TextView textView, int value) {
            String text = String.valueOf(value);
            // Pads single digits, so 5 shows as "05". Values of 10 or more are shown as they are.
            if (1 == text.length()) {
                text = "0" + text;
            }

            textView.setText(text);
        }

        @Override
        public void onFinish() {
            // Switches to the same "ended" label the response handler shows when the end time has
            // already passed.
            remainTimeLayout.setVisibility(View.GONE);
            startTimeText.setVisibility(View.VISIBLE);
            startTimeText.setText("活动已结束");
            startTimeText.setTextColor(getResources().getColor(R.color.text_default));
        }
    }

    private void startCountDown(long endTime) {
        // endTime is in milliseconds here. The only caller passes it after checking that the end
        // second is later than the current second.
        long remainTime = endTime - System.currentTimeMillis();
        countDownTimer = new TopicCountdownTimer(remainTime, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the timer so that onTick stops writing to the views of a destroyed activity.
        stopCountDown();
    }

    /**
     * The fragment calls loadPage, and the request answers asynchronously. page and callback keep
     * the values of the latest call, and the response handler reads them; a second loadPage before
     * the first answers overwrites both.
     */
    private PageListCallbacks.LoadCallback<ProductBean> productListCallback = new PageListCallbacks.LoadCallback<ProductBean>() {
        /** 当前页码 */
        private int page;
        /** 数据回调 */
        private PageListCallbacks.LoadResult<ProductBean> callback;

        private ApiRequest.Callback<ProductListEntity> getActiveTopicCallBack = new ApiRequest.Callback<ProductListEntity>() {

            @Override
            public void onResponse(ApiEntity<ProductListEntity> result) {
                // A page-1 response always ends the pull, enables pull-to-refresh from then on and
                // clears both loading indicators, whether or not it succeeded.
                if (page == 1) {
                    refreshLayout.refreshComplete();
                    refreshLayout.setEnabled(true);

                    hideLoading();
                    dismissLoadingDialog();
                }

                // The data is used only when handleProductListResult reports success; otherwise
                // handleApiError gets the page number and the result.
                if (CommonUtils.handleProductListResult(result, callback)) {
                    // Cancels any running timer first, so a refresh never leaves two timers
                    // writing the same views.
                    stopCountDown();

                    ProductListEntity productListEntity = result.getData();

                    if (page == 1) {
                        appBar.setVisibility(View.VISIBLE);

                        // An empty banner URL hides the image instead of leaving an empty slot.
                        if (TextUtils.isEmpty(productListEntity.getBanner_image())) {
                            bannerImage.setVisibility(View.GONE);
                        } else {
                            bannerImage.setVisibility(View.VISIBLE);
                            ImageLoader.displayImage(bannerImage, productListEntity.getBanner_image());
                        }
                    }

                    // 计数
                    productListFragment.setTotalCount(productListEntity.getTotal_prod_num());
                    productListFragment.setTraceCode(productListEntity.getTrace_code());

                    // 开抢与活动结束的处理
                    long startTime = productListEntity.getStart_time();
                    long endTime = productListEntity.getEnd_time();

                    // Server times are seconds, so they are multiplied by 1000 for Date.
                    Logger.d("startTime : " + dateFormat.format(new Date(startTime * 1000)));
                    Logger.d("endTime : " + dateFormat.format(new Date(endTime * 1000)));

                    // Current time in seconds, matching the server values.
                    long curTime = System.currentTimeMillis() / 1000;

                    // With start = now + 600 the start label shows. With start in the past and end
                    // = now + 3600 the countdown shows 00 01 00 00. Once end is at or before now
                    // the topic shows as ended.
                    if (startTime > curTime) { // 活动未开始：显示开抢时间
                        remainTimeLayout.setVisibility(View.GONE);
                        startTimeText.setVisibility(View.VISIBLE);
                        startTimeText.setText("开抢时间：" + dateFormat.format(new Date(startTime * 1000)));
                        startTimeText.setTextColor(getResources().getColor(R.color.future_primary));
                    } else if (endTime > curTime) { // 活动已开始
                        remainTimeLayout.setVisibility(View.VISIBLE);
                        startTimeText.setVisibility(View.GONE);
                        // Converted to milliseconds for startCountDown.
                        startCountDown(endTime * 1000);
                    } else { // 活动结束了：
                        remainTimeLayout.setVisibility(View.GONE);
                        startTimeText.setVisibility(View.VISIBLE);
                        startTimeText.setText("活动已结束");
                        startTimeText.setTextColor(getResources().getColor(R.color.text_default));
                    }

                } else {
                    handleApiError(page, result);
                }
            }
        };

        @Override
        public void loadPage(int page, PageListCallbacks.LoadResult<ProductBean> callback) {
            this.page = page;
            this.callback = callback;

            // Uses the topicId parsed in onCreate; the answer arrives in getActiveTopicCallBack.
            ApiClient.getInstance().getActiveTopic(topicId, page, getActiveTopicCallBack);
        }
    };
}
