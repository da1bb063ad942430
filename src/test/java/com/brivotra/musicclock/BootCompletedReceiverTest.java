/*
 * Robolectric test of the boot broadcast: after ACTION_BOOT_COMPLETED the app must schedule
 * exactly the enabled alarms at AlarmLogic's trigger times, and post a notification that names the
 * soonest one. With only a disabled alarm stored, nothing is scheduled or posted. The local store
 * helper times each alarm a given number of minutes from now.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmLogic logic = AlarmLogic.getInstance(app);

	/** Boot schedules every enabled alarm, no disabled one, and names the soonest; with none enabled it posts nothing. */
	@Test
	public void bootSchedulesEnabledAlarmsAndNamesSoonest() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		store("Off", "0000000", -1, 30);
		boot();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// R.string.app_name serves as the notification id.
		assertNull(notes.getNotification(R.string.app_name));

		Alarm weekly = store("Weekly", "1111111", 1, 180);
		Alarm once = store("Once", "0000000", 1, 60);
		// The expected notification text is built after the boot, so both must count from the same
		// minute.
		AlarmListActivityTest.awaitMidMinute();
		boot();
		List<Integer> ids = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Alarm alarm = logic.queryAlarm(shadowOf(a.operation).getSavedIntent().getIntExtra("alarm_id", 0));
			// Each scheduled alarm is looked up by its alarm_id extra and must trigger within one
			// second of getTriggerTimeMillis.
			assertEquals(logic.getTriggerTimeMillis(alarm), a.triggerAtTime, 1000);
			ids.add(alarm.getId());
		}
		// Sorting relies on ids rising in save order, which puts Weekly before Once.
		ids.sort(null);
		assertEquals(Arrays.asList(weekly.getId(), once.getId()), ids);
		Notification n = notes.getNotification(R.string.app_name);
		// Once, 60 minutes ahead, is sooner than Weekly at 180, so the notification names Once.
		assertEquals(app.getString(R.string.next_alarm_trigger_at, "Once", logic.getLaterIntervalText(once)),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so idling lets the receiver run before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Alarm store(String name, String cycle, int enable, int minutesAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutesAhead);
		// Hour and minute of now plus minutesAhead, so each alarm is due today or just after
		// midnight.
		Alarm alarm = new Alarm(0, name, cycle, enable, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		// saveAlarm's result is written back as the id, so later lookups and comparisons use the
		// stored id.
		alarm.setId(logic.saveAlarm(alarm));
		return alarm;
	}
}
