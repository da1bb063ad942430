/*
 * Robolectric test of the clock widget: a new widget shows local time, date and weekday, plus a
 * never-set text with an empty interval. An update broadcast starts WidgetUpdateService. Saving an
 * alarm makes the widget name it, and a system time tick handled by that service is passed on as
 * the provider's own action and redraws the clock. A tap on the widget opens the alarm list. The
 * default time zone is shifted during the test and restored afterwards.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetProviderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** The widget shows time, date and next alarm, follows a stored alarm and the ticks, and a tap opens the list. */
	@Test
	public void widgetShowsClockAndNextAlarm() throws Exception {
		// Keeps the widget's clock and the expected clock in the same minute for the checks that
		// follow.
		AlarmListActivityTest.awaitMidMinute();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.layout_widget_clock);
		assertClock(widgets.getViewFor(id));
		assertEquals(app.getString(R.string.never_set_alarm), text(widgets.getViewFor(id), R.id.description));
		assertEquals("", text(widgets.getViewFor(id), R.id.interval));
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WidgetUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Alarm alarm = new Alarm(0, "Wake", "0000000", 1, 7, 30, 0);
		alarm.setId(AlarmLogic.getInstance(app).saveAlarm(alarm));
		// The widget refresh after saving is posted to the main looper, so it is idled before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wake", text(widgets.getViewFor(id), R.id.description));
		assertEquals(app.getString(R.string.at_time, AlarmLogic.getInstance(app).getLaterIntervalText(alarm)),
				text(widgets.getViewFor(id), R.id.interval));

		ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create();
		// A zone 97 minutes (1 h 37 min) ahead of the current offset changes both hour and minute,
		// so the widget is redrawn only if the tick is handled.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 97 * 60000, "shifted"));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The service turns the system tick into ClockWidgetProvider.ACTION_TIME_TICK.
		assertEquals(ClockWidgetProvider.ACTION_TIME_TICK, sent.get(sent.size() - 1).getAction());
		assertClock(widgets.getViewFor(id));
		// Destroys the service created for the tick.
		service.destroy();

		widgets.getViewFor(id).findViewById(R.id.widget).performClick();
		assertEquals(AlarmListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private void assertClock(View v) {
		Calendar c = Calendar.getInstance();
		assertEquals(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)),
				text(v, R.id.hour) + ":" + text(v, R.id.minute));
		// Month is zero-based in Calendar, hence the + 1; the weekday text comes from
		// StringUtils.weekToString.
		assertEquals(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + " "
				+ StringUtils.weekToString(app, c.get(Calendar.DAY_OF_WEEK)),
				text(v, R.id.day) + "/" + text(v, R.id.month) + " " + text(v, R.id.week));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
