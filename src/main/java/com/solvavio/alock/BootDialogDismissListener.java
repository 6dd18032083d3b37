/*
 * Handles the negative button of the boot-start unlock dialog. It only dismisses the dialog and
 * leaves every setting unchanged.
 */
package com.solvavio.alock;

import android.content.DialogInterface;

class BootDialogDismissListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	BootDialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
