/*
 * Kinds of product; their order drives Product.compareWith, which puts higher ordinals first.
 */
package com.sysator.common.services.store.model;

public enum ProductKind {

	NOT_SET, VOICE, MAP_PACKAGE, MAP, ADD_ON, RESOURCE

}
