/*
 * Holds one alarm's fields behind plain getters and setters, and derives from its seven-day cycle
 * whether it repeats weekly or rings once. Because it is Serializable, a whole Alarm can travel in
 * an Intent extra between screens.
 */
package com.brivotra.musicclock.bean;

import java.io.Serializable;

/**
 * One stored alarm. Passed between screens as the "alarm" extra.
 */
public class Alarm implements Serializable {
	/**
	 * The fixed value lets a serialized alarm read back after changes to the class that keep its
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String description;
	/**
	 * Seven '0'/'1' characters, one a weekday, Sunday first.
	 */
	private String cycle;
	/**
	 * 1 on, -1 off.
	 */
	private int enable;
	/**
	 * 0 to 23.
	 */
	private int hour;
	private int minute;
	private int vibrate;

	/**
	 * Leaves cycle null, so setCycle must run before getRepeatCycleType is called.
	 */
	public Alarm() {
	}

	public Alarm(int id, String description, String cycle, int enable, int hour, int minute,
			int vibrate) {
		this.id = id;
		this.description = description;
		this.cycle = cycle;
		this.enable = enable;
		this.hour = hour;
		this.minute = minute;
		this.vibrate = vibrate;
	}

	/**
	 * 2 (weekly) when any day of the cycle is '1', 1 (once) when none is.
	 */
	public int getRepeatCycleType() {
		// Any '1' makes it weekly: "0100010" gives 2 and "0000000" gives 1.
		return cycle.indexOf('1') >= 0 ? 2 : 1;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
}
