/*
 * Gives subclasses an onRefreshBegin typed with this package's PtrFrameLayout.
 */
package com.ixlefen.lib.widget.ultraptr;

/**
 * Handler of a PtrFrameLayout: onRefreshBegin starts the refresh; a pull is allowed while the
 * content is scrolled to its top.
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        // The cast requires the handler to be used only with this package's PtrFrameLayout; any
        // other frame would throw ClassCastException.
        onRefreshBegin((PtrFrameLayout) frame);
    }
}
