/*
 * Shows a short toast from either literal text or a string resource id, through the given context.
 */
package com.calvivio.fanlib.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    
    public static void show(Context ctx, String info) {
        Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
    }
    
    public static void show(Context ctx, int info) {
        Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
    }
}
