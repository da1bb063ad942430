/*
 * Lists quick alarms, with each row showing its interval as text formatted by
 * AlarmLogic.getIntervalText; the rest of the adapter behaviour comes from BaseAdatperImpl.
 */
package com.brivotra.musicclock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotra.musicclock.R;
import com.brivotra.musicclock.bean.QuickAlarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.calbevex.simpletools.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class QuickAlarmAdapter extends BaseAdatperImpl<QuickAlarm> {

	public QuickAlarmAdapter(ArrayList<QuickAlarm> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_quick_alarm;
	}

	/**
	 * Only fills the given row view with the interval text and never inflates one itself.
	 */
	@Override
	public View getItemView(int position, View v, ViewGroup p) {

		Context context = p.getContext();
		QuickAlarm quickAlarm = (QuickAlarm) getItem(position);
		String text = AlarmLogic.getInstance(context).getIntervalText(
				quickAlarm.interval);
		TextView time = (TextView) v.findViewById(R.id.time);
		time.setText(text);
		return v;

	}
}
