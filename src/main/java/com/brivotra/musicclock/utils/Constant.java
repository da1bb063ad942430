package com.brivotra.musicclock.utils;

public interface Constant {

	/**
	 * Compile-time constants are inlined into callers, so changing one needs those classes
	 * recompiled.
	 */
	boolean AD_OPEN = true;
	/* mogo ad id; */
	String MOGO_ID = "YOUR_MOGO_ID";

	/* domob ad id; */
	String DOMOB_ID = "YOUR_DOMOB_ID";
	/* if score wall is open show the item of score wall;default false; */
	boolean SCORE_WALL_OPEN = false;

	/* the score will be spent on removing ads */
	int SCORE_REMOVE_ADS = 150;

	/* setting file name; */
	String SP_SETTING = "settings.xml";

	/* the shareference's name of ad enable */
	String SP_NAME_AD_ENABLE = "ad_enable";
	
	/* the shareference's name of vibrator enable */
	String SP_NAME_VIBRATOR_ENABLE = "vibraotor_enable";
	
	/* the shareference's name of hourly chime enable */
	String SP_NAME_HOURLY_CHIME = "hourly_chime";
	
	/* the shareference's name of alarm volume */
	String SP_NAME_ALARM_VOLUME = "alarm_volume";
	
	/* the shareference's name of alarm voice */
	String SP_NAME_ALARM_VOICE = "alarm_voice";
	
	/* the shareference's name of later interval */
	String SP_NAME_LATER_INTERVAL = "later_interval";
	
	/* the shareference's name of show notificaiton */
	String SP_NAME_SHOW_NOTIFICATION = "show_notification_enable";

	/**
	 * Snooze intervals in milliseconds, e.g. 5 * 60 * 1000 = 300000.
	 */
	long LATER_INTERVAL_FIVE = 5 * 60 * 1000;
	long LATER_INTERVAL_TEN = 10 * 60 * 1000;
	long LATER_INTERVAL_FIFTEEN = 15 * 60 * 1000;
}
