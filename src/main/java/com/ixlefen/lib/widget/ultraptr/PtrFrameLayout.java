/*
 * Subclasses ultra-ptr's PtrFrameLayout with only forwarding constructors; it is the frame type
 * PtrDefaultHandler casts to.
 */
package com.ixlefen.lib.widget.ultraptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame, on the served ultra-ptr library: it holds a header and one content
 * view; pulling the content down past the header's height starts the refresh through the handler
 * set with setPtrHandler, and refreshComplete ends it. setEnabled(false) turns pulling off.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
