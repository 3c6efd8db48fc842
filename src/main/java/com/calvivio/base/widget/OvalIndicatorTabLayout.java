/*
 * Horizontally scrolling row of text tabs. The selected tab gets a transparent rounded-rectangle
 * outline and its own text color and size, and it is scrolled toward the center. Style is read
 * once from XML attributes in the constructor, into fields and a single shared GradientDrawable.
 * addTabs rebuilds the TextViews from a title list, stores them in a SparseArray by index, and
 * tags each one with that index. A click reads the tag, calls setSelectedTab, and then notifies
 * the listener. selectedIndex records the highlighted tab so that the previous one can be reset;
 * -1 means none.
 */
package com.calvivio.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.base.R;
import com.calvivio.base.utils.CollectionUtils;
import com.calvivio.base.utils.DensityUtils;
import com.calvivio.base.utils.ViewUtils;
import com.calvivio.lib.log.LogUtils;

import java.util.List;

public class OvalIndicatorTabLayout extends HorizontalScrollView implements View.OnClickListener {

    private int selectedIndex = -1;

    private List<String> tabTitles;
    // Tab标题文字大小
    private float textSize;
    private int unselectedTextColor;
    private int focusTextColor;
    // 获取聚焦的Textsize
    private float focusTextSize;
    private int ovalColor;
    /**
     * One drawable instance is moved from tab to tab as the selection changes, rather than each
     * tab having its own.
     */
    private GradientDrawable ovalDrawable;
    private int ovalStrokeWidth;
    private int ovalCornerRadius;
    private int itemWidthPadding;
    private int itemHeightPadding;
    private int itemInterval;

    private SparseArray<TextView> tabViews;
    private LinearLayout tabContainer;
    private OnTabClickListener tabClickListener;
    // 容器宽度
    private int containerWidth;

    public OvalIndicatorTabLayout(Context context) {
        this(context, null);
    }

    public OvalIndicatorTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalIndicatorTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OvalIndicatorTabLayout);
        unselectedTextColor = Color.DKGRAY;
        // 氣泡顏色
        ovalColor = typedArray.getColor(R.styleable.OvalIndicatorTabLayout_ovalColor, Color.rgb(220, 0, 0));
        // 选中状态文字的颜色
        focusTextColor = typedArray.getColor(R.styleable.OvalIndicatorTabLayout_itemTextFocusColor, ovalColor);
        // 椭圆边框
        ovalStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_ovalStrokeWidth, DensityUtils.dip2px(context, 1.0F));

        // 圆角矩形的圆角半径
        ovalCornerRadius = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_ovalCornerRadius, DensityUtils.dip2px(context, 8.0F));
        itemWidthPadding = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_itemWidthPadding, DensityUtils.dip2px(context, 5.0F));
        itemHeightPadding = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_itemHeightPadding, DensityUtils.dip2px(context, 1.0F));
        // The gap between tabs defaults to the horizontal padding.
        itemInterval = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_itemInterval, itemWidthPadding);

        // The size is read in pixels and then converted by px2sp, because
        // TextView.setTextSize(float) takes sp. For example, 32 px at a scale of 2 becomes 16 sp.
        textSize = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_itemTextSize, 16);
        // 默认获取和一般字体大小一直
        focusTextSize = typedArray.getDimensionPixelSize(R.styleable.OvalIndicatorTabLayout_itemTextFocusSize, (int) textSize);
        textSize = DensityUtils.px2sp(context, textSize);
        focusTextSize = DensityUtils.px2sp(context, focusTextSize);

        typedArray.recycle();

        LogUtils.d("width padding : " + itemWidthPadding + ", height padding : " + itemHeightPadding);

        // 氣泡颜色
        ovalDrawable = new GradientDrawable();
        ovalDrawable.setCornerRadius(ovalCornerRadius);
        ovalDrawable.setStroke(ovalStrokeWidth, ovalColor);
        // 透明背景
        ovalDrawable.setColor(Color.TRANSPARENT);

        tabContainer = new LinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(tabContainer, flp);

        // Zero here because no measure pass has run yet; setSelectedTab reads it again while it is
        // still 0.
        containerWidth = getMeasuredWidth();

    }

    public List<String> getTabTitles() {
        return tabTitles;
    }

    /**
     * Replaces all tabs and selects index 0.
     */
    public void setTabs(List<String> titles) {
        selectedIndex = -1;
        addTabs(titles, 0);
    }

    public void addTabs(List<String> titles, int selectIndex) {
        // Null or empty titles leave the current tabs unchanged.
        if (!CollectionUtils.isEmpty(titles)) {
            if (tabViews == null) {
                tabViews = new SparseArray<TextView>();
            }

            // Old views and map entries are dropped so the new indices start again at 0.
            tabViews.clear();
            tabContainer.removeAllViews();
            // 旧标签已移除，没有选中项
            selectedIndex = -1;

            this.tabTitles = titles;
            int size = titles.size();

            Context context = getContext();
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // All tabs but the last share one params object with a left gap; the last tab gets its
            // own params with a right gap as well. With three tabs and a 5 px interval, the row
            // reads 5|A|5|B|5|C|5.
            llp.leftMargin = itemInterval;
            for (int i = 0; i < size; i++) {
                TextView itemView = new TextView(context);
                itemView.setText(tabTitles.get(i));
                // onClick casts this index back to Integer.
                itemView.setTag(i);
                itemView.setTextColor(unselectedTextColor);
                itemView.setTextSize(textSize);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                itemView.setPadding(itemWidthPadding, itemHeightPadding, itemWidthPadding, itemHeightPadding);
                itemView.setOnClickListener(this);
                if (i == size - 1) {
                    llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp.leftMargin = itemInterval;
                    llp.rightMargin = itemInterval;
                }
                tabViews.put(i, itemView);
                tabContainer.addView(itemView, llp);
            }

            // selectIndex must lie between 0 and size - 1; otherwise tabViews.get returns null and
            // setSelectedTab fails on it.
            setSelectedTab(selectIndex, true);
        }

    }

    public void selectTab(int selectIndex) {
        setSelectedTab(selectIndex, true);
    }

    public void setSelectedTab(int selectIndex, boolean hasAnim) {
        // The highlight is applied even when the index is already selected; only the reset of the
        // old tab and the scroll depend on a change.
        TextView selectedView = tabViews.get(selectIndex);
        // 设置氣泡背景
        ViewUtils.setImageViewBackgound(selectedView, ovalDrawable);
        selectedView.setTextColor(focusTextColor);
        selectedView.setTextSize(focusTextSize);

        if (selectIndex != selectedIndex) {
            if (selectedIndex >= 0) {
                TextView itemView = tabViews.get(selectedIndex);
                // 重置上一次選中的背景
                ViewUtils.setImageViewBackgound(itemView, null);
                itemView.setTextColor(unselectedTextColor);
                itemView.setTextSize(textSize);
            }

            if (hasAnim) {
                if (containerWidth == 0) {
                    containerWidth = getMeasuredWidth();
                }

                // The child at selectIndex is the same TextView stored in tabViews, because both
                // were filled in the same loop order.
                View parent = tabContainer.getChildAt(selectIndex);
                int parentWidtn = parent.getWidth();
                // Before the first layout the width is 0, so the tab is measured unconstrained to
                // get its natural width.
                if (parentWidtn == 0) {
                    parent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED));
                    parentWidtn = parent.getMeasuredWidth();
                }

                // 居中对齐
                int offset = containerWidth / 2 - parentWidtn / 2;

                smoothScrollTo((parent.getLeft() - offset), 0);
            }

            selectedIndex = selectIndex;
        }

    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does not change the selection either.
        if (tabClickListener != null) {
            try {
                int selectedIndex = (Integer) v.getTag();
                setSelectedTab(selectedIndex, true);
                tabClickListener.onTabClick(selectedIndex, tabTitles.get(selectedIndex));
            } catch (Exception e) {
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

}
