/*
 * Handles the negative button of the one-key unlock dialog. It only dismisses the dialog and
 * leaves every setting unchanged.
 */
package com.solvavio.alock;

import android.content.DialogInterface;

class OneKeyDialogDismissListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	OneKeyDialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
