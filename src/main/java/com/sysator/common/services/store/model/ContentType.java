/*
 * The four kinds of content an item can hold; fromJson matches product_type text against these
 * exact names.
 */
package com.sysator.common.services.store.model;

public enum ContentType {
    MAP,

    ADD_ON,

    VOICE,

    RESOURCE,
;
	
}
