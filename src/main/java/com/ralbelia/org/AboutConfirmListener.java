/*
 * Handles the confirm button of the About dialog; its click handler has an empty body, so pressing
 * it only closes the dialog.
 */
package com.ralbelia.org;

import android.content.DialogInterface;

class AboutConfirmListener implements DialogInterface.OnClickListener 
{
	final AboutTouchListener aboutTouchListener;
	
	AboutConfirmListener(AboutTouchListener aboutTouchListener)
	{
		this.aboutTouchListener=aboutTouchListener;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
			
	}
	
}
