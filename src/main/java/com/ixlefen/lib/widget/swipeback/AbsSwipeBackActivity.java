/*
 * Watches touches in dispatchTouchEvent before any view sees them. A down press records where the
 * gesture starts, and an up release decides whether to close the activity. Subclasses can turn the
 * check off with setSwipeBackEnabled.
 */
package com.ixlefen.lib.widget.swipeback;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * An activity that a swipe from its left edge to the right closes, unless swipe-back is turned
 * off: the swipe must start within 24dp of the edge and cover a third of the window's width.
 */
public abstract class AbsSwipeBackActivity extends FragmentActivity {

    private boolean swipeBackEnabled = true;
    /**
     * Set on each ACTION_DOWN; true only when that press began near the left edge.
     */
    private boolean fromEdge;
    private float downX;

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    // 24dp in pixels: at density 3 a press must start left of x = 72.
                    fromEdge = downX < 24 * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only horizontal distance counts. On a 1080px-wide window, a press at x = 30
                    // released at x = 400 covers 370 > 360, so the activity closes.
                    if (fromEdge && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                        fromEdge = false;
                        // The views see the touch cancelled rather than as a tap.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel goes to the views before finish, and returning true keeps the
                        // release from reaching them as an up.
                        super.dispatchTouchEvent(ev);
                        finish();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Every other event, including the moves of a swipe, reaches the views unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
