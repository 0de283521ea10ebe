package com.sysator.mi9;

import java.util.Locale;

/**
 * The device's locale as it is sent to the servers, e.g. "en_US".
 */
public final class LocaleUtils {
	public static String getLocale() {
		return Locale.getDefault().toString();
	}
}
