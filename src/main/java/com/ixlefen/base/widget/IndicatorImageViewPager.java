/*
 * Image carousel: a FrameLayout inflated with a ViewPager and a CirclePageIndicator, fed by an
 * adapter that reads the imageUrls list and loads each page through ImageLoader. Page events reach
 * this view through the indicator; it forwards them to an optional external listener and uses
 * scroll-state changes to pause and resume auto-scrolling. Auto-scroll is a Handler loop on
 * message code messageWhat: each message advances one page, wrapping to the first, and queues the
 * next after autoScrollInterval milliseconds. The indicator is shown only when there are at least
 * two images.
 */
package com.ixlefen.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlefen.base.image.ImageLoader;
import com.ixlefen.base.utils.CollectionUtils;
import com.ixlefen.base.utils.DensityUtils;
import com.ixlefen.lib.adapter.BasePagerAdapter;
import com.ixlefen.lib.widget.pageIndicator.CirclePageIndicator;
import com.calvivio.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带指示器的图片轮播
 */
public class IndicatorImageViewPager extends FrameLayout implements OnPageChangeListener {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    private ImagePagerAdapter adapter;

    /**
     * Held by reference, not copied; the adapter reads it on every call, so later changes to the
     * list also change what the pager shows once the adapter is notified.
     */
    private List<String> imageUrls;

    private OnPageChangeListener pageChangeListener;
    private ItemClickListener itemClickListener;

    /**
     * True between startAutoScroll and stopAutoScroll; it survives detaching so that
     * onAttachedToWindow can resume scrolling.
     */
    private boolean autoScrolling = false;
    /**
     * Delay in milliseconds between pages, 3000 by default.
     */
    private int autoScrollInterval = 3 * 1000;

    /**
     * Message code shared by every send and removal, so removeMessages clears all pending
     * auto-scroll ticks.
     */
    private final int messageWhat = 1;

    public IndicatorImageViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public IndicatorImageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorImageViewPager(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.lib_widget_img_vp, this);

        viewPager = (ViewPager) view.findViewById(R.id.lib_widget_img_vp);
        indicator = (CirclePageIndicator) view.findViewById(R.id.lib_widget_img_vp_indicator);
        // Hidden until setImageUrls supplies more than one image.
        indicator.setVisibility(GONE);

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Page events are taken from the indicator rather than the pager, so this view's callbacks
        // run through the indicator.
        indicator.setOnPageChangeListener(this);
    }

    public void setImageUrls(List<String> urls) {
        imageUrls = urls;
        // The adapter reads imageUrls directly, so notifying it is enough to rebuild the pages.
        adapter.notifyDataSetChanged();
        indicator.invalidate();

        // With zero or one image there is nothing to switch between, so the dots are hidden; e.g.
        // one URL hides them and two show them.
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
    }

    public void setImageUrls(int... resId) {
        List<String> list = new ArrayList<>();
        // A null varargs array yields an empty list, which clears the pager and hides the
        // indicator.
        if (resId != null) {
            for (int id : resId) {
                list.add(ImageLoader.getDrawableUri(id));
            }
        }

        setImageUrls(list);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setIndicatorSize(float w_dp, float h_dp) {
        indicator.setItemSize(
                DensityUtils.dip2px(getContext(), w_dp), DensityUtils.dip2px(getContext(), h_dp));
    }

    public void setIndicatorLayout(int l_dp, int t_dp, int r_dp, int b_dp, int gravity) {
        // Expects the indicator to sit directly in this FrameLayout, so its params are FrameLayout
        // params; each dp value is converted to pixels.
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        Context cxt = getContext();
        lp.leftMargin = DensityUtils.dip2px(cxt, l_dp);
        lp.topMargin = DensityUtils.dip2px(cxt, t_dp);
        lp.rightMargin = DensityUtils.dip2px(cxt, r_dp);
        lp.bottomMargin = DensityUtils.dip2px(cxt, b_dp);
        lp.gravity = gravity;
    }

    public void setIndicatorPadding(int l_dp, int t_dp, int r_dp, int b_dp) {
        Context cxt = getContext();
        indicator.setPadding(
                DensityUtils.dip2px(cxt, l_dp), DensityUtils.dip2px(cxt, t_dp),
                DensityUtils.dip2px(cxt, r_dp), DensityUtils.dip2px(cxt, b_dp)
        );
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Only queues the first tick; each handled tick queues the next one.
        autoScrollHandler.sendEmptyMessageDelayed(messageWhat, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        autoScrollHandler.removeMessages(messageWhat);
    }

    public void setAutoScrollIntercalTime(int intercalTime) {
        // A new value applies to ticks queued after this call; a tick already pending keeps its
        // old delay.
        autoScrollInterval = intercalTime;
    }

    @Override
    protected void onAttachedToWindow() { // 重新显示时继续自动翻页
        super.onAttachedToWindow();
        // Resumes only if auto-scroll was on and no tick is pending, so reattaching does not add a
        // second tick.
        if (autoScrolling && !autoScrollHandler.hasMessages(messageWhat))
            autoScrollHandler.sendEmptyMessageDelayed(messageWhat, autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() { // 离开窗口时停止翻页，不再持有页面
        // Drops pending ticks so the handler stops moving a pager that is no longer shown;
        // autoScrolling stays true so that reattaching resumes.
        autoScrollHandler.removeMessages(messageWhat);
        super.onDetachedFromWindow();
    }

    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With one page or none, the loop stops here without requeueing until startAutoScroll
            // or an idle scroll state queues a new tick.
            if (adapter.getCount() > 1) {
                int currentItem = viewPager.getCurrentItem();
                // Wraps from the last page to the first; e.g. with three images, page 2 goes to 0
                // and page 0 goes to 1.
                if (currentItem == adapter.getCount() - 1) {
                    currentItem = 0;
                } else {
                    currentItem += 1;
                }

                viewPager.setCurrentItem(currentItem);
                autoScrollHandler.sendEmptyMessageDelayed(messageWhat, autoScrollInterval);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        OnPageChangeListener listener = pageChangeListener;
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        OnPageChangeListener listener = pageChangeListener;
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        OnPageChangeListener listener = pageChangeListener;
        if (listener != null)
            listener.onPageScrollStateChanged(state);

        // A drag or settle removes the pending tick so the page does not change mid-gesture;
        // returning to idle with auto-scroll on queues a fresh full interval.
        if (state == ViewPager.SCROLL_STATE_IDLE && autoScrolling) {
            autoScrollHandler.sendEmptyMessageDelayed(messageWhat, autoScrollInterval);
        } else {
            autoScrollHandler.removeMessages(messageWhat);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, String url);
    }

    /*
     * 轮播适配器
     */
    class ImagePagerAdapter extends BasePagerAdapter implements OnClickListener {

        /**
         * One ImageView per position, created once and reused whenever that page is instantiated
         * again.
         */
        private SparseArray<ImageView> imageViews;

        public ImagePagerAdapter() {
            imageViews = new SparseArray<>();
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(imageUrls) ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageViews.get(position);
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(this);
                imageViews.put(position, imageView);
            }

            //给ImageView设置上标签，方便点击事件处理
            imageView.setTag(position);
            ImageLoader.displayImage(imageView, imageUrls.get(position));

            // The cached view must not already have a parent; destroyItem removes it from the
            // container so it can be added again.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            // The view stays in the cache for reuse; only its attachment to the container is
            // undone.
            container.removeView(imageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void onClick(View v) {
            ItemClickListener l = itemClickListener;
            if (l != null) {
                // The position tag set in instantiateItem gives the index, which is then looked up
                // in the current imageUrls list.
                int index = (int) v.getTag();
                l.onItemClick(index, imageUrls.get(index));
            }
        }

    }

}
