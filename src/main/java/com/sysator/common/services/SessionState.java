package com.sysator.common.services;

import com.sysator.common.services.billing.BillingCache;
import com.sysator.common.services.favourites2.PlaceData;
import com.sysator.common.services.settings.CachedSettings;

import java.io.Serializable;

/**
 * Holds the serializable session states.
 */
public final class SessionState implements Serializable {

	public final PlaceData session;
	public final SearchState searchState;
	public final LastLocation lastLocation;
	public final BillingCache mapState;
	public final CachedSettings viewState;

	{
		session = new PlaceData();
		searchState = new SearchState();
		lastLocation = new LastLocation();
		mapState = new BillingCache();
		viewState = new CachedSettings();
	}
	
	/**
	 * Left at zero and never changed within this class.
	 */
	private long timestamp = 0;
}
