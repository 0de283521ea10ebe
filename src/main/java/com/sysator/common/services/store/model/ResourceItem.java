/*
 * A ProductItem whose content type is always RESOURCE and whose map offer id is null, carrying a
 * ResourceKind as well.
 */
package com.sysator.common.services.store.model;

public final class ResourceItem extends ProductItem {

	private final ResourceKind resourceKind;
	
	public ResourceItem(long id, ResourceKind kind, String name, String displayName) {
		super(id, ContentType.RESOURCE, name, displayName);
		this.resourceKind = kind;
	}
	
	public final ResourceKind getResourceKind() {
		return resourceKind;
	}
}
