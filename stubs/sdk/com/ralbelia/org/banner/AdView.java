package com.ralbelia.org.banner;

import android.content.Context;

/**
 * Stand-in for the ad network's banner, which cannot be had here. It shows nothing; it keeps the
 * last switch it was given, so that a run can see whether the banner would show.
 */
public class AdView {
	public static Boolean lastSwitch;

	public AdView(Context context) {
	}

	public void setSwitch(boolean on) {
		lastSwitch = on;
	}
}
