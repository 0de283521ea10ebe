/*
 * Ways a sale option sells a product; fromJson needs the JSON type to be one of these exact names.
 */
package com.sysator.common.services.store.model;

public enum SaleOptionType {

	LIFE_TIME, TRIAL, RENTAL, UPGRADE
}
