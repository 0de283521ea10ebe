/*
 * Holds an id with a changeable value and Coordinate for an owning FacebookNetwork.
 */
package com.sysator.common.oauth;

import com.sysator.common.services.model.Coordinate;

final class Slot {
	final FacebookNetwork owner;
	public final long id;
	public String value;
	public Coordinate data;
	
	public Slot(final FacebookNetwork owner, final long id, final String value, final Coordinate data) {
		this.owner = owner;
		this.id = id;
		// The arguments below replace these nulls at once.
		this.value = null;
		this.data = null;
		
		this.value = value;
		this.data = data;
	}
}
