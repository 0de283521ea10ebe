/*
 * Turns off the over-scroll effect on API 9 and above, where setOverScrollMode exists, and leaves
 * older devices unchanged.
 */
package com.sysator.utils.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public final class ViewUtils {

	@TargetApi(9)
	public static void disableOverScroll(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
}
