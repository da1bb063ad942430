/*
 * Robolectric tests for the alarm set screen: adding an alarm from the list through the clock
 * face, editing a stored one, dragging the minute hand on a small scrolling screen, and the rules
 * for Done. Before each test the default time zone is moved so that local time is in the 9 o'clock
 * hour; it is restored afterwards, because the default zone is shared by the whole JVM.
 * assertSaved follows a saved alarm through storage, scheduling, the toast, the activity result
 * and the refreshed list.
 */
package com.brivotra.musicclock;

import static com.brivotra.musicclock.AlarmListActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.calbevex.simpletools.common.ui.AnalogClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlarmSetActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmLogic logic = AlarmLogic.getInstance(app);
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setClockToNineAm() {
		// Example: at 14 UTC the offset is 9 - 14 = -5, and %+03d formats it as "GMT-05:00", which
		// gives a local hour of 9. With local time fixed, 15:30 and 6:30 fall on a known side of
		// now.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 9 - utcHour)));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * dx and dy are fractions of the view's width and height measured from its centre. A DOWN and
	 * an UP at the same point make a tap.
	 */
	private static void touch(View clock, float dx, float dy) {
		float x = clock.getWidth() * (0.5f + dx);
		float y = clock.getHeight() * (0.5f + dy);
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void name(Activity set, String name) {
		// Opens the name editor, enters the text, and confirms with done2.
		set.findViewById(R.id.descriptionItem).performClick();
		((EditText) set.findViewById(R.id.descriptionEdt)).setText(name);
		set.findViewById(R.id.done2).performClick();
	}

	private static IntentForResult started(Activity list, int requestCode) {
		// Takes the next activity the list started for a result and checks that it is the set
		// screen with the expected request code.
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AlarmSetActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/** Done stored, registered and toasted hour:30, returned success, and the list shows it. */
	private void assertSaved(Activity list, IntentForResult started, Activity set, int hour, String cycle, String name) {
		assertEquals(1, logic.queryAlarms().size());
		Alarm alarm = logic.queryAlarms().get(0);
		// Compares minutes of the day, so 15:30 must be stored as 930.
		assertEquals(hour * 60 + 30, alarm.getHour() * 60 + alarm.getMinute());
		// Checks cycle, name and enable in one string, for example "0100010Work1".
		assertEquals(cycle + name + 1, alarm.getCycle() + alarm.getDescription() + alarm.getEnable());
		ScheduledAlarm scheduled = scheduled().get(0);
		assertEquals(alarm.getId(), scheduledId(scheduled));
		assertEquals(nextTrigger(hour, 30, cycle), scheduled.triggerAtTime, 999);
		assertNextTriggerToast(scheduled.triggerAtTime);
		assertEquals(AlarmSetActivity.RESULT_CODE_SUCCESS, shadowOf(set).getResultCode());
		assertTrue(set.isFinishing());
		// Sends the set screen's result back to the list, which must then refresh to show the
		// saved row.
		shadowOf(list).receiveResult(started.intent, AlarmSetActivity.RESULT_CODE_SUCCESS, null);
		assertEquals(1, ((ListView) list.findViewById(R.id.alarmList)).getCount());
		assertEquals(String.format("%02d : 30", hour), text(row(list, 0), R.id.time));
	}

	/** New alarm -> clock face time, pm, two days, a name -> Done saves, registers, toasts, refreshes. */
	@Test
	public void addsAlarm() throws Exception {
		saveSong();
		Activity list = startList();
		list.findViewById(R.id.newAlarm).performClick();
		IntentForResult started = started(list, AlarmSetActivity.REQUEST_CODE_ADD);
		Activity set = Robolectric.buildActivity(AlarmSetActivity.class, started.intent).setup().get();
		View clock = set.findViewById(R.id.clock);
		// The first tap is right of centre (the 3 o'clock direction) and the second below it (the
		// 6 o'clock direction); together they give 03:30.
		touch(clock, 0.15f, 0);
		touch(clock, 0, 0.4f);
		assertEquals("03 : 30", text(set, R.id.time));
		// pm turns 03:30 into 15:30; mon and fri mark indexes 1 and 5, giving "0100010".
		set.findViewById(R.id.pm).performClick();
		set.findViewById(R.id.mon).performClick();
		set.findViewById(R.id.fri).performClick();
		name(set, "Work");
		awaitMidMinute();
		set.findViewById(R.id.done).performClick();
		assertSaved(list, started, set, 15, "0100010", "Work");
	}

	/** A row opens the set screen with its time, pm, days and name; Done updates and re-registers it. */
	@Test
	public void editsAlarm() throws Exception {
		saveSong();
		int id = store("Gym", "1000001", -1, 18, 30);
		Activity list = startList();
		((ListView) list.findViewById(R.id.alarmList)).performItemClick(row(list, 0), 0, 0);
		IntentForResult started = started(list, AlarmSetActivity.REQUEST_CODE_UPDATE);
		Activity set = Robolectric.buildActivity(AlarmSetActivity.class, started.intent).setup().get();
		// The stored 18:30 shows as 06 : 30, with pm in the main colour.
		assertEquals("06 : 30", text(set, R.id.time));
		assertEquals(app.getColor(R.color.main_color), ((TextView) set.findViewById(R.id.pm)).getCurrentTextColor());
		for (int i = 0; i < 7; i++) {
			// i % 6 == 0 holds only for Sunday (0) and Saturday (6), the marks of "1000001".
			assertEquals(i % 6 == 0, ((CompoundButton) set.findViewById(DAYS[i])).isChecked());
		}
		assertEquals("Gym", text(set, R.id.description));
		// am moves the time to 6:30, and mon adds index 1, giving "1100001".
		set.findViewById(R.id.am).performClick();
		set.findViewById(R.id.mon).performClick();
		awaitMidMinute();
		set.findViewById(R.id.done).performClick();
		assertSaved(list, started, set, 6, "1100001", "Gym");
		// The edited alarm keeps its id, so Done updated the stored row rather than adding a new
		// one.
		assertEquals(id, logic.queryAlarms().get(0).getId());
	}

	/** On a small phone, when adding or editing, a vertical drag on the minute hand moves it, not the scrolling screen. */
	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void dragOnClockMovesHandOnScrollingScreen() {
		// Built without an intent, so the screen is in add mode.
		Activity set = Robolectric.buildActivity(AlarmSetActivity.class).setup().get();
		AnalogClock clock = set.findViewById(R.id.clock);
		int[] at = new int[2];
		clock.getLocationInWindow(at);
		float r = clock.getWidth() / 2f;
		// Straight down from 0.2 r above the centre to 0.6 r below it, 0.8 r right of it: minute 13 to 21.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events go to the activity, not to the clock, so the scrolling parent sees them
			// first, 16 ms apart. The last point lies 0.8 r right of the centre and 0.6 r below
			// it: about 126.9° from twelve, and 126.9 / 6 ≈ 21.1 gives minute 21.
			set.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, action, at[0] + 1.8f * r, at[1] + r * (0.8f + 0.08f * i), 0));
		}
		assertEquals(21, clock.getMinute());
		assertTrue(text(set, R.id.time).endsWith(" : 21"));
	}

	/** Done without a saved song shows the choose-songs error and saves nothing; a blank name saves as unnamed. */
	@Test
	public void doneNeedsSongAndNamesBlankAlarm() {
		Activity set = Robolectric.buildActivity(AlarmSetActivity.class).setup().get();
		set.findViewById(R.id.done).performClick();
		assertEquals(app.getString(R.string.error_choose_songs), toastText());
		assertTrue(logic.queryAlarms().isEmpty());
		assertFalse(set.isFinishing());
		saveSong();
		// A name of blanks only must be stored as the unnamed-alarm text.
		name(set, "  ");
		set.findViewById(R.id.done).performClick();
		assertEquals(app.getString(R.string.unnamed_alarm), logic.queryAlarms().get(0).getDescription());
	}
}
