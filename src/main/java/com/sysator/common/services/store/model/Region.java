/*
 * Identifies a region by id with an optional name; the one-argument constructor, which fromJson
 * uses for country codes, leaves the name null.
 */
package com.sysator.common.services.store.model;

import java.io.Serializable;

public final class Region implements Serializable {

	private final long id;
	private final String name;

	public Region(long id) {
		this.id = id;
		name = null;
	}

	public Region(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

}
