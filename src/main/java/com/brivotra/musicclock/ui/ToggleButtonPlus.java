/*
 * Turns a TextView into a toggle: every constructor installs a click listener that flips a private
 * checked flag and passes the new value to the registered listener. The flag starts false and only
 * clicks change it.
 */
package com.brivotra.musicclock.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ToggleButtonPlus extends TextView {
	private boolean checked;

	private OnCheckedChangedListener onCheckedChangedListener;

	public ToggleButtonPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ToggleButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToggleButtonPlus(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag: the first click makes it true and the second makes it false
				// again. The listener is then called with the new value in both cases.
				if (checked) {
					checked = false;
				} else {
					checked = true;
				}
				if (onCheckedChangedListener != null) {
					onCheckedChangedListener.onCheckedChanged(checked);
				}

			}
		});
	}

	public OnCheckedChangedListener getOnCheckedChangedListener() {
		return onCheckedChangedListener;
	}

	/**
	 * 
	 * @param onCheckedChangedListener
	 *            当选中状态改变后触发这个事件。不管选中还是非选中都会触发这个事件。
	 */
	public void setOnCheckedChangedListener(
			OnCheckedChangedListener onCheckedChangedListener) {
		this.onCheckedChangedListener = onCheckedChangedListener;

	}

	public interface OnCheckedChangedListener {

		/**
		 * 
		 * @param checked
		 *            当前选中状态
		 */
		void onCheckedChanged(boolean checked);

	}

}
