/*
 * Writes debug output to standard output and the Android log. Each method does nothing unless the
 * static enabled flag has been turned on with setEnabled.
 */
package com.sysator.common.base;

import android.util.Log;

public class DebugTrace {
	/**
	 * Starts out false, so nothing is printed until setEnabled(true) is called.
	 */
	private static boolean enabled = false;	

	public static void traceLong(final String text) {
		if (enabled) {
			String logText = text;
			while(logText.length() >= 4000) {
				logText.substring(0, 4000);
				logText = logText.substring(4000);
			}
		}
	}
	
	public static void logException(final String title, final Exception exception) {
		logExceptionDetail(title, exception, "");
	}
	
	public static void logExceptionDetail(final String title, final Exception exception, final String detail) {
		if (enabled) {
			final String exceptionName = exception != null ? exception.getClass().getName() : "null";
			// The stack trace is printed between a header line and a footer line with the same
			// tag, title and detail, so each trace can be found in stdout. A null exception prints
			// "null" as its name and has no trace.
			System.out.println(String.format("%s[%s]: EXCEPTION '%s' - '%s' -----", "mi9_e", title, exceptionName, detail));
			if (exception != null) {
				exception.printStackTrace();
			}
			System.out.println(String.format("%s[%s]: ----- EXCEPTION '%s' - '%s'", "mi9_e", title, exceptionName, detail));
		}
	}

	public static void logThrowable(final Throwable throwable) {
		if (enabled) {
			System.out.println(String.format("%s[%s]: THROWABLE -----", "mi9_t", "Throwable"));
			if (throwable != null) {
				throwable.printStackTrace();
				// Unlike logExceptionDetail, this also sends the throwable to the Android log
				// under the same tag.
				Log.e("mi9_t", "", throwable);
			}
			System.out.println(String.format("%s[%s]: ----- THROWABLE", "mi9_t", "Throwable"));
		}
	}

	public static void logError(final Error error) {
		logThrowable(error);
	}	
	
	public static boolean isEnabled() {
		return DebugTrace.enabled;
	}

	public static void setEnabled(boolean enabled) {
    	DebugTrace.enabled = enabled;
	}
	
	public static native boolean registerNativeTokens(String initialDebugToken, boolean debugEnabled);
}
