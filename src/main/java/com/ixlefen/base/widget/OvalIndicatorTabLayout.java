/*
 * Horizontally scrolling row of text tabs in which the selected tab is drawn inside a rounded
 * outline and shown in a focus colour and size. The constructor reads styling from XML attributes
 * and builds the outline GradientDrawable and a LinearLayout container. populateTabs then creates
 * one TextView per title, tagged with its index, and selectTab or a click goes through
 * updateSelection, which restyles the old and new tabs and scrolls to center the new one.
 * selectedIndex is the only record of which tab is styled as selected, and populateTabs resets it
 * whenever the views are rebuilt.
 */
package com.ixlefen.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.base.util.ViewUtils;
import com.ixlefen.lib.log.Logger;
import com.calvivio.base.R;

import java.util.List;

/**
 * 显示指示器的TabLayout，注意最好宽满屏
 */
public class OvalIndicatorTabLayout extends HorizontalScrollView implements View.OnClickListener {

    /**
     * TextViews keyed by tab index, rebuilt by populateTabs; updateSelection looks tabs up here.
     */
    private SparseArray<TextView> tabViews;
    private List<String> tabTitles;
    /**
     * -1 means no tab is styled as selected yet.
     */
    private int selectedIndex = -1;

    private int ovalColor;
    private int unselectedColor;
    private int ovalStrokeWidth;
    private int ovalCornerRadius;

    private int itemWidthPadding;
    private int itemHeightPadding;

    private float textSize;
    private float focusTextSize;
    private int focusTextColor;

    private int itemInterval;

    private GradientDrawable ovalDrawable;
    private LinearLayout tabContainer;
    /**
     * Width of this view in pixels, zero until measured; updateSelection fills it lazily.
     */
    private int viewWidth;

    private TabClickListener tabClickListener;

    public OvalIndicatorTabLayout(Context context) {
        this(context, null);
    }

    public OvalIndicatorTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalIndicatorTabLayout(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OvalIndicatorTabLayout);

        // Unselected tabs are dark grey; this class sets no other unselected colour.
        unselectedColor = Color.DKGRAY;
        ovalColor = a.getColor(R.styleable.OvalIndicatorTabLayout_ovalColor, Color.rgb(220, 0, 0));
        // Without its own attribute, the focus text colour follows the outline colour, which
        // itself defaults to rgb(220, 0, 0).
        focusTextColor = a.getColor(R.styleable.OvalIndicatorTabLayout_itemTextFocusColor, ovalColor);

        ovalStrokeWidth = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_ovalStrokeWidth,
                DensityUtils.dip2px(context, 1)
        );

        ovalCornerRadius = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_ovalCornerRadius,
                DensityUtils.dip2px(context, 8)
        );

        itemWidthPadding = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_itemWidthPadding,
                DensityUtils.dip2px(context, 5)
        );

        itemHeightPadding = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_itemHeightPadding,
                DensityUtils.dip2px(context, 1)

        );

        // The gap between tabs defaults to the horizontal padding, which is 5dp unless that
        // attribute is set.
        itemInterval = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_itemInterval,
                itemWidthPadding
        );

        // Read in pixels, with a default of 16 pixels rather than 16sp.
        textSize = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_itemTextSize,
                16
        );

        // Falls back to the normal text size, so tabs keep one size unless a focus size is given.
        focusTextSize = a.getDimensionPixelSize(
                R.styleable.OvalIndicatorTabLayout_itemTextFocusSize,
                (int) textSize
        );

        // Converted to sp because TextView.setTextSize(float) takes its argument in sp, while the
        // attribute was read in pixels.
        textSize = DensityUtils.px2sp(context, textSize);
        focusTextSize = DensityUtils.px2sp(context, focusTextSize);

        a.recycle();

        Logger.d("width padding : " + itemWidthPadding + ", height padding : " + itemHeightPadding);

        ovalDrawable = new GradientDrawable();
        ovalDrawable.setCornerRadius(ovalCornerRadius);
        ovalDrawable.setStroke(ovalStrokeWidth, ovalColor);
        // Only the stroke is drawn; the inside stays transparent so the tab text remains visible
        // through it.
        ovalDrawable.setColor(Color.TRANSPARENT);

        tabContainer = new LinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The measured width is still zero while the constructor runs, so updateSelection reads it
        // again when needed.
        viewWidth = getMeasuredWidth();
    }

    public List<String> getTabTitles() {
        return tabTitles;
    }

    /**
     * 设置标签
     *
     * @param tabTitles
     */
    public void setTabs(List<String> tabTitles) {
        selectedIndex = -1;
        populateTabs(tabTitles, 0);
    }

    /**
     * 显示标签
     *
     * @param tabs
     * @param defSelected
     */
    public void populateTabs(List<String> tabs, int defSelected) {
        // An empty list returns early and leaves the previous tabs in place.
        if (CollectionUtils.isEmpty(tabs))
            return;
        if (tabViews == null) {
            tabViews = new SparseArray<>();
        }

        tabViews.clear();
        tabContainer.removeAllViews();
        selectedIndex = -1; // the old selected tab is gone with the old views
        tabTitles = tabs;

        int tabSize = tabs.size();

        Context context = getContext();

        // One params object is shared by every tab except the last, giving each a left gap of
        // itemInterval.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = itemInterval;
        for (int i = 0; i < tabSize; i++) {
            TextView tv = new TextView(context);
            tv.setText(tabTitles.get(i));
            tv.setTag(i);
            tv.setTextColor(unselectedColor);
            tv.setTextSize(textSize);
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setPadding(itemWidthPadding, itemHeightPadding, itemWidthPadding, itemHeightPadding);
            tv.setOnClickListener(this);
            // The last tab gets its own params with a right gap as well; e.g. three tabs get a gap
            // before each tab and one after the third.
            if (i == tabSize - 1) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = itemInterval;
                params.rightMargin = itemInterval;
            }

            tabViews.put(i, tv);
            tabContainer.addView(tv, params);
        }

        // defSelected must be a valid index in tabs, since updateSelection looks the view up
        // without a range check.
        selectTab(defSelected);
    }

    /**
     * 选中标签
     *
     * @param position
     */
    public void selectTab(int position) {
        updateSelection(position, true);
    }

    public void updateSelection(int position, boolean movePosition) {
        // The focus styling below is applied even when position is already selected, so a repeated
        // call refreshes the look without scrolling.
        TextView tv = tabViews.get(position);

        //指示器选中
        ViewUtils.setImageViewBackgound(tv, ovalDrawable);
        tv.setTextColor(focusTextColor);
        tv.setTextSize(focusTextSize);

        //不是当前选中的item
        if (position != selectedIndex) {
            //重置前一个
            if (selectedIndex >= 0) {
                // Resets the previously selected tab; this is skipped when selectedIndex is -1, as
                // it is right after populateTabs.
                tv = tabViews.get(selectedIndex);
                ViewUtils.setImageViewBackgound(tv, null);
                tv.setTextColor(unselectedColor);
                tv.setTextSize(textSize);
            }

            //移动位置
            if (movePosition) {
                if (viewWidth == 0)
                    viewWidth = getMeasuredWidth();

                View child = tabContainer.getChildAt(position);
                int width = child.getWidth();
                // Before layout a child reports zero width, so it is measured unconstrained to get
                // its natural width.
                if (width == 0) {
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    width = child.getMeasuredWidth();
                }

                // Scrolls so the tab's center meets the view's center; e.g. with viewWidth 1080
                // and a 200-wide tab at left 900, extraWidth is 440 and the target scroll is 460,
                // putting the tab's center at 540. The scroll view keeps the target within its
                // scroll range.
                int extraWidth = viewWidth / 2 - width / 2;
                smoothScrollTo(child.getLeft() - extraWidth, 0);
            }

            selectedIndex = position;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks change the selection only when a listener is set; the tag set in populateTabs
        // supplies the index, and any exception during selection or the callback is swallowed.
        TabClickListener listener = tabClickListener;
        if (listener != null) {
            try {
                int index = (int) v.getTag();
                updateSelection(index, true);
                listener.onTabClick(index, tabTitles.get(index));
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 设置tab点击事件
     *
     * @param tabClickListener
     */
    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * tab 点击事件回调接口
     */
    public interface TabClickListener {
        void onTabClick(int position, String tab);
    }

}
