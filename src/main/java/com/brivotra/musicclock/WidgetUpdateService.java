/*
 * Relays the system's minute tick to the clock widget. While the service lives, a receiver
 * registered in code turns each tick into the app's own ClockWidgetProvider.ACTION_TIME_TICK
 * broadcast. onCreate makes the receiver and onDestroy removes it, so ticks flow only while the
 * service is started.
 */
package com.brivotra.musicclock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while a clock widget exists. ACTION_TIME_TICK reaches only receivers registered in code,
 * so this service listens for it and hands each tick on to ClockWidgetProvider.
 */
public class WidgetUpdateService extends Service {
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				sendBroadcast(new Intent(ClockWidgetProvider.ACTION_TIME_TICK));
			}
		};
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering this same receiver object ends the ticks; a receiver left registered would
		// be reported by the system as leaked.
		unregisterReceiver(receiver);
	}
}
