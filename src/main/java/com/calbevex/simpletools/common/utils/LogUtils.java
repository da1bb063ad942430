/*
 * Writes info-level log lines, all under the one fixed tag.
 */
package com.calbevex.simpletools.common.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
