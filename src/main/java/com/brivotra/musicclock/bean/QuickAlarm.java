/*
 * Holds one quick alarm's interval, which QuickAlarmAdapter formats for display.
 */
package com.brivotra.musicclock.bean;

public class QuickAlarm {
	public long interval;

}
