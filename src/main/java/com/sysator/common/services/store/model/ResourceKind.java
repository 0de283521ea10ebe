/*
 * Kinds of resource a ResourceItem carries, stored as given to its constructor.
 */
package com.sysator.common.services.store.model;

public enum ResourceKind {
	
	RESOURCE_POI,
	RESOURCE_SHIELD_LIBRARY,
	RESOURCE_TEXTURES,
	RESOURCE_MAP,
	RESOURCE_LOCATOR,
	RESOURCE_INSTRUCTIONS,
	RESOURCE_WOLRD,
	RESOURCE_STORE,
	UNVERSIONED,
	;
	
}
