package com.sysator.common.services.eniro;

import java.io.Serializable;

import com.sysator.common.services.model.AddressType;

/**
 * Describes filtering type of eniro query.
 */
public enum SearchType implements Serializable {
	YELLOW_PAGES("yp", AddressType.COMPANY, true),
	WHITE_PAGES("wp", AddressType.PERSON, false),
	GEO("geo", AddressType.ADDRESS, true);

	/**
	 * Also the key of the type's block in the response's search object.
	 */
	public final String key; // value to pass in 'index' field
	/**
	 * Set from the AddressType value given here, not a heading code sent with the request.
	 */
	public final int headingCode;
	public final boolean ranked;

	private SearchType(String key, int headingCode, boolean ranked) {
		this.key = key;
		this.headingCode = headingCode;
		this.ranked = ranked;
	}

}
