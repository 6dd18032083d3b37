/*
 * Handles the neutral button of the boot-start unlock dialog by passing the owning MainActivity to
 * adHome.openAdvertise.
 */
package com.solvavio.alock;

import android.content.DialogInterface;

class BootAdOfferListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	BootAdOfferListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.adHome.openAdvertise(activity);
	}

}
