/*
 * Subclasses call startForegroundCompat to run in the foreground under a notification and
 * stopForegroundCompat when that should end. Both go straight to the platform calls.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.Service;

/**
 * Base of the app's services; keeps a notification in the foreground while the service runs.
 */
public abstract class BaseService extends Service {

	protected void startForegroundCompat(int id, Notification notification) {
		startForeground(id, notification);
	}

	protected void stopForegroundCompat(int id) {
		// true also removes the notification that startForegroundCompat posted under this id.
		stopForeground(true);
	}
}
