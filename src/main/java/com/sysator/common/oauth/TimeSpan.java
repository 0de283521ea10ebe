/*
 * Start, end and size values for an owning FacebookNetwork, stored as given without checks between
 * them.
 */
package com.sysator.common.oauth;

final class TimeSpan {
	final FacebookNetwork owner;
	public final long start;
	public final long end;
	public final long size;
	
	public TimeSpan(final FacebookNetwork owner, final long start, final long end, final long size) {
		this.owner = owner;
		this.start = start;
		this.end = end;
		this.size = size;
	}
}
