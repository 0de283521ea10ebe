/*
 * Groups the session's stored parts and typed settings values into one serializable object. Each
 * of the five parts built in the instance initializer loads itself from persistency. load() calls
 * them in a fixed order and reports whether all of them succeeded. The server, account and typed
 * value fields are created with the object but are not touched by load().
 */
package com.sysator.common.services;

import com.sysator.common.services.billing.BillingCache;
import com.sysator.common.services.favourites2.PlaceData;
import com.sysator.common.services.settings.CachedSettings;
import com.sysator.mi9.config.settings.server.ServerAddress;
import com.sysator.mi9.config.settings.server.ServerPath;
import com.sysator.mi9.settings.AccountIdentity;
import com.sysator.mi9.settings.BooleanValue;
import com.sysator.mi9.settings.StringValue;

import java.io.Serializable;

/**
 * Holds the serializable session states.
 */
public final class SessionState implements Serializable {

	public final PlaceData session;
	public final SearchState endpoint;
	public final LastLocation lastLocation;
	public final BillingCache mapState;
	public final CachedSettings logSettings;
	public final ServerAddress primary = new ServerAddress();
	public final ServerPath paths = new ServerPath();
	public final AccountIdentity account = new AccountIdentity();
	public final BooleanValue routeReset = new BooleanValue(3110);
	public final BooleanValue storage = new BooleanValue(3111);
	public final BooleanValue sync = new BooleanValue(3112);
	public final BooleanValue dontShowSessionSelection = new BooleanValue(3113);
	public final StringValue learnMoreUrl = new StringValue(3114);

	{
		session = new PlaceData();
		endpoint = new SearchState();
		lastLocation = new LastLocation();
		mapState = new BillingCache();
		logSettings = new CachedSettings();
	}
	
	private long timestamp = 0;

	/**
	 * Loads every stored part of the session state; true only when all of them load.
	 */
	public final boolean load() {
		// The non-short-circuit &= still loads the later parts after an earlier one fails; for
		// example, false from session still runs endpoint through logSettings.
		boolean loaded = session.load();
		loaded &= endpoint.load();
		loaded &= lastLocation.load();
		loaded &= mapState.load();
		loaded &= logSettings.load();
		return loaded;
	}
}
