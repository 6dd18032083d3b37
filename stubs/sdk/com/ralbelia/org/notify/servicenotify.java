package com.ralbelia.org.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the ad network's push service, which cannot be had here: a plain Service that
 * pushes nothing.
 */
public class servicenotify extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
