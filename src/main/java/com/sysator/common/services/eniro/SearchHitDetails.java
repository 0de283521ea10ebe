/*
 * Holds the details of one search hit in ten final fields that are set once by the constructor.
 * Because every field is final, the object can't change after it is built. Several getters use
 * names other than their fields: getProduct returns searchId, getKeyword searchWord, getGeo
 * geoWord and getLocationId districtCode.
 */
package com.sysator.common.services.eniro;

import java.io.Serializable;

/**
 * What the yellow-pages search said about one hit, kept on the result for the lead reports.
 */
public final class SearchHitDetails implements Serializable {

	private final String searchId;
	private final int order;
	private final String relevance;
	private final int backendPoints;
	private final String searchWord;
	private final String geoWord;
	private final String districtCode;
	private final String searchCategory;
	private final int totalHits;
	private final String searchType;

	/**
	 * Stores every argument unchanged, with no null or range checks.
	 */
	public SearchHitDetails(String searchId, int order, String relevance, int backendPoints, String searchWord,
			String geoWord, String districtCode, String searchCategory, int totalHits, String searchType) {
		this.searchId = searchId;
		this.order = order;
		this.relevance = relevance;
		this.backendPoints = backendPoints;
		this.searchWord = searchWord;
		this.geoWord = geoWord;
		this.districtCode = districtCode;
		this.searchCategory = searchCategory;
		this.totalHits = totalHits;
		this.searchType = searchType;
	}

	public String getProduct() {
		return searchId;
	}

	public String getKeyword() {
		return searchWord;
	}

	public String getGeo() {
		return geoWord;
	}

	public String getLocationId() {
		return districtCode;
	}

	public String getSearchCategory() {
		return searchCategory;
	}

	public int getNumberOfHits() {
		return totalHits;
	}

	public String getSearchType() {
		return searchType;
	}

	/**
	 * getEvar5, getEvar6 and getEvar7 return order, relevance and backendPoints, the hit's second,
	 * third and fourth constructor arguments.
	 */
	public int getEvar5() {
		return order;
	}

	public String getEvar6() {
		return relevance;
	}

	public int getEvar7() {
		return backendPoints;
	}
}
