/*
 * Wraps the platform toast with a custom view. The caller's layout must contain a TextView with
 * the id tv_info, which receives the text.
 */
package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbevex.simpletools.common.R;

/**
 * Shows a short toast whose view is inflated from the given layout; the text goes into its
 * tv_info TextView.
 */
public class Toast {

	public static void show(Context context, int layoutId, String text) {
		// Inflated with no parent, because the toast window supplies the container when shown.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.tv_info)).setText(text);
		android.widget.Toast toast = new android.widget.Toast(context);
		toast.setView(view);
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.show();
	}
}
