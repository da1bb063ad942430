/*
 * Shows one row per HourTag with a checkbox for whether that hour chimes. Checking a row changes
 * the HourTag held in the list and, when a listener is set, reports the tag's hourOfDay and new
 * state to it. toggle lets the caller flip a row from outside, and that change goes through the
 * same callback.
 */
package com.brivotra.musicclock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.brivotra.musicclock.R;

import java.util.ArrayList;

public class HourlyChimeAdapter extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		// Every row uses the same layout id, which getView inflates.
		return R.layout.item_hourly_chime;
	}

	private ArrayList<HourTag> hourTags;

	@Override
	public int getCount() {
		return hourTags.size();
	}

	public HourlyChimeAdapter(ArrayList<HourTag> hourTags) {
		this.hourTags = hourTags;
	}

	@Override
	public Object getItem(int position) {
		return hourTags.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup p) {
		Context context = p.getContext();
		HourTag hourTag = (HourTag) getItem(position);
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate((int) getItemId(position), null);
		}
		// 设置时间
		TextView timeTv = (TextView) v.findViewById(R.id.hour);
		// The label shows the list position, not hourOfDay; position 9 shows "9".
		timeTv.setText(position + "");
		// 设置使能按钮
		CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
		// The tag lets the callback find the HourTag currently bound to this row.
		checkbox.setTag(hourTag);
		// The recycled row's old listener must not report this setChecked for the new hour.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(hourTag.isCheck);
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores the new state in the tag so the row keeps it when it is redrawn.
				HourTag hourTag = (HourTag) buttonView.getTag();
				hourTag.isCheck = isChecked;
				if (hourCheckChangeListener != null) {
					hourCheckChangeListener.onHourCheck(hourTag.hourOfDay,
							isChecked);
				}
			}
		});

		return v;

	}

	public void toggle(View v, int position) {

		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
		// Toggling fires the checked-change listener, so the tag and the callback are updated as
		// if the user had tapped it.
		checkBox.toggle();
	}

	private OnHourCheckChangeListener hourCheckChangeListener;

	public static interface OnHourCheckChangeListener {
		public void onHourCheck(int hourOfDay, boolean isCheck);
	}

	public OnHourCheckChangeListener getHourCheckChangeListener() {
		return hourCheckChangeListener;
	}

	public void setHourCheckChangeListener(
			OnHourCheckChangeListener hourCheckChangeListener) {
		this.hourCheckChangeListener = hourCheckChangeListener;
	}

	/**
	 * isCheck keeps the row's chime state across recycling; hourOfDay is the value the listener
	 * receives.
	 */
	public static class HourTag {
		public int hourOfDay;
		public boolean isCheck;
	}

}
