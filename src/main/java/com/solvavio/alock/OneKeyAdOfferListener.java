/*
 * Handles the neutral button of the one-key unlock dialog by passing the owning MainActivity to
 * adHome.openAdvertise.
 */
package com.solvavio.alock;

import android.content.DialogInterface;

class OneKeyAdOfferListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	OneKeyAdOfferListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.adHome.openAdvertise(activity);
	}

}
