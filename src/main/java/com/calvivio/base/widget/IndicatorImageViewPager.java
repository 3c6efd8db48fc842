/*
 * FrameLayout that inflates a ViewPager and a circle indicator, shows pages for a list of image
 * URLs, and hides the indicator unless there are at least two pages. Page events reach this view
 * through the indicator and are relayed to an optional external listener. Auto-scroll works
 * through a delayed message to AutoScrollHandler. The message is posted on start, on reattach, and
 * whenever the pager settles to idle. It is removed on stop, on detach, and whenever the pager
 * leaves idle.
 */
package com.calvivio.base.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calvivio.base.R;
import com.calvivio.base.resource.AppResources;
import com.calvivio.base.utils.DensityUtils;
import com.calvivio.lib.widget.pageIndicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IndicatorImageViewPager extends FrameLayout implements OnPageChangeListener {

    ImagePagerAdapter adapter;
    ViewPager viewPager;
    List<String> imageUrls;
    private CirclePageIndicator pageIndicator;

    private OnPageChangeListener pageChangeListener;
    ImageClickListener imageClickListener;

    public IndicatorImageViewPager(Context context) {
        super(context);
        initView();
    }

    public IndicatorImageViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public IndicatorImageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.lib_widget_img_vp, this);
        viewPager = (ViewPager) view.findViewById(R.id.lib_widget_img_vp);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.lib_widget_img_vp_indicator);
        // Hidden until setImageUrls finds more than one page.
        pageIndicator.setVisibility(View.GONE);
        adapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(adapter);

        pageIndicator.setViewPager(viewPager);
        // This view listens through the indicator rather than the pager, and each callback is then
        // relayed to pageChangeListener.
        pageIndicator.setOnPageChangeListener(this);
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        // The adapter is notified before its count is read, so visibility follows the new list: a
        // count of 0 or 1 hides the indicator, and 2 or more shows it.
        adapter.notifyDataSetChanged();
        pageIndicator.invalidate();

        if (1 >= adapter.getCount()) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each resource id becomes a drawable URI string; a null array passes an empty list on.
     */
    public void setImageUrls(int... imgResIds) {
        List<String> imageUrls = new ArrayList<String>();
        if (imgResIds != null) {
            for (int resId : imgResIds) {
                imageUrls.add(AppResources.getDrawableUri(resId));
            }
        }
        setImageUrls(imageUrls);
    }

    public void setOnImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setIndicatorSize(float w, float h) {
        // Width and height are given in dp and converted to pixels.
        pageIndicator.a(DensityUtils.dip2px(getContext(), w), DensityUtils.dip2px(getContext(), h));
    }

    /**
     * Margins are given in dp; gravity is written straight into the indicator's FrameLayout
     * params.
     */
    public void setIndicatorMargin(int left, int top, int right, int bottom, int gravity) {
        LayoutParams layoutPams = (LayoutParams) pageIndicator.getLayoutParams();
        Context context = getContext();
        layoutPams.leftMargin = DensityUtils.dip2px(context, left);
        layoutPams.topMargin = DensityUtils.dip2px(context, top);
        layoutPams.rightMargin = DensityUtils.dip2px(context, right);
        layoutPams.bottomMargin = DensityUtils.dip2px(context, bottom);
        layoutPams.gravity = gravity;

    }

    public void setIndicatorPadding(int left, int top, int right, int bottom) {
        Context context = getContext();
        pageIndicator.setPadding(DensityUtils.dip2px(context, left), DensityUtils.dip2px(context, top),
                DensityUtils.dip2px(context, right), DensityUtils.dip2px(context, bottom));
    }

    private final int scrollMessage = 1;
    private boolean autoScrolling = false;
    /**
     * Delay in milliseconds between automatic page turns, 3000 by default; a new value applies to
     * messages posted after the change.
     */
    int autoScrollIntervalTime = 3000;
    // 定时发送自动翻页消息
    Handler handler = new AutoScrollHandler(this);

    public void startAutoScroll() {
        autoScrolling = true;
        // Schedules only the first turn. After each page settles, the idle branch of
        // onPageScrollStateChanged posts the next one.
        handler.sendEmptyMessageDelayed(scrollMessage, autoScrollIntervalTime);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(scrollMessage);
    }

    public void setAutoScrollIntercalTime(int time) {
        this.autoScrollIntervalTime = time;
    }

    @Override
    protected void onAttachedToWindow() { // 重新显示时继续自动翻页
        super.onAttachedToWindow();
        // The hasMessages check avoids queuing a second turn when one is already pending.
        if (autoScrolling && !handler.hasMessages(scrollMessage)) {
            handler.sendEmptyMessageDelayed(scrollMessage, autoScrollIntervalTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() { // 离开窗口时停止翻页，不再持有页面
        // Pending turns are dropped while the view is off-window. autoScrolling stays true, so
        // onAttachedToWindow resumes them.
        handler.removeMessages(scrollMessage);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        // A drag or a settle cancels the pending turn, so a swipe does not race an automatic one.
        // Returning to idle starts a fresh full interval, unless auto-scroll is off.
        if (state == ViewPager.SCROLL_STATE_IDLE && autoScrolling) {
            handler.sendEmptyMessageDelayed(scrollMessage, autoScrollIntervalTime);
        } else {
            handler.removeMessages(scrollMessage);
        }
    }

}
