/*
 * Posts an arg1 = 5 tick to the activity handler once a second while the activity's polling flag
 * is set; the flag is checked before each post, so clearing it ends the thread after the current
 * sleep.
 */
package com.ralbelia.org;

import android.os.Message;

class PollThread extends Thread {
	final AdhomeHandler handler;

	PollThread(AdhomeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (handler.activity.polling) {
			Message msg = new Message();
			msg.arg1 = 5;
			handler.activity.handler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
