package com.garlano.agcrossselling2;

/**
 * Represents type of application store, currently supported options are:
 * google market
 * amazon market
 * samsung market.
 */
public enum StoreType {
	AGCS2_GOOGLE_STORE(21),
	AGCS2_AMAZON_STORE(22),
	AGCS2_SAMSUNG_STORE(23);
	private int storeId;

	/**
	 * The id is sent to the server as the client id and must stay stable for each store.
	 */
	private StoreType(int storeId) {
		this.storeId = storeId;
	}

	/**
	 *
	 * @return store id as {@link Long}
	 */
	public final Long getStoreId() {
		// Widened from int to Long, e.g. 22 becomes 22L.
		return (long) storeId;
	}
}
