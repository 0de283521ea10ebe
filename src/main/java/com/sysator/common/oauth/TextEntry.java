/*
 * Record of an id and text attached to a Slot, owned by a FacebookNetwork, with every field final.
 */
package com.sysator.common.oauth;

final class TextEntry {
	final FacebookNetwork owner;
	public final long id;
	public final String text;
	public final Slot slot;
	
	public TextEntry(final FacebookNetwork owner, final long id, final String text, final Slot slot) {
		this.owner = owner;
		this.id = id;
		this.text = text;
		this.slot = slot;
	}
}
