/*
 * Handles the positive button of the boot-start unlock dialog. It spends points to set the boot_ad
 * flag, which MainActivity checks before it lets boot start be toggled.
 */
package com.solvavio.alock;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

class BootAdPointsListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	BootAdPointsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// points holds the score MainActivity read when it built this dialog, not a fresh read. So
		// 100 takes this branch and 99 falls to the else branch.
		if (activity.points >= 100) {
			activity.adHome.deductScore(100);
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("boot_ad", true);
			editor.commit();
		} else {
			Toast.makeText(activity, "积分不足,下个广告就有了!", Toast.LENGTH_LONG).show();
			activity.adHome.openAdvertise(activity);
		}
	}
}
