/*
 * Changes a view's visibility and starts the given animation resource on it in one call, for
 * showing or hiding a view with an effect.
 */
package com.calbevex.simpletools.common.utils;

import android.view.View;
import android.view.animation.AnimationUtils;

public class UserInterfaceUtils {

	/**
	 * Sets the view's visibility and plays the given animation on it.
	 */
	public static void setVisibilityWithAnim(View view, int visibility, int animRes) {
		view.setVisibility(visibility);
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
	}
}
