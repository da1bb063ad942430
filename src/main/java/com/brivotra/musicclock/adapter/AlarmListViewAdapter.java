/*
 * Binds Alarm objects to list rows showing the two-digit time, the description, repeat weekdays
 * coloured from the cycle string and an enable toggle. The toggle updates the Alarm, persists it
 * through AlarmLogic and registers or unregisters it. The row's confirm button unregisters and
 * deletes the alarm, then removes it from the list given to the constructor. Row widgets carry the
 * bound Alarm as a tag so that callbacks act on the alarm the row currently shows.
 */
package com.brivotra.musicclock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivotra.musicclock.R;
import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.calbevex.simpletools.common.ui.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AlarmListViewAdapter extends BaseAdapter {

	/**
	 * Weekday labels in cycle-string order: character 0 is Sunday and 6 is Saturday.
	 */
	private int weeksIds[] = { R.id.sun, R.id.mon, R.id.tue, R.id.wed,
			R.id.thu, R.id.fri, R.id.sat };

	@Override
	public long getItemId(int position) {
		return R.layout.item_alarm;
	}

	private ArrayList<Alarm> alarms;

	@Override
	public int getCount() {
		return alarms.size();
	}

	public AlarmListViewAdapter(ArrayList<Alarm> alarms) {
		this.alarms = alarms;
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup p) {
		Context context = p.getContext();
		Alarm alarm = (Alarm) getItem(position);
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate((int) getItemId(position), null);
		}
		int hour = alarm.getHour();
		int minute = alarm.getMinute();
		String description = alarm.getDescription();
		String cycle = alarm.getCycle();
		int enable = alarm.getEnable();
		// 设置时间
		TextView timeTv = (TextView) v.findViewById(R.id.time);
		// Pads each field to two digits, so 7:05 shows as "07 : 05".
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMinimumIntegerDigits(2);
		timeTv.setText(new StringBuilder(numberFormat.format(hour))
				.append(" : ").append(numberFormat.format(minute)).toString());
		// 设置描述
		TextView descriptionTv = (TextView) v.findViewById(R.id.description);
		descriptionTv.setText(description);

		// 设置使能按钮
		ToggleButton enableTb = (ToggleButton) v.findViewById(R.id.checkbox);
		enableTb.setTag(R.id.tag_alarm, alarm);// 设置tag 便于回调时知道是改变的哪个闹钟
		// 设置重复
		for (int i = 0; i < cycle.length(); i++) {
			// Each cycle character colours one label; "0100010" marks only Monday and Friday as
			// checked.
			if (cycle.charAt(i) == '1') {
				((TextView) v.findViewById(weeksIds[i])).setTextColor(context
						.getResources().getColor(
								R.color.text_repeat_week_checked));
			} else {
				((TextView) v.findViewById(weeksIds[i])).setTextColor(context
						.getResources().getColor(
								R.color.text_repeat_week_uncheck));
			}
		}
		// Detach the old listener first, or setChecked on a recycled row would fire it and persist
		// or reschedule the wrong alarm.
		enableTb.setOnCheckedChangeListener(null);
		// Only 1 means enabled; the -1 written when the toggle is turned off shows as disabled.
		if (enable == 1) {
			// 闹钟使能状态
			timeTv.setTextColor(context.getResources().getColor(
					R.color.main_color));
			enableTb.setChecked(true);
		} else {
			// 闹钟未使能
			timeTv.setTextColor(context.getResources().getColor(
					R.color.light_gray));
			enableTb.setChecked(false);
		}
		enableTb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Context context = buttonView.getContext();
				Alarm alarm = (Alarm) buttonView.getTag(R.id.tag_alarm);
				int enable = isChecked ? 1 : -1;
				alarm.setEnable(enable);// 修改enable值
				AlarmLogic alarmLogic = AlarmLogic.getInstance(buttonView
						.getContext());

				// The Alarm object was already updated above, so the list reflects the change
				// without reloading.
				alarmLogic.setAlarmEnable(alarm.getId(), enable);// 更新数据

				// 使能的时候需要注册
				if (enable == 1) {
					// Schedules the alarm, then shows a toast with the time until it next fires.
					alarmLogic.registerAlarm(alarm);
					String text = context.getString(R.string.next_trigger_at,
							AlarmLogic.getInstance(context)
									.getLaterIntervalText(alarm));
					Toast.show(context, R.layout.toast_text_base,text);
				} else {
					// 禁能的时候需要取消注册
					alarmLogic.unRegisterAlarm(alarm);
				}
				// Redraws so the time colour follows the new state.
				notifyDataSetChanged();
			}
		});
		// 隐藏操作栏，设置确认删除和取消的点击回调
		v.findViewById(R.id.operations).setVisibility(View.GONE);
		Button okBtn = (Button) v.findViewById(R.id.ok);
		// The tag hands the click callback the alarm this row currently shows.
		okBtn.setTag(alarm);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Alarm alarm = (Alarm) v.getTag();
				AlarmLogic alarmLogic = AlarmLogic.getInstance(v.getContext());
				// Cancels the schedule before deleting the stored record, then drops the alarm
				// from the shown list and redraws.
				alarmLogic.unRegisterAlarm(alarm);
				alarmLogic.deleteAlarm(alarm);
				alarms.remove(alarm);
				notifyDataSetChanged();

			}
		});
		// Cancel only hides the view two levels above the button; no data changes.
		v.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((ViewGroup) v.getParent().getParent())
						.setVisibility(View.GONE);

			}
		});
		return v;

	}

	public ArrayList<Alarm> getAlarms() {
		return alarms;
	}

	/**
	 * Doesn't notify, so the caller must refresh the list.
	 */
	public void setAlarms(ArrayList<Alarm> alarms) {
		this.alarms = alarms;
	}
}
