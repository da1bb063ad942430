/*
 * Handles the tap on the snooze notice that AlarmActivity posts. Given a positive alarm_id, it
 * re-registers a weekly alarm, or unregisters and disables any other type. It then clears the
 * snooze notice and shows a toast.
 */
package com.brivotra.musicclock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.LogUtils;

/**
 * 取消“稍后提醒”的闹钟
 * 在用户点击通知栏上的消息时传进来
 */
public class AlarmCancelReceiver extends BroadcastReceiver {
	
	public static final String ACTION = "com.brivotra.musicclock.AlarmCancelReceiver.ACTION";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("AlarmCancelReceiver.onReceive");
		
		int alarmId = intent.getIntExtra("alarm_id", 0);
		LogUtils.i("AlarmCancelReceiver alarm id:" + alarmId);
		// A missing extra reads as 0; such ids return early and leave the notice in place.
		if (alarmId <= 0) {
			return;
		}
		AlarmLogic alarmLogic = AlarmLogic.getInstance(context);
		Alarm alarm = alarmLogic.queryAlarm(alarmId);
		
		if (alarm != null) {//每周重复的，需要激活下一周的闹钟
			if (alarm.getRepeatCycleType() == 2) {
				alarmLogic.registerAlarm(alarm);
			} else {//仅一次的提醒，延迟后就不用提醒了，所以取消
				alarmLogic.unRegisterAlarm(alarm);
				alarmLogic.setAlarmEnable(alarm.getId(), -1);
			}
		}
		
		// Runs even when the alarm no longer exists, so the notice is cleared either way.
		cancelLaterAlarmNotification(context);
		
		Toast.show(context, R.layout.toast_text_base, context.getString(R.string.alarm_canceled));
	}

	/**
	 * 取消“稍后提醒”的消息提示
	 */
	private void cancelLaterAlarmNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(AlarmActivity.NOTIFICATION_ID_LATER_ALARM);
	}
	
}
