/*
 * Holds one offline tracking request: either a url or a TrackingParams payload, plus a mode, a
 * required flag and a timestamp. Every constructor funnels into init. When the mode differs from
 * defaultMode, init stamps the url with "&olt=" and a timestamp. toContentValues turns the request
 * into a row holding the url and that timestamp.
 */
package com.dradaza;

import android.content.ContentValues;
import android.text.TextUtils;

public final class OfflineRequest {
	
	/**
	 * Sentinel meaning no mode was chosen. Because it is a mutable static, requests built with the
	 * single-argument url constructor get whatever value it holds at construction time.
	 */
	public static int defaultMode = -1;
	
	private String url;
	private TrackingParams payload;
	private boolean required;
	private int mode = defaultMode;
	private long timestamp;
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final String getUrl() {
		return this.url;
	}
	
	public final TrackingParams getPayload() {
		return payload;
	}
	
	/**
	 * The request is empty only when both the url is empty and there is no payload; a payload
	 * request with a null url is not empty.
	 */
	public final boolean isEmpty() {
		return TextUtils.isEmpty(this.url) && (this.payload == null);
	}
	
	public final int getMode() {
		return mode;
	}
	
	/**
	 * Payload requests have no url, so init leaves the url null whatever the mode.
	 */
	public OfflineRequest(TrackingParams payload, boolean required, int mode) {
		this.init(null, payload, required, mode, 0);
	}
	
	public OfflineRequest(String url) {
		this.init(url, null, true, defaultMode, 0);
	}
	
	public OfflineRequest(String url, int mode) {
		this.init(url, null, true, mode, 0);
	}
	
	public OfflineRequest(String url, int mode, long timestamp) {
		this.init(url, null, true, mode, timestamp);
	}
	
	private void init(String url, TrackingParams payload, boolean required, int mode, long timestamp) {
		this.payload = payload;
		this.mode = mode;
		this.timestamp = timestamp;
		this.required = required;
		
		// Any mode other than defaultMode appends "&olt=" and the timestamp to a non-null url, so
		// the stored url differs from the one passed in.
		if (mode != defaultMode && url != null) {
			final StringBuilder builder = new StringBuilder(url);
			builder.append("&olt=");
			com.dradaza.Tracker2.appendTimestamp(builder, getTimestamp());
			this.url = builder.toString();
		}
		else {
			this.url = url;
		}
	}
	
	/**
	 * A zero timestamp means "not yet set". The first read fixes it to the current time, so the
	 * url suffix and the stored row agree. For example, a request built with timestamp 0 and a
	 * non-default mode gets its time during init, and toContentValues later reuses that same
	 * value.
	 */
	private long getTimestamp() {
		if (timestamp == 0) {
			timestamp = System.currentTimeMillis();
		}
		return timestamp;
	}
	
	/**
	 * Only the url and the timestamp are written, so the payload, mode and required flag do not
	 * reach the row.
	 */
	public final ContentValues toContentValues() {
		final ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("time_stamps", Long.valueOf(getTimestamp()));
		
		return values;
	}

}
