package com.sysator.mi9;

import android.app.PendingIntent;

/**
 * What a system notification shows: its id, icon, ticker, title, text and tap intent.
 */
final class LocalNotification {
	final int id;
	final int icon;
	final String tickerText;
	String title;
	String text;
	PendingIntent contentIntent;

	LocalNotification(final int id, final int icon, final String tickerText) {
		this.id = id;
		this.icon = icon;
		this.tickerText = tickerText;
	}

	final void setContentIntent(final PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
	}

	final void setContent(final String title, final String text) {
		this.title = title;
		this.text = text;
	}
}
