/*
 * Callback that reports whether an asynchronous operation succeeded.
 */
package com.ralbelia.org;

public interface OnResultListener
{
	void onResult(boolean isSuccess);
}
