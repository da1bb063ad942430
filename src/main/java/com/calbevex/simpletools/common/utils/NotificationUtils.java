/*
 * showNotification posts with no extra flags and no sound by way of notifiy. notifiy builds with
 * buildNotification and posts under the given id, so posting again with the same id replaces the
 * earlier notification. Callers that need the Notification object itself call buildNotification
 * directly.
 */
package com.calbevex.simpletools.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Builds and posts plain notifications: icon, title, text and the PendingIntent a tap sends.
 */
public class NotificationUtils {

	public static void showNotification(Context context, int id, int icon, String title,
			String text, PendingIntent pendingIntent) {
		// Flags 0 and a null sound give a plain notification.
		notifiy(context, id, icon, title, text, pendingIntent, 0, null);
	}

	public static void notifiy(Context context, int id, int icon, String title, String text,
			PendingIntent pendingIntent, int flags, Uri sound) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id,
				buildNotification(context, icon, title, text, pendingIntent, flags, sound));
	}

	/**
	 * flags are added to the notification's own; a null sound plays none.
	 */
	public static Notification buildNotification(Context context, int icon, String title,
			String text, PendingIntent pendingIntent, int flags, Uri sound) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setSound(sound)
				.build();
		// ORed in after build, so the caller's flags add to those the builder set; for example,
		// FLAG_AUTO_CANCEL makes a tap also remove the notification.
		notification.flags |= flags;
		return notification;
	}
}
