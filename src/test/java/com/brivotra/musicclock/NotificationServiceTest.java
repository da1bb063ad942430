/*
 * Robolectric tests of NotificationService: its foreground notification, stored under the app_name
 * id, names the next alarm, follows a newly saved alarm, and is removed when the setting is turned
 * off. On a time tick at minute 0, a MediaPlayer plays the chime and notification 2000 is posted,
 * but only when both that hour's setting and the global chime are on. The local minute is set by
 * moving the default time zone, which is restored after each test.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmLogic logic = AlarmLogic.getInstance(app);
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The foreground notification names the next alarm, follows a stored alarm, and goes when the setting is off. */
	@Test
	public void notificationNamesNextAlarm() {
		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<NotificationService> s = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertEquals(app.getString(R.string.never_set_alarm), text(R.string.app_name));
		logic.saveAlarm(new Alarm(0, "Wake", "0000000", 1, 7, 30, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.next_alarm_n, "Wake"), text(R.string.app_name));
		logic.setShowNotificationEnable(false);
		// A new start command with the setting off must remove the notification.
		s.startCommand(0, 2);
		assertNull(notes.getNotification(R.string.app_name));
		s.destroy();
	}

	/** The tick at minute 0 chimes only when that hour and the global chime are on. */
	@Test
	public void tickAtMinuteZeroChimesForEnabledHour() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every data source gets a 1000 ms duration, so any player the service creates can be
		// prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Records the shadow of each MediaPlayer created, so the test can tell whether a chime
		// played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ServiceController<NotificationService> s = Robolectric.buildService(NotificationService.class).create();
		// Minute 30 with the hour on must not chime.
		setHour(pinLocalMinute(30), true);
		tick();
		// The next two ticks fall at minute 0: first with the hour off, then with the hour on but
		// the global chime off.
		int hour = pinLocalMinute(0);
		setHour(hour, false);
		tick();
		setHour(hour, true);
		logic.setHourlyChimeEnable(false);
		tick();
		assertTrue(players.isEmpty());
		assertNull(notes.getNotification(2000));

		logic.setHourlyChimeEnable(true);
		tick();
		// The chime plays from the raw resource hourly_chinme_sound.
		assertEquals(R.raw.hourly_chinme_sound, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(app.getString(R.string.title_hourly_chime, hour), notes.getNotification(2000).extras
				.getCharSequence(Notification.EXTRA_TITLE).toString());
		s.destroy();
	}

	private int pinLocalMinute(int minute) throws InterruptedException {
		// Waits until the second is below 55, so the minute does not roll over between setting the
		// zone and the tick.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
			Thread.sleep(100);
		}
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
		// Local minute = UTC minute minus the offset. Example: UTC minute 17 and target 0 give
		// GMT-00:17, so local minute 0; target 30 gives (17 - 30 + 60) % 60 = 47, so local minute
		// 30 of the previous hour.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT-00:%02d", (utc - minute + 60) % 60)));
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	private void setHour(int hour, boolean on) {
		// commit() writes synchronously, so the value is stored before the next tick.
		app.getSharedPreferences("settings.xml", Context.MODE_PRIVATE).edit().putBoolean("hourly_chime_" + hour, on).commit();
	}

	private void tick() {
		// The tick is delivered on the main looper, so idling runs the service's receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return notes.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
