/*
 * Record that ties an id, a name and a Coordinate to its owning FacebookNetwork; every field is
 * final.
 */
package com.sysator.common.oauth;

import com.sysator.common.services.model.Coordinate;

final class Pending {
	final FacebookNetwork owner;
	public final long id;
	public final String name;
	public final Coordinate data;

	public Pending(final FacebookNetwork owner, final long id, final String name, final Coordinate data) {
		this.owner = owner;
		this.id = id;
		this.name = name;
		this.data = data;
	}
}
