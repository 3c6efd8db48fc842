/*
 * Formats a number with exactly two decimals; for example, 3 gives 3.00.
 */
package com.calvivio.fanlib.util;

import java.text.DecimalFormat;

/**
 * 数字格式
 */
public class Utils {

	/**
	 * 保留两位小数
	 */
	public static String formatNumber(double number) {
		return new DecimalFormat("0.00").format(number);
	}
}
