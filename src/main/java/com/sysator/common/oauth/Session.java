/*
 * Groups two Slots under an id and label for an owning FacebookNetwork.
 */
package com.sysator.common.oauth;

final class Session {
	final FacebookNetwork owner;
	public final long id;
	public final String label;
	public final Slot first;
	public final Slot second;
	
	/**
	 * Unlike the final fields, span and entry are not set by the constructor and stay null until
	 * assigned.
	 */
	public TimeSpan span;
	public TextEntry entry;

	public Session(final FacebookNetwork owner, final long id, final String label, final Slot first, final Slot second) {
		this.owner = owner;
		this.id = id;
		this.label = label;
		this.first = first;
		this.second = second;
	}
}
