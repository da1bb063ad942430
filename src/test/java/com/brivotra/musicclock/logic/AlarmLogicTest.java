/*
 * Sets the default time zone before each test so that local time reads 10:00, and restores it
 * afterwards. It then builds alarms and reads their trigger times from AlarmLogic. trigger()
 * checks that each trigger falls on the alarm's exact hh:mm:00, and daysAhead() counts the days
 * from now to that trigger, so the tests compare only day counts and texts.
 */
package com.brivotra.musicclock.logic;

import static org.junit.Assert.assertEquals;

import com.brivotra.musicclock.bean.Alarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The rules the alarms rest on: next trigger times, the repeat type and the interval texts.
 * The local clock is pinned to 10:00 on today's date through the default time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmLogicTest {
	private TimeZone savedZone;
	private AlarmLogic logic;
	private Calendar now;

	@Before
	public void pinLocalTimeToTen() {
		savedZone = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes to add to UTC to reach 10:00. At 14:20 UTC: 600 - 860 = -260, which gives
		// "GMT-04:20".
		int offset = 600 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		logic = AlarmLogic.getInstance(RuntimeEnvironment.getApplication());
		// Read after the zone change, so it shows 10:xx local time.
		now = Calendar.getInstance();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	private Calendar trigger(String cycle, int hour, int minute) {
		Calendar trigger = Calendar.getInstance();
		trigger.setTimeInMillis(logic.getTriggerTimeMillis(new Alarm(1, "a", cycle, 1, hour, minute, -1)));
		assertEquals(hour, trigger.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, trigger.get(Calendar.MINUTE));
		assertEquals(0, trigger.get(Calendar.SECOND));
		return trigger;
	}

	private int daysAhead(Calendar trigger) {
		// Steps a copy of now forward one day at a time until the day of the year matches. Today =
		// day 100 and trigger = day 103 gives 3. Across a year end the copy's year advances too,
		// so the days still match.
		Calendar day = (Calendar) now.clone();
		int days = 0;
		while (day.get(Calendar.DAY_OF_YEAR) != trigger.get(Calendar.DAY_OF_YEAR)) {
			day.add(Calendar.DATE, 1);
			days++;
		}
		return days;
	}

	/** A one-shot alarm (no day flagged) rings at the next hh:mm: later today, or tomorrow. */
	@Test
	public void oneShotAlarmRingsAtTheNextTimeOfDay() {
		// With no day flagged, the repeat type is 1.
		assertEquals(1, new Alarm(1, "a", "0000000", 1, 9, 30, -1).getRepeatCycleType());
		assertEquals(0, daysAhead(trigger("0000000", 10, 30)));
		// 9:30 has already passed at 10:00, so the alarm rings tomorrow.
		assertEquals(1, daysAhead(trigger("0000000", 9, 30)));
	}

	/** A weekly alarm rings on the next flagged weekday (Sunday first), today only if still ahead. */
	@Test
	public void weeklyAlarmRingsOnTheNextFlaggedWeekday() {
		// DAY_OF_WEEK runs from Sunday = 1, so this gives an index from 0. Wednesday (4) gives
		// index 3.
		int today = now.get(Calendar.DAY_OF_WEEK) - 1;
		char[] cycle = "0000000".toCharArray();
		cycle[today] = '1';
		String todayOnly = new String(cycle);
		assertEquals(2, new Alarm(1, "a", todayOnly, 1, 9, 30, -1).getRepeatCycleType());
		assertEquals(0, daysAhead(trigger(todayOnly, 10, 30)));
		// The only flagged day is today and 9:30 has passed, so the next ring is a full week
		// ahead.
		assertEquals(7, daysAhead(trigger(todayOnly, 9, 30)));

		cycle = "0000000".toCharArray();
		// Today Friday (index 5) flags index 1, Monday, and the trigger's DAY_OF_WEEK is then 2.
		cycle[(today + 3) % 7] = '1';
		Calendar trigger = trigger(new String(cycle), 9, 30);
		assertEquals(3, daysAhead(trigger));
		assertEquals((today + 3) % 7 + 1, trigger.get(Calendar.DAY_OF_WEEK));
	}

	/** Interval texts: the toast's hours and minutes until a time, and the quick snooze rows. */
	@Test
	public void intervalTexts() {
		// 9030000 ms is 2 h 30 min 30 s. The seconds are dropped, and the 30 s margin keeps the
		// minutes at 30 even though some milliseconds pass before the text is computed.
		assertEquals("2h 30min", logic.getLaterIntervalText(System.currentTimeMillis() + 9030000L));
		assertEquals("15 min", logic.getIntervalText(900000L));
		// A whole hour gives "1 h " with a trailing space and no minutes part; these texts use a
		// different spacing from the toast text above.
		assertEquals("1 h ", logic.getIntervalText(3600000L));
		assertEquals("2 h 15 min", logic.getIntervalText(8100000L));
	}
}
