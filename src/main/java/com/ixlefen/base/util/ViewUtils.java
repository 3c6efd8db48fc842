/*
 * Sets a view's background drawable through View.setBackground, which needs API level 16 or later.
 */
package com.ixlefen.base.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    /**
     * Sets or, with null, clears a view's background.
     */
    public static void setImageViewBackgound(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
