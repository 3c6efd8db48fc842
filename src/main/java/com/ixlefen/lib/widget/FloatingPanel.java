/*
 * Shows the app's version, channel and resolution in a centred overlay. The caller adds it to a
 * page, calls show to fill and reveal it, and calls release to detach it. Its text comes from
 * static AppDirs fields, read at each show.
 */
package com.ixlefen.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlefen.base.AppDirs;

/**
 * A small panel that floats over a page and tells the app's version and channel. It is hidden
 * until show(); a tap hides it, and release() takes it off the page.
 */
public class FloatingPanel extends TextView {

    public FloatingPanel(Context context) {
        super(context);
        // 8dp converted to pixels for this screen's density.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xCC000000);
        setTextColor(Color.WHITE);
        // FrameLayout params with CENTER gravity; the centring takes effect when the parent is a
        // FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only hides the panel; it stays in its parent until release.
                setVisibility(GONE);
            }
        });
    }

    public void show() {
        // Built at each call, so the panel shows the AppDirs values current at that moment.
        setText("version : " + AppDirs.ver_name + " (" + AppDirs.ver_code + ")\nchannel : "
                + AppDirs.channel_id + "\nresolution : " + AppDirs.resolution);
        setVisibility(VISIBLE);
        // Moves it to the top of its parent's children so it draws over them.
        bringToFront();
    }

    public void release() {
        // A parent that is null or not a ViewGroup leaves the call doing nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
