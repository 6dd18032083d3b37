/*
 * Handles the positive button of the one-key unlock dialog. It spends points to set the
 * oneKeyLock_ad flag, which MainActivity checks before it lets the shortcut switch be toggled.
 */
package com.solvavio.alock;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class OneKeyAdPointsListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	OneKeyAdPointsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Compares the score MainActivity stored when it built the dialog: 100 or more unlocks,
		// and 99 shows the toast and calls openAdvertise.
		if (activity.points >= 100) {
			activity.adHome.deductScore(100);
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("oneKeyLock_ad", true);
			editor.commit();
		} else {
			Toast.makeText(activity, "积分不足,下个广告就有了!", Toast.LENGTH_LONG).show();
			activity.adHome.openAdvertise(activity);
		}
	}
}
