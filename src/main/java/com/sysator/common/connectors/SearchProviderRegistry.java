/*
 * Keeps a single process-wide table from provider type to provider instance and answers lookups
 * and counts over it. The constructor creates each known connector once and registers only those
 * that report themselves active at that moment, so the table is fixed at class load. Lookups
 * return null for types that were not registered, and the counters and capability check go over
 * whatever was registered.
 */
package com.sysator.common.connectors;

import com.sysator.common.contacts.ContactsSearchProvider;
import com.sysator.common.results.ResultType;
import com.sysator.common.connectors.foursquare.FoursquareService;
import com.sysator.common.connectors.linkedin.LinkedInConnector;
import com.sysator.common.connectors.wikipedia.WikipediaConnector;
import com.sysator.common.oauth.FacebookNetwork;
import com.sysator.common.twitter.TwitterSocialNetwork;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public final class SearchProviderRegistry {

	/**
	 * Built eagerly when the class loads, so each isActive check runs once, at first use of the
	 * registry.
	 */
	private static final SearchProviderRegistry instance = new SearchProviderRegistry();

	private final HashMap<ProviderType, SearchProvider> providers = new HashMap<ProviderType, SearchProvider>();

	/**
	 * Inactive providers are dropped, and some enum types are never created here, so getProvider
	 * returns null for them.
	 */
	private SearchProviderRegistry() {
		final SearchProvider contactsProvider = new ContactsSearchProvider();
		if (contactsProvider.isActive()) {
			providers.put(ProviderType.CONTACTS, contactsProvider);
		}


		final SearchProvider foursquare = new FoursquareService();
		if (foursquare.isActive()) {
		    providers.put(ProviderType.FOURSQUARE, foursquare);
		}

		final SearchProvider facebook = new FacebookNetwork();
		if (facebook.isActive()) {
		    providers.put(ProviderType.FACEBOOK, facebook);
		}

		final SearchProvider twitter = new TwitterSocialNetwork();
		if (twitter.isActive()) {
		    providers.put(ProviderType.TWITTER, twitter);
		}

		final SearchProvider linkedin = new LinkedInConnector();
		if (linkedin.isActive()) {
		    providers.put(ProviderType.LINKEDIN, linkedin);
		}

		final SearchProvider wikipedia = new WikipediaConnector();
		if (wikipedia.isActive()) {
		    providers.put(ProviderType.WIKIPEDIA, wikipedia);
		}

		final SearchProvider geocoder = new GeocoderSearchProvider();
		if (geocoder.isActive()) {
		    providers.put(ProviderType.ANDROID_GEOCODER, geocoder);
		}
	}

	public static void initDataDirectories(final String cacheDir) {
		for (final SearchProvider provider : getAllProviders()) {
			// The path is the cache directory joined straight to the lowercased type name plus
			// "/", so cacheDir "/cache/" with ANDROID_GEOCODER gives "/cache/android_geocoder/".
			// Without a trailing separator in cacheDir the two names run together.
			provider.setDataDirectory(String.format("%s%s/", cacheDir, provider.getType().name().toLowerCase(Locale.US)));
		}
	}

	/**
	 * Counts registered providers only, so it can be smaller than the number of enum values
	 * getProviderAt accepts.
	 */
	public static final int getProviderCount() {
		return getAllProviders().size();
	}

	/**
	 * The index is an enum ordinal, not a position in the registered set. For example, 9 maps to
	 * ANDROID_GEOCODER. An index out of range, or one whose type is not registered, gives null.
	 */
	@Deprecated
	public static final SearchProvider getProviderAt(final int idx) {
		try {
			return getProvider(ProviderType.values()[idx]);
		} catch (final Exception ignored) {
		}
		return null;
	}

	public static  SearchProvider getProvider(final ProviderType key) {
		return instance.providers.get(key);
	}

	public static final SearchProvider getProviderByName(final String name) {
		try {
			// Matching ignores case, so "wikipedia" finds WIKIPEDIA; a null or unknown name raises
			// inside the try and gives null.
			return getProvider(ProviderType.valueOf(name.toUpperCase(Locale.ENGLISH)));
		} catch (final Exception ignored) {
		}
		return null;
	}

	public static final Collection<SearchProvider> getAllProviders() {
		// Returns the map's values view in HashMap order, with no sorting by getSortOrder.
		return instance.providers.values();
	}

	/**
	 * Returns the number of connectors accepting the specified category, excluding non-authorized online connectors
	 */
	public static final int countProvidersFor(final ResultType cat) {
		int count = 0;
		for (final SearchProvider connector : getAllProviders()) {
			// A provider counts when it supports the category and either needs no auth or is
			// logged in.
			if (connector.supportsCategory(cat) && ( !connector.requiresAuth() || connector.isAuthorized())) {
				count++;
			}
		}
		return count;
	}


	public static final int countAuthorizedProviders() {
		int count = 0;
		for (final SearchProvider connector : getAllProviders()) {
			// Providers that need no auth are left out of both this count and the unauthorized
			// one.
			if (connector.requiresAuth() && connector.isAuthorized()) {
				count++;
			}
		}
		return count;
	}

	public static final int countUnauthorizedProviders() {
		int count = 0;
		for (final SearchProvider connector : getAllProviders()) {
			if (connector.requiresAuth() && !connector.isAuthorized()) {
				count++;
			}
		}
		return count;
	}

	public static final boolean hasCapabilityEnabled() {
		for (final SearchProvider connector : getAllProviders()) {
			// True as soon as any registered provider reports the ENABLED capability; the base
			// class never does.
			if (connector.hasCapability(ConnectorCapability.ENABLED)) {
				return true;
			}
		}
		return false;
	}
}
