/*
 * Robolectric tests of the settings screens. The settings screen is opened from the alarm list by
 * the settings button or the menu key, shows stored values, and writes each change at once through
 * AlarmLogic or settings.xml. The notification and chime switches start or stop
 * NotificationService, and turning the chime on also opens the hour list. The hour list shows 24
 * rows, stores hourly_chime_<hour> on each tap, and closes on Done. The tall screen qualifier lets
 * every control and all 24 rows be laid out at once.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivotra.musicclock.logic.AlarmLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences settings() {
		return app.getSharedPreferences("settings.xml", Activity.MODE_PRIVATE);
	}

	/**
	 * The menu key and the settings button must both start SettingActivity; it is then built from
	 * the intent that was sent.
	 */
	private Activity openSettings(boolean byMenuKey) {
		Activity alarms = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
		if (byMenuKey) {
			alarms.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		} else {
			alarms.findViewById(R.id.settingBtn).performClick();
		}
		Intent intent = shadowOf(alarms).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private static String componentOf(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The settings screen shows the stored values and stores each change at once. */
	@Test
	public void settingsShowAndStoreValues() {
		// 300,000 ms of snooze interval must select the five-minute radio button.
		settings().edit().putLong("later_interval", 300000L).putInt("alarm_volume", 3).commit();
		AlarmLogic logic = AlarmLogic.getInstance(app);
		logic.setVibratorEnable(true);
		logic.setShowNotificationEnable(false);
		Activity setting = openSettings(false);
		RadioGroup interval = setting.findViewById(R.id.laterIntervalRadioGroup);
		SeekBar seekbar = setting.findViewById(R.id.seekbar);
		CheckBox vibrator = setting.findViewById(R.id.vibratorEnable);
		assertEquals(R.id.five, interval.getCheckedRadioButtonId());
		assertEquals(3, seekbar.getProgress());
		assertTrue(vibrator.isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.notificationEnable)).isChecked());

		setting.findViewById(R.id.ten).performClick();
		// Each radio button stores its interval at once: ten gives 600,000 ms, fifteen 900,000 ms.
		assertEquals(600000L, logic.getLaterInterval());
		setting.findViewById(R.id.fifteen).performClick();
		assertEquals(900000L, logic.getLaterInterval());
		seekbar.setProgress(1);
		assertEquals(1, logic.getAlarmVolume());
		vibrator.performClick();
		assertFalse(logic.isVibratorEnable());

		// Reopening by the menu key must show the interval stored by the last click.
		setting = openSettings(true);
		assertEquals(R.id.fifteen,
				((RadioGroup) setting.findViewById(R.id.laterIntervalRadioGroup)).getCheckedRadioButtonId());
	}

	/** Notification and chime switches start or stop NotificationService; the chime opens its hour list. */
	@Test
	public void settingsStartAndStopService() {
		// With the chime off, the notification switch alone decides whether the service runs.
		AlarmLogic.getInstance(app).setHourlyChimeEnable(false);
		Activity setting = openSettings(false);
		shadowOf(app).clearStartedServices();
		CheckBox notification = setting.findViewById(R.id.notificationEnable);
		// The first click turns notification off and must stop the service; the second turns it
		// back on and must start it.
		notification.performClick();
		assertEquals(NotificationService.class.getName(), componentOf(shadowOf(app).getNextStoppedService()));
		notification.performClick();
		assertEquals(NotificationService.class.getName(), componentOf(shadowOf(app).getNextStartedService()));

		setting.findViewById(R.id.hourlyChimeEnable).performClick();
		assertTrue(AlarmLogic.getInstance(app).isHourlyChimeEnable());
		assertEquals(NotificationService.class.getName(), componentOf(shadowOf(app).getNextStartedService()));
		assertEquals(HourlyChimeListActivity.class.getName(),
				componentOf(shadowOf(setting).getNextStartedActivity()));
		// With the chime still on, turning notification off must not stop the service.
		notification.performClick();
		assertNull(shadowOf(app).getNextStoppedService());
	}

	/** 24 hour rows; each tap stores hourly_chime_<hour>; stored hours show checked; Done closes. */
	@Test
	public void hourlyChimeListStoresEachHour() {
		settings().edit().putBoolean("hourly_chime_5", true).commit();
		Activity activity = Robolectric.buildActivity(HourlyChimeListActivity.class,
				new Intent(app, HourlyChimeListActivity.class)).setup().get();
		ListView list = activity.findViewById(R.id.hourlyChimeList);
		// Idling lets the list lay out its rows before the children are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(24, list.getCount());
		// All 24 rows must exist as child views; the tall screen qualifier makes room for them.
		assertEquals(24, list.getChildCount());
		for (int i = 0; i < 24; i++) {
			assertEquals(String.valueOf(i), ((TextView) list.getChildAt(i).findViewById(R.id.hour)).getText());
			assertEquals(i == 5, ((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
		}

		list.performItemClick(list.getChildAt(7), 7, list.getItemIdAtPosition(7));
		// Each getBoolean default is the opposite of the expected value, so a missing key fails
		// the check.
		assertTrue(settings().getBoolean("hourly_chime_7", false));
		list.performItemClick(list.getChildAt(7), 7, list.getItemIdAtPosition(7));
		assertFalse(settings().getBoolean("hourly_chime_7", true));
		// Tapping hour 5, which was stored as on, must turn it off.
		list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
		assertFalse(settings().getBoolean("hourly_chime_5", true));

		activity.findViewById(R.id.done).performClick();
		assertTrue(activity.isFinishing());
	}
}
