/*
 * Names a group of products by id and keeps lists of member ids and regions. Each list is created
 * on its first add, so getRegions returns null until a region is added.
 */
package com.sysator.common.services.store.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ProductGroup implements Serializable {

	private final long id;
	private final String name;
	private List<Long> ids = null;
	private List<Region> regions = null;

	public ProductGroup(long id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * The list exists by the time of the check, so the result is what ArrayList.add returns, which
	 * is true.
	 */
	public final boolean addId(long id) {
		if (ids == null) {
			ids = new ArrayList<Long>();
		}
		if (ids != null) {
			return ids.add(id);
		}
		return false;
	}

	/**
	 * Returns 0 while no id has been added.
	 */
	public final int countIds() {
		if (ids != null) {
			return ids.size();
		} else
			return 0;
	}

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final void addRegion(Region region) {
		if (regions == null) {
			regions = new ArrayList<Region>();
		}
		regions.add(region);
	}

	public final List<Region> getRegions() {
		return regions;
	}

}
