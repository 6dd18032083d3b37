/*
 * Retries the list load: it shows the progress bar, hides the retry button and calls startLoading
 * again.
 */
package com.ralbelia.org;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
	final Adhome owner;
	RetryClickListener(Adhome adhome)
	{
		owner=adhome;
	}
	
	@Override
	public void onClick(final View view)
	{
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.retryButton.setVisibility(View.GONE);
		owner.startLoading();
	}

}
