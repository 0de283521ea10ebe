/*
 * Price kinds of a sale option; NOT_SET stays until install_type is parsed.
 */
package com.sysator.common.services.store.model;

public enum PriceType {

	NOT_SET, FREE, PAID
}
