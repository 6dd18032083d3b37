/*
 * Requests the next page from the list footer and uses the button's label as a busy flag, so only
 * the idle label triggers loadNextPage.
 */
package com.ralbelia.org;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener
{
	final Adhome owner;
	
	LoadMoreClickListener(Adhome adhome)
	{
		owner = adhome;
	}
	
	public void onClick(View view) 
	{
		if((owner.loadMoreButton.getText().toString()).equals("点击加载更多精品软件"))
        {
			owner.loadMoreButton.setText("加载中...请稍等");
			owner.loadNextPage();
        }
	}
}
