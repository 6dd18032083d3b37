/*
 * Re-creates the repeating alarm that starts LockService when this receiver's broadcast arrives,
 * but only if both the enable and boot flags in the Lock preferences are true. When enable is set
 * without boot, it clears enable instead. That way MainActivity shows the switch as off, because
 * no alarm was scheduled on this path.
 */
package com.solvavio.alock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("Lock", 0);
		boolean enabled = prefs.getBoolean("enable", false);
		boolean bootEnabled = prefs.getBoolean("boot", false);
		if (enabled && bootEnabled) {
			Intent serviceIntent = new Intent(context, LockService.class);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Request code 1 and an intent for the same service make this the same PendingIntent
			// that MainActivity builds, so MainActivity's cancel stops this alarm too.
			PendingIntent pendingIntent = PendingIntent.getService(context, 1,
					serviceIntent, 0);
			long firstime = SystemClock.elapsedRealtime() + 1000;
			// 闹钟的间隔周期
			int dTime = 10000;
			// The first start comes 1000 ms from now on the elapsed-time clock, then every 10000
			// ms, waking the device if it is asleep.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					firstime, dTime, pendingIntent);
		} else if (enabled) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("enable", false);
			editor.commit();
		}

	}
}
