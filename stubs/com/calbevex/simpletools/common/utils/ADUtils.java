/*
 * Stand-in for the maker's ad service, which is not rebuilt here: showAD shows nothing.
 */
package com.calbevex.simpletools.common.utils;

import android.app.Activity;

public class ADUtils {

	public void showAD(Activity activity) {
	}
}
