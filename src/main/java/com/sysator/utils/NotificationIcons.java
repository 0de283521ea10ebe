/*
 * Chooses the notification icon drawable by API level: one below 9, one for 9 and 10, and one
 * above 10.
 */
package com.sysator.utils;

import android.os.Build;

import com.sysator.nlifeiberiatb.R;

public final class NotificationIcons {

	public static int getNotificationIcon() {
		if (Build.VERSION.SDK_INT < 9) {
			return R.drawable.notification_icon_25;
		} else if (Build.VERSION.SDK_INT > 10) {
			return R.drawable.notification_icon;
		} else {
			return R.drawable.notification_icon_23x;
		}
	}

}
