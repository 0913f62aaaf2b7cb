/*
 * Posts a notification carrying the intent's "info" text, adding sound or vibration when "shenyin"
 * or "zhendong" equals 1.
 */
package com.telvilin.sstc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The parking reminder's SSTC_CLOCK alarm: a notification with "info", sound and vibration as set. */
public class ClockReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Flags are combined with OR: both extras set gives DEFAULT_SOUND | DEFAULT_VIBRATE, and
		// neither set leaves 0, so no default sound or vibration is added.
		int defaults = 0;
		if (intent.getIntExtra("shenyin", 0) == 1) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (intent.getIntExtra("zhendong", 0) == 1) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		// Posted with the fixed id 1, so each new alarm replaces the previous notification instead
		// of adding another.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("info"))
				.setDefaults(defaults)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
