/*
 * Converts dp to pixels with the screen density, and uses that to draw a row of page-indicator
 * dots into a new bitmap.
 */
package com.calvivio.fanlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 画页码圆点，当前页实心白色，其他页灰色
	 */
	public static Bitmap drawPoint(int selected, Context context, int count) {
		int size = dip2px(context, 8);
		int gap = dip2px(context, 6);
		// The width holds count dots with one gap between each pair: 3 dots of 16 px with 12 px
		// gaps give 3*28-12 = 72. Math.max keeps the width at 1 or more when count is 0, because
		// createBitmap rejects a zero width.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, count * (size + gap) - gap), size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(i * (size + gap) + size / 2f, size / 2f, size / 2f, paint);
		}
		return bitmap;
	}
}
