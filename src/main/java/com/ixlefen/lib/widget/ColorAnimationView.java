/*
 * Sets its own background from a pager's scroll events, and also forwards every event to an
 * optional second listener. setViewPager must run first: it stores the page count and colour array
 * that onPageScrolled indexes.
 */
package com.ixlefen.lib.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background whose colour follows a pager: each page has its colour, and while the pager
 * scrolls the colour blends from one page's to the next one's.
 */
public class ColorAnimationView extends View implements ViewPager.OnPageChangeListener {

    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * An optional second listener; the pager calls this view in its place.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * Must hold at least count colours, and an entry for the pager's current item.
     */
    private int[] colors;
    private int count;

    public ColorAnimationView(Context context) {
        super(context);
    }

    public ColorAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows the pager, with colors[i] the colour of page i (of count pages).
     */
    public void setViewPager(ViewPager pager, int count, int[] colors) {
        this.count = count;
        this.colors = colors;
        pager.addOnPageChangeListener(this);
        // Colours the view at once, so it is right before the first scroll.
        setBackgroundColor(colors[pager.getCurrentItem()]);
    }

    /**
     * The listener also hears the pager's page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ArgbEvaluator blends channel by channel: at position 1 with offset 0.25 the colour is a
        // quarter of the way from colors[1] to colors[2]. On the last page there is no next
        // colour, so colors[count - 1] is used.
        int color = position + 1 < count
                ? (Integer) evaluator.evaluate(positionOffset, colors[position], colors[position + 1])
                : colors[count - 1];
        setBackgroundColor(color);
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Selection changes no colour; onPageScrolled alone sets the background.
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
