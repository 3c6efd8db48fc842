/*
 * Pull-to-refresh frame whose constructors each install a PtrClassicDefaultHeader as the header
 * view and register the same header as a UI handler, so it gets the pull state changes. The two
 * setters pass last-update-time settings on to that header.
 */
package com.ixlefen.lib.widget.ultraptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeader();
    }

    private void initHeader() {
        header = new PtrClassicDefaultHeader(getContext());
        // The header is both the view shown and a handler; registering it as a handler is what
        // lets it react to the pull.
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public PtrClassicDefaultHeader getHeader() {
        return header;
    }

    public void setLastUpdateTimeKey(String key){
        if(header != null){
            header.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object){
        if(header != null){
            header.setLastUpdateTimeRelateObject(object);
        }
    }
}
