/*
 * Lays out TextView children as a single-choice group, showing the chosen child in the main color
 * and the others in gray. On the first attach to a window, init gives every child one shared click
 * listener and applies the id passed to setChecked. Each later click recolors all children and
 * reports the clicked one to the listener.
 */
package com.brivotra.musicclock.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotra.musicclock.R;

import java.util.ArrayList;

public class TextRadioGroup extends LinearLayout {
	private boolean inited = false;
	private ArrayList<TextView> radios;
	/**
	 * Id of the child to show as checked when init runs; changing it after the first attach does
	 * not recolor anything.
	 */
	private int checkedId;

	private OnCheckedChangedListener onCheckedChangedListener;

	public TextRadioGroup(Context context) {
		super(context);
	}

	public TextRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private void init() {
		TextRadioOnClickListener onClickListener = new TextRadioOnClickListener();
		radios = new ArrayList<TextView>();

		int childCount = getChildCount();
		// Every child is cast to TextView, so a child of any other type throws ClassCastException
		// here.
		for (int index = 0; index < childCount; ++index) {
			TextView child = (TextView) getChildAt(index);
			child.setOnClickListener(onClickListener);
			radios.add(child);

			if (checkedId == child.getId()) {
				checked(child);
			} else {
				unCheck(child);
			}

		}
	}

	private class TextRadioOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			for (TextView radio : radios) {
				if (radio == v) {
					checked(radio);
				} else {
					unCheck(radio);
				}
			}

		}

	}

	public void setChecked(int id) {
		this.checkedId = id;
	}

	private void checked(TextView radio) {
		radio.setTextColor(getContext().getResources().getColor(
				R.color.main_color));
		// This fires even when the radio was already checked, and also during init, so a listener
		// set before attach is told the initial choice.
		if (onCheckedChangedListener != null) {
			onCheckedChangedListener.onCheckedChanged(this, radio);
		}
	}

	private void unCheck(TextView radio) {
		radio.setTextColor(getContext().getResources().getColor(R.color.gray));
	}

	/**
	 * 在xml文件采用新增以及删除来操作的时候会多次调用这个方法，所以使用init变量来保证
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!inited) {
			init();
			inited = true;
		}
	}

	public OnCheckedChangedListener getOnCheckedChangedListener() {
		return onCheckedChangedListener;
	}

	public void setOnCheckedChangedListener(
			OnCheckedChangedListener onCheckedChangedListener) {
		this.onCheckedChangedListener = onCheckedChangedListener;
	}

	public interface OnCheckedChangedListener {

		void onCheckedChanged(TextRadioGroup radioGroup, View checkRadio);

	}

}
