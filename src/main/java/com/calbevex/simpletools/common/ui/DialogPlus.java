/*
 * A Builder collects the icon, title and button text as resource ids, together with a content view
 * and a click listener. create() then puts them into dialog_base's views. Nothing is applied until
 * create(), so every setter must be called first. A click on the button hands the dialog and
 * BUTTON_POSITIVE to the listener.
 */
package com.calbevex.simpletools.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.simpletools.common.R;

/**
 * A dialog laid out by dialog_base: an icon and a title above the content view, and one positive
 * button below it.
 */
public class DialogPlus extends Dialog {

	public DialogPlus(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private int iconId;
		private int titleId;
		private int positiveTextId;
		private DialogInterface.OnClickListener positiveListener;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setTitle(int titleId) {
			this.titleId = titleId;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		/**
		 * The title and button text ids go straight to setText, so setTitle and setPositiveButton
		 * must have supplied real string ids before this runs.
		 */
		public DialogPlus create() {
			final DialogPlus dialog = new DialogPlus(context);
			// Must come before setContentView, or the platform throws; dialog_base draws its own
			// title instead of the window's.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Inflated with no root, so the dialog window, not the layout's root attributes,
			// decides its size.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
			((ImageView) layout.findViewById(R.id.icon)).setImageResource(iconId);
			((TextView) layout.findViewById(R.id.alertTitle)).setText(titleId);
			((ViewGroup) layout.findViewById(R.id.custom)).addView(contentView);
			Button positiveButton = (Button) layout.findViewById(R.id.btn_done);
			positiveButton.setText(positiveTextId);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is not dismissed here; the listener must dismiss it if the button
					// should close it.
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
