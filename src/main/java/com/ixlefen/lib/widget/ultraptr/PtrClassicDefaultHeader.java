/*
 * Subclasses ultra-ptr's classic header with only the context constructor, so it renders as the
 * library's header.
 */
package com.ixlefen.lib.widget.ultraptr;

import android.content.Context;

/**
 * The header of PtrClassicFrameLayout: tells the pull's state and the time of the last refresh.
 */
public class PtrClassicDefaultHeader extends in.srain.cube.views.ptr.PtrClassicDefaultHeader {

    public PtrClassicDefaultHeader(Context context) {
        super(context);
    }
}
