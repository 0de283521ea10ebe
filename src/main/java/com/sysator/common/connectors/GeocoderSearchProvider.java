/*
 * Searches the platform Geocoder for places matching a free-text query and hands them to a
 * callback as search results. search picks a reference coordinate, fetches addresses through
 * geocodeWithRetry, turns each usable address into a PLACE result with its location, joined
 * address lines, URL, phone and distance, and keeps only those inside the request radius. When the
 * query is empty, no coordinate is found, geocoding gives nothing or the search is cancelled, it
 * returns without calling the callback. Whether the provider is active comes from the geocoder
 * connector setting.
 */
package com.sysator.common.connectors;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.base.Cancellable;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.geo.DistanceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeocoderSearchProvider extends SearchProvider {

	@Override
	public boolean isActive() {
		return AppSettings.connectorSettings.geocoder.getEnabled();
	}

	@Override
	public ProviderType getType() {
		return ProviderType.ANDROID_GEOCODER;
	}

	@Override
	public boolean requiresNetwork() {
		return true;
	}

	@Override
	public int getWidgetIcon1x1() {
		return R.attr.googlesearch_cs1x1_icon;
	}

	@Override
	public int getWidgetIconOff1x1() {
		return R.attr.googlesearch_off_cs1x1_icon;
	}

	@Override
	public int getWidgetIcon2x2() {
		return R.attr.googlesearch_cs2x2_icon;
	}

	@Override
	public int getWidgetIconOff2x2() {
		return R.attr.googlesearch_off_cs2x2_icon;
	}

	@Override
	public int getNameResId() {
		return R.string.networks_settings_search_google_lbl;
	}

	@Override
	public int getDescriptionResId() {
		return R.string.networks_settings_search_google_lbl;
	}

	@Override
	public boolean isPreferred() {
		return false;
	}

	@Override
	public int getSortOrder() {
		return 0;
	}

	@Override
	public boolean supportsCategory(final ResultType cat) {
		// Only PLACE is supported, so this provider is never counted for other result types.
		return ((cat == ResultType.PLACE));
	}

	@Override
	public void search(final Cancellable cancellable, final SearchRequest request, final ShareCallback callback) {
		final String searchTerm = request.query;
		if (TextUtils.isEmpty(searchTerm)) {
			return;
		}

		// The application-wide coordinate wins, and the request area's location is only a
		// fallback; with neither there is no point to measure distances from, so nothing is
		// delivered.
		Coordinate coord = Application.getDataSource();
		if (coord == null) {
			coord = request.area.getLocation();
		}
		if (coord == null) {
			return;
		}

		// A retry count of 1 allows at most two geocoder attempts.
		final List<Address> addresses = geocodeWithRetry(searchTerm, request.limit, cancellable, 1);
		if (addresses == null || cancellable.isCancelled()) {
			return;
		}
		final List<SearchResult> results = new ArrayList<SearchResult>();
		for (final Address address : addresses) {
			// Any exception while converting one address is swallowed, so a bad entry drops only
			// itself and the loop goes on.
			try {
				if (address.hasLatitude() && address.hasLongitude()) {
					// The title falls back from the first address line to the feature name and
					// then to the thoroughfare; if all are null or empty the address is skipped.
					String mainAddress = address.getAddressLine(0);
					if (mainAddress == null) {
						mainAddress = address.getFeatureName();
						if (mainAddress == null) {
							mainAddress = address.getThoroughfare();
						}
					}
					if (!TextUtils.isEmpty(mainAddress)) {
						// The id is the Address hash code as text, so it holds only for this
						// object and is not stable across searches.
						final SearchResult result = new SearchResult(ProviderType.ANDROID_GEOCODER, Integer.valueOf(address.hashCode()).toString(), ResultType.PLACE, mainAddress);
						// The coordinate is built with longitude first and latitude second, each
						// narrowed to float.
						result.setLocation(new Coordinate(Double.valueOf(address.getLongitude()).floatValue(), Double.valueOf(address.getLatitude()).floatValue()));
						final StringBuilder addressText = new StringBuilder();
						// All address lines from 0 to the max index are joined with ", ", so lines
						// "1 Main St" and "Springfield" become "1 Main St, Springfield".
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							if (i > 0) {
								addressText.append(", ");
							}
							addressText.append(address.getAddressLine(i));
						}
						result.setAddress(addressText.toString());
						if (address.getUrl() != null) {
							result.setUrl(address.getUrl());
						}
						if (address.getPhone() != null) {
							result.setPhone(address.getPhone());
						}
						address.getExtras();
						result.setDistance(DistanceUtils.distanceBetween(coord, result.getLocation()));
						// A radius of 0 turns distance filtering off; otherwise a result 1200 away
						// with radius 1000 is dropped.
						if (request.area.radius == 0 || result.getDistance() <= request.area.radius) {
							results.add(result);
						}
					}
				}
			} catch (Exception ignored) {
			}
		}
		callback.deliver(results.toArray(new SearchResult[0]));
	}

	/**
	 * Loops until one geocoder call succeeds or retries run out. After an IOException it sleeps
	 * 250 ms and tries again while retryCount is above zero and the search is not cancelled. Any
	 * other exception ends the loop at once. With retryCount 1, two IOExceptions in a row return
	 * null.
	 */
	private static List<Address> geocodeWithRetry(final String address, final int maxResults, final Cancellable cancellable, int retryCount) {
		List<Address> addresses = null;
		while (true) {
			try {
				// A new Geocoder is made for each attempt, using the application context and the
				// default locale.
				addresses = new Geocoder(Application.getInstance(), Locale.getDefault()).getFromLocationName(address, maxResults);
			} catch (IOException e) {
				if (retryCount > 0 && !cancellable.isCancelled()) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException ignored) {
					}
					if (!cancellable.isCancelled()) {
						retryCount--;
						continue;
					}
				}
			} catch (Exception ignored) {
			}
			// Still null when every attempt failed, and the caller treats null as no results.
			return addresses;
		}
	}
}
