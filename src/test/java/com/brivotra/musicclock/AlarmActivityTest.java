/*
 * Robolectric tests for the ringing screen. Each test stores an alarm two hours ahead, registers
 * it, fires it through the shadow alarm manager and builds AlarmActivity from the activity start
 * that firing produced. Every media player is a shadow whose sources report a 1000 ms length
 * unless a test swaps the info provider, and every player created is collected in order.
 * Assertions read the screen's text views, the shadow notification, alarm, vibrator and audio
 * services, the toasts, and each alarm's stored state through AlarmLogic.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.logic.MusicLogic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmLogic logic = AlarmLogic.getInstance(app);
	/**
	 * Shadows of the app's alarm and notification managers, read to see what was scheduled or
	 * posted.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	/**
	 * Every shadow player in the order created, so players.get(0) is the first one the screen
	 * made.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// Each source gets a 1000 ms length and no preparation delay, so players prepare and start
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Saved songs ring (a lost one is dropped) with name, date, time, notification, vibration and rising volume; next/previous switch. */
	@Test
	public void ringsSavedSongs() throws Exception {
		// Two real media store rows; their ids are saved together with 9999, which has no row.
		Uri one = song("One"), two = song("Two");
		MusicLogic music = MusicLogic.getInstance(app);
		music.saveSongs(new ArrayList<>(Arrays.asList(new Song((int) ContentUris.parseId(one), null, null),
				new Song((int) ContentUris.parseId(two), null, null), new Song(9999, null, null))));
		// Switched on so the vibration check below can pass.
		logic.setVibratorEnable(true);
		Alarm alarm = store("Wake", "0000000");
		// Waits until before second 50, so the 10-second volume wait below still ends in the
		// minute the screen shows.
		settle();
		ActivityController<AlarmActivity> c = ring(alarm);
		AlarmActivity a = c.get();
		assertEquals("Wake", text(a, R.id.description));
		assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), text(a, R.id.date));
		// The 9999 id has no media entry, so ringing leaves two saved songs.
		assertEquals(2, music.querySongCount());
		ShadowMediaPlayer player = players.get(0);
		// Either song may play first, so the other uri and both expected titles are derived from
		// what the player got.
		Uri first = player.getSourceUri(), other = first.equals(one) ? two : one;
		assertEquals(first.equals(one) ? "One" : "Two", text(a, R.id.title));
		// Next reuses the same player with the other source, and that player must stay started.
		a.findViewById(R.id.next).performClick();
		assertEquals(other, player.getSourceUri());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(other.equals(one) ? "One" : "Two", text(a, R.id.title));
		a.findViewById(R.id.previous).performClick();
		assertEquals(first, player.getSourceUri());
		// The notification sits under the alarm's id, and its text is "Alarm:" followed by the
		// description.
		assertEquals("Alarm:Wake", notes.getNotification(alarm.getId()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		AudioManager am = app.getSystemService(AudioManager.class);
		// The ring stream starts at 1 and must reach 2 within the 10 seconds polled below.
		assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING));
		long end = System.currentTimeMillis() + 10000;
		// Polls every 100 ms, idling the main looper so posted work runs, for at most 10 seconds.
		while (am.getStreamVolume(AudioManager.STREAM_RING) < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
		Calendar now = Calendar.getInstance();
		// Hour and minute are unpadded with " : " between them, for example "7 : 5".
		assertEquals(now.get(Calendar.HOUR_OF_DAY) + " : " + now.get(Calendar.MINUTE), text(a, R.id.time));
		c.destroy();
	}

	/** With no saved song the default tone plays without next/previous; no vibration when it is off. */
	@Test
	public void ringsDefaultTone() {
		ActivityController<AlarmActivity> c = ring(store("Wake", "0000000"));
		AlarmActivity a = c.get();
		// With no saved song the first player's source is the bundled raw resource.
		assertEquals(R.raw.default_alarm, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals("Default", text(a, R.id.title));
		// INVISIBLE, not GONE, when there is no other song to switch to.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.next).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.previous).getVisibility());
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		c.destroy();
	}

	/** Songs that fail once their player exists, at the start or on next, give way to the default tone. */
	@Test
	public void failingSongsGiveWayToTheDefaultTone() {
		Uri one = song("One"), two = song("Two");
		DataSource oneSource = DataSource.toDataSource(app, one), twoSource = DataSource.toDataSource(app, two);
		Map<DataSource, Integer> answers = new HashMap<>();
		int[] asked = {0};
		// Each listed source's count drops by one per lookup, and a lookup fails once the count
		// reaches 0, so a count of n lets n lookups pass. A source missing from the map, such as
		// the default tone, always succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// Ends an endless retry loop after 100 lookups instead of hanging the test.
			assertTrue("the failed songs are tried again and again", ++asked[0] < 100);
			Integer left = answers.get(ds);
			answers.put(ds, left == null ? null : left - 1);
			return left == null || left > 0 ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
		});
		MusicLogic music = MusicLogic.getInstance(app);
		ArrayList<Song> saved = new ArrayList<>(Arrays.asList(new Song((int) ContentUris.parseId(one), "One", null),
				new Song((int) ContentUris.parseId(two), "Two", null)));
		// playsBeforeFailing is how many lookups each song's source passes before failing.
		for (int playsBeforeFailing : new int[] {1, 2}) {
			// Saved again each round; saveSongs skips any id still stored.
			music.saveSongs(saved);
			answers.put(oneSource, playsBeforeFailing);
			answers.put(twoSource, playsBeforeFailing);
			ActivityController<AlarmActivity> c = ring(store("Wake", "0000000"));
			// In round 2 the songs pass at first, so Next is shown; zeroing both counts then makes
			// the next lookups fail.
			if (playsBeforeFailing == 2) {
				assertEquals(View.VISIBLE, c.get().findViewById(R.id.next).getVisibility());
				answers.put(oneSource, 0);
				answers.put(twoSource, 0);
				c.get().findViewById(R.id.next).performClick();
			}
			// The last player created must be the default tone, and it must be started.
			ShadowMediaPlayer last = players.get(players.size() - 1);
			assertEquals(R.raw.default_alarm, last.getSourceResId());
			assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
			assertEquals("Default", text(c.get(), R.id.title));
			c.destroy();
		}
	}

	/** Close registers a weekly alarm again and switches a one-shot one off; both finish. */
	@Test
	public void closeRegistersWeeklyAgainAndSwitchesOnceOff() {
		Alarm weekly = store("Weekly", "1111111");
		ActivityController<AlarmActivity> c = ring(weekly);
		c.get().findViewById(R.id.close).performClick();
		assertTrue(c.get().isFinishing());
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		// The next trigger must match AlarmLogic's computed time within 1 s, and its intent must
		// carry the alarm id as "alarm_id".
		assertEquals(logic.getTriggerTimeMillis(weekly), next.triggerAtTime, 1000);
		assertEquals(weekly.getId(), shadowOf(next.operation).getSavedIntent().getIntExtra("alarm_id", 0));
		assertEquals(1, logic.queryAlarm(weekly.getId()).getEnable());
		c.destroy();
		alarms.fireAlarm(next);
		Alarm once = store("Once", "0000000");
		c = ring(once);
		c.get().findViewById(R.id.close).performClick();
		assertTrue(c.get().isFinishing());
		// A one-shot alarm ends switched off (-1) with nothing left scheduled.
		assertEquals(-1, logic.queryAlarm(once.getId()).getEnable());
		assertNull(alarms.peekNextScheduledAlarm());
		c.destroy();
	}

	/** Turning the phone while it rings keeps the one ringing screen, so Close leaves no song playing. */
	@Test
	public void turningThePhoneKeepsTheRingThatCloseStops() {
		ActivityController<AlarmActivity> c = ring(store("Wake", "0000000"));
		// The landscape qualifier plus configurationChange recreates the activity under the same
		// controller.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		c.get().findViewById(R.id.close).performClick();
		// No player from either instance may still be started.
		for (ShadowMediaPlayer player : players) {
			assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		}
		c.destroy();
	}

	/** Closing at once puts the ring volume back, and the volume thread's next wake raises nothing. */
	@Test
	public void closeAtOnceKeepsTheRingVolume() throws Exception {
		AudioManager am = app.getSystemService(AudioManager.class);
		// Ring volume 1 under an alarm volume of 3 leaves the volume thread room to raise it.
		am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		logic.setAlarmVolume(3);
		ActivityController<AlarmActivity> c = ring(store("Wake", "0000000"));
		c.get().findViewById(R.id.close).performClick();
		c.destroy();
		// 3.5 seconds gives that wake time to happen before the volume is read.
		Thread.sleep(3500);
		assertEquals(1, am.getStreamVolume(AudioManager.STREAM_RING));
	}

	/** Later and back snooze; the notification's broadcast cancels the snooze, one without an alarm id does nothing. */
	@Test
	public void snoozeAndCancel() throws Exception {
		// 600000 ms is the 10 minutes that the toast names.
		logic.setLaterInterval(600000L);
		Alarm once = store("Once", "0000000");
		ActivityController<AlarmActivity> c = ring(once);
		long now = System.currentTimeMillis();
		c.get().findViewById(R.id.later).performClick();
		assertTrue(c.get().isFinishing());
		// Later schedules now plus 10 minutes, within 1 s.
		assertEquals(now + 600000L, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		assertEquals("Will ring again in 10 minutes.", toast());
		// The snooze notification uses a fixed id and takes the alarm's description as its title.
		Notification n = notes.getNotification(AlarmActivity.NOTIFICATION_ID_LATER_ALARM);
		assertEquals("Once", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		int toasts = ShadowToast.shownToastCount();
		// A bare ACTION broadcast carries no alarm id: no toast follows, the notification is
		// unchanged and the alarm stays on.
		app.sendBroadcast(new Intent(AlarmCancelReceiver.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(n, notes.getNotification(AlarmActivity.NOTIFICATION_ID_LATER_ALARM));
		assertEquals(1, logic.queryAlarm(once.getId()).getEnable());
		// Sending the notification's own intent cancels the snooze: nothing stays scheduled, the
		// one-shot alarm goes off, the notification is removed and the canceled toast shows.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(-1, logic.queryAlarm(once.getId()).getEnable());
		assertNull(notes.getNotification(AlarmActivity.NOTIFICATION_ID_LATER_ALARM));
		assertEquals(app.getString(R.string.alarm_canceled), toast());
		c.destroy();

		Alarm weekly = store("Weekly", "1111111");
		c = ring(weekly);
		now = System.currentTimeMillis();
		// The back key snoozes just as Later does.
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(now + 600000L, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		notes.getNotification(AlarmActivity.NOTIFICATION_ID_LATER_ALARM).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling a weekly snooze schedules its regular trigger again and leaves the alarm on.
		assertEquals(logic.getTriggerTimeMillis(weekly), alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		assertEquals(1, logic.queryAlarm(weekly.getId()).getEnable());
		c.destroy();
	}

	/**
	 * Inserts a music row and returns its uri, whose last segment is the id that
	 * ContentUris.parseId reads.
	 */
	private Uri song(String title) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		return app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	private Alarm store(String name, String cycle) {
		Calendar c = Calendar.getInstance();
		// Two hours ahead keeps the regular trigger in the future and well apart from a 10-minute
		// snooze.
		c.add(Calendar.HOUR_OF_DAY, 2);
		// Id 0 is replaced by the id saveAlarm returns.
		Alarm alarm = new Alarm(0, name, cycle, 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		alarm.setId(logic.saveAlarm(alarm));
		return alarm;
	}

	private ActivityController<AlarmActivity> ring(Alarm alarm) {
		// setup() runs the built activity through create, start and resume before it is returned.
		logic.registerAlarm(alarm);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		return Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private static String text(AlarmActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Reads tv_info, where Toast.show puts the text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_info)).getText().toString();
	}

	private static void settle() throws InterruptedException {
		// Polls every 100 ms while the clock is in the last ten seconds of a minute.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
			Thread.sleep(100);
		}
	}
}
