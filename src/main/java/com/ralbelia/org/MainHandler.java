/*
 * Handles messages keyed by what: 0 and 1 turn the banner AdView on or off, 2 runs the update
 * check with the fetched versionInfo, 3 shows an up-to-date toast, 4 and 5 switch both the banner
 * and a class named by activity.className, and 6 starts the notification service from the saved
 * client settings.
 */
package com.ralbelia.org;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ralbelia.org.banner.AdView;
import com.ralbelia.org.notify.servicenotify;

class MainHandler extends Handler {
	final Mainhome activity;

	MainHandler(Mainhome activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			new AdView(activity.context).setSwitch(true);
		} else if (msg.what == 1) {
			new AdView(activity.context).setSwitch(false);
		} else if (msg.what == 2) {
			activity.checkUpdate(activity.context, activity.versionInfo);
		} else if (msg.what == 3) {
			Toast.makeText(activity.context, "已经是最新版了。", Toast.LENGTH_SHORT)
					.show();
		} else if (msg.what == 4) {
			new AdView(activity.context).setSwitch(true);
			try {
				AdSwitchable switchable;
				// The named class needs an accessible no-arg constructor and must implement
				// AdSwitchable; lookup and construction errors are only printed, and the banner
				// stays switched.
				switchable = (AdSwitchable) Class.forName(activity.className).newInstance();
				switchable.setSwitch(true);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 5) {
			new AdView(activity.context).setSwitch(false);
			try {
				AdSwitchable switchable;
				switchable = (AdSwitchable) Class.forName(activity.className).newInstance();
				switchable.setSwitch(false);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 6) {

			// Reads the appNote.db copy written by FetchInfoThread; a missing file leaves content
			// empty, so pushSwitch comes back "" and no service starts.
			String content = "";
			try {
				content = activity.fileHelper.readFile("/data/data/"
						+ activity.context.getPackageName() + "/appNote.db");
			} catch (Exception e) {
			}

			String pushSwitch = activity.fileHelper.regexFind(content,
					"pushSwitch\":(\\d+)", 1);
			String pushType = activity.fileHelper.regexFind(content,
					"pushType\":(\\d+)", 1);
			if (pushSwitch.length() != 0) {
				Intent i = new Intent();
				// arg1 carries the start time handed to the service.
				i.putExtra("startTime", msg.arg1);
				i.putExtra("onoff", pushSwitch);
				i.putExtra("Type", pushType);
				i.putExtra("mark", "startalarm");
				i.setClass(activity.context, servicenotify.class);
				activity.context.startService(i);
			}

		}

	}
}
