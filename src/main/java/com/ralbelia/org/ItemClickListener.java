/*
 * Passes a tapped row's position to the activity's adapter through launchApp, so adapter must be
 * set before any row can be tapped.
 */
package com.ralbelia.org;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{
	final Adhome owner;
	
	ItemClickListener(Adhome adhome)
	{
		owner = adhome;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		owner.adapter.launchApp(position);
	}
	
}
