/*
 * Converts pixels to density-independent units, rounding half away from zero.
 */
package com.ralbelia.org;

import android.content.Context;

public class DipUtil {

	public static int pxToDp(Context context,int px){
		// At density 2, 7 px gives 3.5 + 0.5 = 4 and -7 px gives -4.
		return (int)(px/context.getResources().getDisplayMetrics().density + 0.5f * (px >= 0 ? 1 : -1));
	}

}
