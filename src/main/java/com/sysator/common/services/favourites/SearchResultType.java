/*
 * Lists three kinds of search result: place, user and address.
 */
package com.sysator.common.services.favourites;

public enum SearchResultType {
	PLACE_RESULT_TYPE, 
	USER_RESULT_TYPE, 
	ADDRESS_RESULT_TYPE
}
