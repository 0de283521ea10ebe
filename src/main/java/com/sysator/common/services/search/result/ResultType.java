/*
 * Search result kinds, stored by SearchResult and returned from getType2.
 */
package com.sysator.common.services.search.result;

public enum ResultType {
    UNKNOWN,
    ROAD,
    AREA,
    SETTLEMENT,
    POI,
    COUNTRY,
    STATE,
    ZIP_CODE,
    CROSSING,
    POI_CATEGORY,
    COORDINATE,
    HOUSE_NUMBER,
    FAVORITE,
    DELETE,
    UPDATE
}
