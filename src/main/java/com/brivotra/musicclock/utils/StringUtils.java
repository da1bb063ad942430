/*
 * Maps a day-of-week number to its localized name from string resources; both methods return null
 * for a number outside their range.
 */
package com.brivotra.musicclock.utils;

import android.content.Context;

import com.brivotra.musicclock.R;

import java.util.Calendar;

public class StringUtils {
	public static StringUtils instance;

	/**
	 * Expects java.util.Calendar constants, where SUNDAY is 1 and SATURDAY is 7. For example, 2
	 * gives the monday string, while 0 or 8 matches no case and returns null. The value is also
	 * printed to standard output.
	 */
	public static String weekToString(Context context, int week) {
		String result = null;
		System.out.println("week=" + week);
		switch (week) {
		case Calendar.SUNDAY:
			result = context.getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			result = context.getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			result = context.getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			result = context.getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			result = context.getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			result = context.getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			result = context.getString(R.string.saturday);
			break;
		}
		return result;
	}

	/**
	 * Zero-based variant where 0 is Sunday and 6 is Saturday, which is the Calendar value minus
	 * one, so 1 gives the monday string here.
	 */
	public static String weekIndexToString(Context context, int weekIndex) {
		String result = null;
		switch (weekIndex) {
		case 0:
			result = context.getString(R.string.sunday);
			break;
		case 1:
			result = context.getString(R.string.monday);
			break;
		case 2:
			result = context.getString(R.string.tuesday);
			break;
		case 3:
			result = context.getString(R.string.wednesday);
			break;
		case 4:
			result = context.getString(R.string.thursday);
			break;
		case 5:
			result = context.getString(R.string.friday);
			break;
		case 6:
			result = context.getString(R.string.saturday);
			break;
		}
		return result;
	}

}
