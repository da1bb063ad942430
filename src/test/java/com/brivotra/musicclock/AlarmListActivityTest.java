/*
 * Robolectric tests for the alarm list screen: listing stored alarms, the empty state, starting
 * NotificationService, switching an alarm on and off, deleting by long-press, and quick snooze
 * alarms. Static helpers store alarms and a song, read the shadow AlarmManager's schedule and the
 * latest toast, and compute expected trigger times and toast texts. The other screen tests import
 * these helpers statically. Tests that check a toast call awaitMidMinute before the action, so
 * that the app's text and the expected text count minutes from the same clock minute.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.logic.MusicLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlarmListActivityTest {
	/**
	 * View ids in Sunday-first order, so index i matches character i of a cycle string, as
	 * nextTrigger reads it through DAY_OF_WEEK - 1.
	 */
	static final int[] DAYS = { R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat };
	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmLogic logic = AlarmLogic.getInstance(app);

	/**
	 * Saves through the AlarmLogic singleton with id 0 and returns saveAlarm's result, which
	 * callers use as the alarm id. An enable of 1 means on and -1 means off.
	 */
	static int store(String name, String cycle, int enable, int hour, int minute) {
		return AlarmLogic.getInstance(RuntimeEnvironment.getApplication())
				.saveAlarm(new Alarm(0, name, cycle, enable, hour, minute, -1));
	}

	/**
	 * Inserts a music row into the MediaStore provider, then records a Song with the row's id
	 * through MusicLogic, so that alarm creation finds a saved song.
	 */
	static void saveSong() {
		ContentValues song = new ContentValues();
		song.put(MediaStore.Audio.Media.TITLE, "Song");
		song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
		song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		Context app = RuntimeEnvironment.getApplication();
		long id = ContentUris.parseId(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song));
		MusicLogic.getInstance(app).saveSongs(new ArrayList<>(Arrays.asList(new Song((int) id, "Song", "song.mp3"))));
	}

	/**
	 * Every alarm the app has scheduled so far, as recorded by the shadow AlarmManager.
	 */
	static List<ScheduledAlarm> scheduled() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/**
	 * Reads the "alarm_id" extra from the intent saved in the alarm's PendingIntent, giving 0 when
	 * it is absent.
	 */
	static int scheduledId(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_id", 0);
	}

	/** The first hh:mm:00 after now on a day the cycle marks (or any day). */
	static long nextTrigger(int hour, int minute, String cycle) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// && binds tighter than ||, so the loop moves a day ahead while the time has passed, or
		// while the cycle marks some day but not this one. Example: cycle "0100010" at 15:30, now
		// Tuesday 16:00: Tuesday has passed, Wednesday and Thursday are '0', so it stops on Friday
		// (index 5).
		while (c.getTimeInMillis() <= System.currentTimeMillis()
				|| cycle.contains("1") && cycle.charAt(c.get(Calendar.DAY_OF_WEEK) - 1) != '1') {
			c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}

	static String toastText() {
		// Toasts use a custom view, so the text is read from its tv_info child rather than from
		// the toast message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_info)).getText().toString();
	}

	/**
	 * Waits until the clock is clear of both ends of a minute (seconds 1 to 54), so that interval
	 * texts computed in the next few seconds all count from the same minute.
	 */
	static void awaitMidMinute() throws InterruptedException {
		int second;
		// Polls every 100 ms while the second is 0 or 55 to 59.
		while ((second = Calendar.getInstance().get(Calendar.SECOND)) < 1 || second >= 55) {
			Thread.sleep(100);
		}
	}

	/** The toast names the time left until triggerAt; the action that showed it began after awaitMidMinute. */
	static void assertNextTriggerToast(long triggerAt) {
		assertEquals(ringsIn(triggerAt - System.currentTimeMillis()), toastText());
	}

	/**
	 * Integer division truncates to whole hours and then whole minutes of the remainder. Example:
	 * 8,100,000 ms left gives 2 hours and 900,000 ms, which is 15 minutes.
	 */
	private static String ringsIn(long left) {
		Context app = RuntimeEnvironment.getApplication();
		return app.getString(R.string.next_trigger_at, left / 3600000 + app.getString(R.string.hours)
				+ left % 3600000 / 60000 + app.getString(R.string.minutes));
	}

	static Activity startList() {
		// setup() takes the activity through create, start and resume, so the list adapter is
		// attached before rows are read.
		return Robolectric.buildActivity(AlarmListActivity.class).setup().get();
	}

	static View row(Activity list, int position) {
		// Idling the main looper lets the ListView lay out its rows. getChildAt counts visible
		// children, so position matches only while every row fits on the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) list.findViewById(R.id.alarmList)).getChildAt(position);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private void assertRow(View row, String time, String name, String cycle, boolean on) {
		assertEquals(time, text(row, R.id.time));
		assertEquals(name, text(row, R.id.description));
		for (int i = 0; i < 7; i++) {
			int color = cycle.charAt(i) == '1' ? R.color.text_repeat_week_checked : R.color.text_repeat_week_uncheck;
			// A marked day must use the checked colour and an unmarked day the unchecked one.
			assertEquals(app.getColor(color), ((TextView) row.findViewById(DAYS[i])).getCurrentTextColor());
		}
		assertEquals(on, ((ToggleButton) row.findViewById(R.id.checkbox)).isChecked());
	}

	/** Stored alarms are listed with time, name, weekday marks and toggle; the service starts. */
	@Test
	public void listsStoredAlarms() {
		store("Work", "0111110", 1, 7, 5);
		store("Gym", "1000001", -1, 18, 30);
		Activity list = startList();
		assertRow(row(list, 0), "07 : 05", "Work", "0111110", true);
		assertRow(row(list, 1), "18 : 30", "Gym", "1000001", false);
		assertEquals(View.GONE, list.findViewById(R.id.noData).getVisibility());
		// Opening the list starts NotificationService under the default settings.
		assertEquals(NotificationService.class.getName(),
				shadowOf(list).getNextStartedService().getComponent().getClassName());
	}

	/** No alarms shows noData; the service starts when notification or chime is on. */
	@Test
	public void emptyListAndServiceSettings() {
		Activity list = startList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.noData).getVisibility());
		assertEquals(app.getString(R.string.no_alarm), text(list, R.id.noData));
		// Case 1 turns on only the notification, case 2 only the chime, case 3 neither; only case
		// 3 must leave no service started.
		for (int c = 1; c <= 3; c++) {
			// Clears the recorded service starts, so each case sees only the start made by its own
			// new list.
			shadowOf(list).clearStartedServices();
			logic.setShowNotificationEnable(c == 1);
			logic.setHourlyChimeEnable(c == 2);
			assertEquals("case " + c, c < 3, shadowOf(startList()).getNextStartedService() != null);
		}
	}

	/** The row's toggle stores 1, registers and toasts; off stores -1 and unregisters. */
	@Test
	public void toggleSwitchesAlarm() throws Exception {
		// Two hours ahead, wrapped past midnight (23 becomes 1), at minute 0. With no marked days
		// the trigger is therefore one to two hours away.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
		int id = store("Work", "0000000", -1, hour, 0);
		Activity list = startList();
		awaitMidMinute();
		row(list, 0).findViewById(R.id.checkbox).performClick();
		assertEquals(1, logic.queryAlarm(id).getEnable());
		ScheduledAlarm alarm = scheduled().get(0);
		assertEquals(id, scheduledId(alarm));
		// The 999 ms tolerance allows for the milliseconds that pass between the app's calculation
		// and this one.
		assertEquals(nextTrigger(hour, 0, "0000000"), alarm.triggerAtTime, 999);
		assertNextTriggerToast(alarm.triggerAtTime);
		row(list, 0).findViewById(R.id.checkbox).performClick();
		assertEquals(-1, logic.queryAlarm(id).getEnable());
		assertTrue(scheduled().isEmpty());
	}

	/** Long-press shows the operations bar; cancel hides it; ok deletes and unregisters that alarm. */
	@Test
	public void longPressDeletesAlarm() {
		int keep = store("Work", "0111110", 1, 7, 5);
		store("Gym", "1000001", 1, 18, 30);
		// Both alarms are registered before the screen opens, so the test can check that deleting
		// Gym unregisters only Gym.
		logic.queryAlarms().forEach(logic::registerAlarm);
		Activity list = startList();
		// The operations view is taken before the long-press and checked as the same object
		// afterwards.
		View operations = row(list, 1).findViewById(R.id.operations);
		row(list, 1).performLongClick();
		assertEquals(View.VISIBLE, operations.getVisibility());
		row(list, 1).findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, operations.getVisibility());
		row(list, 1).performLongClick();
		row(list, 1).findViewById(R.id.ok).performClick();
		// The alarm that remains must be the Work alarm that was not deleted.
		assertEquals(keep, logic.queryAlarms().get(0).getId());
		assertEquals(1, logic.queryAlarms().size());
		assertEquals(1, ((ListView) list.findViewById(R.id.alarmList)).getCount());
		assertEquals(1, scheduled().size());
		assertEquals(keep, scheduledId(scheduled().get(0)));
		row(list, 0).performLongClick();
		row(list, 0).findViewById(R.id.ok).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.noData).getVisibility());
	}

	private ListView quickChoices(Activity list) {
		list.findViewById(R.id.newAlarm).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.quickAlarm);
	}

	/**
	 * Checks that a quick alarm was stored as a one-shot (no marked days), enabled, scheduled
	 * under its own id, and toasted.
	 */
	private void assertQuickAlarm(long clickedAt, long interval) {
		Alarm alarm = logic.queryAlarms().get(0);
		assertEquals("0000000", alarm.getCycle());
		assertEquals(1, alarm.getEnable());
		ScheduledAlarm scheduled = scheduled().get(0);
		assertEquals(alarm.getId(), scheduledId(scheduled));
		long at = scheduled.triggerAtTime;
		// The lower bound leaves up to one minute for rounding down. Example: a click at 10:00:30
		// with 30 minutes must trigger after 10:29:30, and no later than now plus 30 minutes.
		assertTrue(at > clickedAt + interval - 60000 && at <= System.currentTimeMillis() + interval);
		assertNextTriggerToast(at);
	}

	/** Long-press new alarm offers 15..135 min; a choice creates a one-shot alarm that far ahead. */
	@Test
	public void quickSnoozeAlarm() throws Exception {
		saveSong();
		Activity list = startList();
		ListView choices = quickChoices(list);
		// Nine choices, 15 minutes apart from 15 to 135; the last one reads 2 h 15 min.
		assertEquals(9, choices.getCount());
		assertEquals("2 h 15 min", text(choices.getAdapter().getView(8, null, choices), R.id.time));
		awaitMidMinute();
		long clickedAt = System.currentTimeMillis();
		// Position 1 is the second choice, 30 minutes, hence 2 × 900,000 ms.
		choices.performItemClick(null, 1, 1);
		assertQuickAlarm(clickedAt, 2 * 900000L);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.snooze_alarm), text(row(list, 0), R.id.description));
	}

	/** Without songs, the song list opens first; the alarm is created only on its RESULT_OK. */
	@Test
	public void quickSnoozeWaitsForSongs() throws Exception {
		Activity list = startList();
		// Taken before the click, so the bounds in assertQuickAlarm cover the whole wait for the
		// song list.
		long clickedAt = System.currentTimeMillis();
		quickChoices(list).performItemClick(null, 0, 0);
		IntentForResult songList = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(SongListActivity.class.getName(), songList.intent.getComponent().getClassName());
		assertEquals(10001, songList.requestCode);
		// A cancelled result must create nothing; the same request is then answered again with
		// RESULT_OK after a song exists.
		shadowOf(list).receiveResult(songList.intent, Activity.RESULT_CANCELED, null);
		assertTrue(logic.queryAlarms().isEmpty());
		saveSong();
		awaitMidMinute();
		shadowOf(list).receiveResult(songList.intent, Activity.RESULT_OK, null);
		assertQuickAlarm(clickedAt, 900000L);
	}
}
