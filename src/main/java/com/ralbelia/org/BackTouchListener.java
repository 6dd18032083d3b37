/*
 * Gives the title-bar back button its pressed and normal images from raw touch events. On release
 * it asks the activity to leave through confirmExit, which may first show a confirmation.
 */
package com.ralbelia.org;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class BackTouchListener implements View.OnTouchListener
{
	private final Button button;
	final Adhome owner;
	
	BackTouchListener(Adhome adhome, Button button)
    {
    	owner=adhome;
    	this.button= button;
    }
	
	public boolean onTouch(View v, MotionEvent event) 
	{
    	 boolean ret=false;
		 switch (event.getAction()) 
	    	{      
	    	case MotionEvent.ACTION_DOWN:
		        button.setBackgroundDrawable(owner.loadDrawable("back_f.png"));		
		        break;
		    case MotionEvent.ACTION_UP:  
		        button.setBackgroundDrawable(owner.loadDrawable("back_n.png"));
		        owner.confirmExit();
		        // Only the release is consumed; down returns false, so the Button keeps the
		        // gesture and this listener still receives the up or cancel.
		        ret = true;
		        break;
		    case MotionEvent.ACTION_CANCEL:
		        button.setBackgroundDrawable(owner.loadDrawable("back_n.png"));
		        break;
	    	default:
	    		break;
	    	}
		 return ret;
	}
	
}
