/*
 * Base class for search connectors. Subclasses must give an activity flag, a type, a name
 * resource, a preference and sort order, and whether they need the network. Every other member has
 * a neutral default, such as 0 icons, no categories, no capabilities, no auth and an empty search,
 * so a subclass overrides only what it supports. isAuthorized combines requiresAuth with the OAuth
 * helper's login state, and the registry relies on it when counting providers.
 */
package com.sysator.common.connectors;

import com.sysator.common.results.CheckinRequest;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.base.Cancellable;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.utils.string.StringUtils;

public abstract class SearchProvider {

	public abstract boolean isActive();

	// Description

	public abstract ProviderType getType();

	public int getWidgetIcon1x1() {
		return 0;
	}

	public int getWidgetIconOff1x1() {
		return 0;
	}

	public int getWidgetIcon2x2() {
		return 0;
	}

	public int getWidgetIconOff2x2() {
		return 0;
	}

	/**
	 * Defaults to the 1x1 widget icon, which is 0 unless a subclass overrides it.
	 */
	public int getIcon() {
		return getWidgetIcon1x1();
	}

	public abstract int getNameResId();

	public int getDescriptionResId() {
		return 0;
	}

	public abstract boolean isPreferred();

	public abstract int getSortOrder();

	// Capabilities

	public void setDataDirectory(final String cacheDir) {
	}

	public abstract boolean requiresNetwork();

	public boolean requiresAuth() {
		return false;
	}

	public OAuthProvider getAuthProvider() {
		return null;
	}

	/**
	 * A provider that needs no auth always counts as authorized; one that needs auth but has no
	 * OAuth helper is never authorized.
	 */
	public final boolean isAuthorized() {
		if (!requiresAuth()) {
			return true;
		}
		final OAuthProvider provider = getAuthProvider();
		return provider != null && provider.isLoggedIn();
	}

	public boolean supportsCategory(final ResultType cat) {
		return false;
	}

	public boolean acceptsFilter(final CheckinRequest request) {
		return false;
	}

	public boolean supportsOption(final int option) {
		return false;
	}

	public boolean hasCapability(final int cap) {
		return false;
	}

	public void setCapability(final int cap, final boolean enabled) {
	}

	/**
	 * 0 is the default for providers that declare no result cap.
	 */
	public int getMaxResults() {
		return 0;
	}

	public int getContactSearchHintResId() {
		return 0;
	}

	public String getBaseUrl() {
		return null;
	}

	public String[] getTokensFromUrl(final String url) {
		return null;
	}

	// Search

	public void search(final Cancellable cancellable, final SearchRequest request, final ShareCallback callback) {
	}

	public boolean isLocal() {
		return false;
	}

	public void setEnabled(final boolean enabled) {
	}

	public static String buildStaticMapUrl(final Coordinate dest) {
		// Returns null for a missing or invalid coordinate instead of building a URL.
		if (dest == null || !dest.isValid()) return null;
		// Formatting in the US locale keeps the decimal point a dot whatever the device language,
		// so the marker reads as "lat,lon".
		return StringUtils.formatUsLocale("http://maps.googleapis.com/maps/api/staticmap?size=400x400&markers=%f,%f&sensor=false&format=gif", dest.getLat(), dest.getLon());
	}

}
