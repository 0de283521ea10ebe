/*
 * The two kinds of result; SearchResult.getType maps each to an AddressType.
 */
package com.sysator.common.results;

public enum ResultType {
    PLACE, USER
}
