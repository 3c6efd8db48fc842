/*
 * Extends de.hdodenhof's CircleImageView; its constructors only forward, so all drawing and
 * attributes come from the library class.
 */
package com.ixlefen.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view that shows its image cropped to a circle (served circleimageview; its scale type
 * is always centerCrop).
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
