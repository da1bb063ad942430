/*
 * Drives a home-screen clock widget that shows the hour, minute, day, month, weekday and the next
 * alarm. Two custom broadcasts feed it: DATA_CHANGED rewrites the alarm text, and TIME_TICK
 * rewrites the clock and date fields. Both push the result to every widget instance of this
 * provider. The RemoteViews are kept in mViews: the first update builds them in full through
 * createRemoteViews, and later ones only change fields on them. onEnabled and onUpdate start
 * WidgetUpdateService, onDisabled stops it, and any other broadcast is passed to
 * AppWidgetProvider.
 */
package com.brivotra.musicclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.utils.StringUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

import java.text.NumberFormat;
import java.util.Calendar;

public class ClockWidgetProvider extends AppWidgetProvider {
	public static final String ACTION_DATA_CHANGED = "com.brivotra.musicclock.ClockWidgetProvider.DATA_CHANGED";
	public static final String ACTION_TIME_TICK = "com.brivotra.musicclock.ClockWidgetProvider.TIME_TICK";
	
	private AppWidgetManager mAppWidgetManager;
	/**
	 * Next alarm as last read from AlarmLogic, or null when none is pending; createRemoteViews
	 * only fetches it when this is null.
	 */
	private Alarm mNextAlarm;
	/**
	 * Cached widget views, built once and then changed in place; all three fields belong to this
	 * receiver instance only.
	 */
	private RemoteViews mViews;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ACTION_DATA_CHANGED)) {
			if(mAppWidgetManager == null) {
				mAppWidgetManager = AppWidgetManager.getInstance(context);
			}
			ComponentName name = new ComponentName(context, ClockWidgetProvider.class);
			int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(name);
			LogUtils.i("appWidgetIds.length=" + appWidgetIds.length);
			// A fresh build already fills both the time and the alarm fields, so the alarm-only
			// refresh is skipped in that case.
			if(mViews == null) {
				mViews = createRemoteViews(context);
			} else {
				AlarmLogic logic = AlarmLogic.getInstance(context);
				mNextAlarm = logic.getNextTriggerAlarm();
				if(mNextAlarm != null) {
					mViews.setTextViewText(R.id.interval, 
							context.getString(R.string.at_time, logic.getLaterIntervalText(mNextAlarm)));
					mViews.setTextViewText(R.id.description, mNextAlarm.getDescription());
				} else {
					mViews.setTextViewText(R.id.interval, "");
					mViews.setTextViewText(R.id.description, context.getString(R.string.never_set_alarm));
				}
			}
			// One call updates all instances listed in appWidgetIds; an empty array updates none.
			mAppWidgetManager.updateAppWidget(appWidgetIds, mViews);
			LogUtils.i("alarm data changed, next alarm:" + mNextAlarm);
		} else if(intent.getAction().equals(ACTION_TIME_TICK)) {
			if(mAppWidgetManager == null) {
				mAppWidgetManager = AppWidgetManager.getInstance(context);
			}
			ComponentName name = new ComponentName(context, ClockWidgetProvider.class);
			int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(name);
			LogUtils.i("appWidgetIds.length=" + appWidgetIds.length);
			if(mViews == null) {
				mViews = createRemoteViews(context);
			} else {
				// Recomputes the clock fields from the current time; hour and minute are padded to
				// two digits, so 7:05 shows as "07" and "05".
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				NumberFormat num = NumberFormat.getInstance();
				num.setMinimumIntegerDigits(2);
				mViews.setTextViewText(R.id.hour, num.format(cal.get(Calendar.HOUR_OF_DAY)));
				mViews.setTextViewText(R.id.minute, num.format(cal.get(Calendar.MINUTE)));
				
				mViews.setTextViewText(R.id.day, String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
				// Calendar.MONTH counts from 0, so January (0) is shown as 1.
				mViews.setTextViewText(R.id.month, String.valueOf(cal.get(Calendar.MONTH) + 1));
				mViews.setTextViewText(R.id.week, StringUtils.weekToString(context, cal.get(Calendar.DAY_OF_WEEK)));
			}
			mAppWidgetManager.updateAppWidget(appWidgetIds, mViews);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		LogUtils.i("ClockWidgetProvider.onUpdate");
		mAppWidgetManager = appWidgetManager;
		// Refreshes the cached next alarm, but views that are already cached are pushed unchanged,
		// so their alarm text only changes on DATA_CHANGED.
		mNextAlarm = AlarmLogic.getInstance(context).getNextTriggerAlarm();
		
		if(mViews == null) {
			mViews = createRemoteViews(context);
		}
		appWidgetManager.updateAppWidget(appWidgetIds, mViews);
		// Starting an already running service does not create a second instance, so calling this
		// on every update is harmless.
		context.startService(new Intent(context, WidgetUpdateService.class));
	}
	
	/**
	 * Builds a complete view tree with the current time and date, the next-alarm text (or the
	 * never-set message with an empty interval) and a tap target on R.id.widget that opens
	 * AlarmListActivity.
	 */
	private RemoteViews createRemoteViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_clock);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		AlarmLogic logic = AlarmLogic.getInstance(context);
		if(mNextAlarm == null) {
			mNextAlarm = logic.getNextTriggerAlarm();
		}
		NumberFormat num = NumberFormat.getInstance();
		num.setMinimumIntegerDigits(2);
		views.setTextViewText(R.id.hour, num.format(cal.get(Calendar.HOUR_OF_DAY)));
		views.setTextViewText(R.id.minute, num.format(cal.get(Calendar.MINUTE)));
		
		views.setTextViewText(R.id.day, String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		views.setTextViewText(R.id.month, String.valueOf(cal.get(Calendar.MONTH) + 1));
		views.setTextViewText(R.id.week, StringUtils.weekToString(context, cal.get(Calendar.DAY_OF_WEEK)));
		if(mNextAlarm != null) {
			views.setTextViewText(R.id.interval, 
					context.getString(R.string.at_time, logic.getLaterIntervalText(mNextAlarm)));
			views.setTextViewText(R.id.description, mNextAlarm.getDescription());
		} else {
			views.setTextViewText(R.id.interval, "");
			views.setTextViewText(R.id.description, context.getString(R.string.never_set_alarm));
		}
		Intent intent = new Intent(context, AlarmListActivity.class);
		// Request code 0 with no flags; the intent carries no extras, so there is nothing to
		// refresh.
		PendingIntent p = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget, p);
		return views;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		LogUtils.i("ClockWidgetProvider.onDeleted");
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// onDisabled runs when the last widget instance is removed, so the update service stops
		// only once no widget remains.
		context.stopService(new Intent(context, WidgetUpdateService.class));
		LogUtils.i("ClockWidgetProvider.onDisabled");
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		LogUtils.i("ClockWidgetProvider.onEnabled");
		context.startService(new Intent(context, WidgetUpdateService.class));
	}

}
