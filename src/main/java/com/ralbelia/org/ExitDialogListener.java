/*
 * Handles OK in the exit dialog: it clears the activity's downloading flag, then finishes the
 * activity.
 */
package com.ralbelia.org;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener 
{
	final Adhome owner;
	
	ExitDialogListener(Adhome adhome)
	{
		owner=adhome;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		owner.downloading = false;
		owner.finish();
	}
}
