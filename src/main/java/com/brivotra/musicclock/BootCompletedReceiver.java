/*
 * On receipt, re-registers every enabled alarm with AlarmLogic and tracks which enabled alarm
 * triggers soonest. If at least one alarm is enabled, it posts a notification naming that alarm
 * and its interval text; tapping the notification opens AlarmListActivity. If no alarm is enabled,
 * nothing is posted.
 */
package com.brivotra.musicclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;

import java.util.ArrayList;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmLogic logic = AlarmLogic.getInstance(context);
		ArrayList<Alarm> alarms = logic.queryAlarms();
		Alarm nextAlarm = null;
		for(Alarm alarm : alarms) {
			// Only alarms whose enable flag is exactly 1 are re-registered and considered for the
			// notification.
			if(alarm.getEnable() == 1) {
				logic.registerAlarm(alarm);
				// nextAlarm holds the earliest trigger seen so far; on equal times the alarm that
				// came first in query order is kept.
				if(nextAlarm == null) {
					nextAlarm = alarm;
				} else if(logic.getTriggerTimeMillis(alarm) < logic.getTriggerTimeMillis(nextAlarm)) {
					nextAlarm = alarm;
				}
			}
		}
		if(nextAlarm != null) {
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification();
			n.icon = R.drawable.ic_launcher;
			Intent intent2 = new Intent(context, AlarmListActivity.class);
			// Using FLAG_UPDATE_CURRENT with request code R.string.app_name means a repeat post
			// reuses the same PendingIntent and refreshes its extras.
			PendingIntent p = PendingIntent.getActivity(context, R.string.app_name, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(context, context.getString(R.string.app_name), 
					context.getString(R.string.next_alarm_trigger_at, 
							nextAlarm.getDescription(), logic.getLaterIntervalText(nextAlarm)), p);
			// The same id is used on every post, so a later post replaces the earlier notification
			// rather than adding one.
			nm.notify(R.string.app_name, n);
		}
	}

}
