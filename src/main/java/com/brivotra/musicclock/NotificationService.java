/*
 * Runs in the background to keep a foreground notification showing the next alarm while that
 * setting is on, and to play the hourly chime. onCreate registers a receiver for the widget's
 * DATA_CHANGED broadcast and the system minute tick, and onDestroy unregisters it. onStart checks
 * the setting again each time the service is started, then either posts the foreground
 * notification or removes it. A chime plays on a minute tick only at minute 0, when hourly chime
 * is on overall and that hour's "hourly_chime_<hour>" preference is true.
 */
package com.brivotra.musicclock;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.calbevex.simpletools.common.BaseService;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

import java.io.IOException;
import java.util.Calendar;

public class NotificationService extends BaseService {
	/**
	 * Runtime receiver registered in onCreate; it has to be unregistered in onDestroy, which the
	 * null check there guards.
	 */
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ClockWidgetProvider.ACTION_DATA_CHANGED);
		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code,
		// which is why this receiver is created at runtime.
		filter.addAction(Intent.ACTION_TIME_TICK);
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LogUtils.i("action=" + action);
				if(action.equals(ClockWidgetProvider.ACTION_DATA_CHANGED)) {
					// Alarm changes refresh the notification only while the show-notification
					// setting is on.
					if(AlarmLogic.getInstance(getApplicationContext()).isShowNotificationEnable()) {
						updateNotification();
					}
				} else if(action.equals(Intent.ACTION_TIME_TICK)) {
					Calendar cal = Calendar.getInstance();
					int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
					int min = cal.get(Calendar.MINUTE);
					// For example, a tick at 14:00 has min 0 and goes on to check
					// "hourly_chime_14"; ticks at 14:01 and later do not chime.
					if(min == 0 && AlarmLogic.getInstance(getApplicationContext()).isHourlyChimeEnable()) {
						SharedPreferences sharedPreferences = getSharedPreferences("settings.xml", MODE_PRIVATE);
						boolean enable = sharedPreferences.getBoolean("hourly_chime_" + hourOfDay, false);
						if(enable) {
							// Each chime gets a new player, so a chime that overlaps the previous
							// one does not share its state.
							MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.hourly_chinme_sound);
							mp.setLooping(false);
							mp.stop();
							mp.setAudioStreamType(AudioManager.STREAM_RING);
							try {
								mp.prepare();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							mp.start();
							// Each chime has its own player, released once it has played.
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							
							// Request code 2000 matches the notification id below, so each new
							// hourly chime notification replaces the previous one.
							PendingIntent p = PendingIntent.getBroadcast(context, 2000, 
									new Intent("NULL"), PendingIntent.FLAG_UPDATE_CURRENT);
							// FLAG_AUTO_CANCEL removes the notification when the user taps it.
							NotificationUtils.notifiy(context, 2000, R.drawable.ic_launcher, 
									getString(R.string.title_hourly_chime, hourOfDay), getString(R.string.msg_hourly_chime), 
									p, Notification.FLAG_AUTO_CANCEL, null);
						}
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(AlarmLogic.getInstance(getApplicationContext()).isShowNotificationEnable()) {
			updateNotification();
		} else {
			// When the setting is off, any foreground notification already shown under this id is
			// removed.
			stopForegroundCompat(R.string.app_name);
		}
	}
	
	/**
	 * Builds a notification with either the next alarm's description or the never-set message, and
	 * shows it in the foreground under id R.string.app_name. Calling it again replaces that
	 * notification with fresh text. Tapping it opens AlarmListActivity.
	 */
	private void updateNotification() {
		PendingIntent p = 	PendingIntent.getActivity(getApplicationContext(), 
				R.string.app_name, new Intent(getApplicationContext(), AlarmListActivity.class), 
				PendingIntent.FLAG_UPDATE_CURRENT);
		Alarm alarm = AlarmLogic.getInstance(getApplicationContext()).getNextTriggerAlarm();
		String msg;
		if(alarm == null) {
			msg = getString(R.string.never_set_alarm);
		} else {
			msg = getString(R.string.next_alarm_n, alarm.getDescription());
		}
		Notification n = NotificationUtils.buildNotification(getApplicationContext(), R.drawable.ic_launcher, getString(R.string.app_name), msg, p, 
				Notification.FLAG_FOREGROUND_SERVICE, null);
		startForegroundCompat(R.string.app_name, n);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("NotificationService.onDestroy");
		// The foreground notification is removed before the receiver goes away, so no stale
		// next-alarm text remains after the service ends.
		stopForegroundCompat(R.string.app_name);
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
