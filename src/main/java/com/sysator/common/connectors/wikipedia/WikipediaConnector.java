/*
 * Searches for places through two Wikipedia JSON endpoints whose base URL and settings come from
 * AppSettings. A nearby lookup runs only when the request area has both coordinates set. A text
 * search follows, and results it shares with the nearby call (by sourceId) are dropped, so each
 * place is delivered only once. parseResults turns the "geonames" array into PLACE results, each
 * with a SHA-256 id, a location and a distance from the site coordinate when one is known.
 */
package com.sysator.common.connectors.wikipedia;

import android.text.TextUtils;

import com.sysator.common.base.Cancellable;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.JsonHttpClient;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.digest.DigestUtils;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.string.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WikipediaConnector extends SearchProvider {

	@Override
	public final ProviderType getType() {
		return ProviderType.WIKIPEDIA;
	}

	@Override
	public final int getWidgetIcon1x1() {
		return R.attr.wikipedia_cs1x1_icon;
	}

	@Override
	public final int getWidgetIconOff1x1() {
		return R.attr.wikipedia_off_cs1x1_icon;
	}

	@Override
	public final int getWidgetIcon2x2() {
		return R.attr.wikipedia_cs2x2_icon;
	}

	@Override
	public final int getWidgetIconOff2x2() {
		return R.attr.wikipedia_off_cs2x2_icon;
	}

	@Override
	public final boolean requiresNetwork() {
		return false;
	}

	@Override
	public final boolean supportsCategory(ResultType type) {
		return type == ResultType.PLACE;
	}

	@Override
	public final int getNameResId() {
		return R.string.social_networks_wikipedia_lbl;
	}

	@Override
	public final int getDescriptionResId() {
		return R.string.go_to_wikipedia_places_search_hint;
	}

	@Override
	public final boolean isActive() {
		// Visibility and the enabled flag are separate settings, read by isActive and isLocal
		// respectively.
		return AppSettings.connectorSettings.wikipediaSettings.isVisible();
	}

	@Override
	public final boolean isPreferred() {
		return true;
	}

	@Override
	public final boolean isLocal() {
		return AppSettings.connectorSettings.wikipediaSettings.isEnabled();
	}

	@Override
	public final void setEnabled(boolean value) {
		AppSettings.connectorSettings.wikipediaSettings.setEnabled(value);
	}

	@Override
	public final int getSortOrder() {
		return AppSettings.connectorSettings.wikipediaSettings.getPriority();
	}

	@Override
	public final void search(Cancellable cancelToken, SearchRequest request,
			ShareCallback listener) {
		// Requests that do not include PLACE are ignored and nothing is delivered.
		if (!request.types.contains(ResultType.PLACE))
			return;

		// The site coordinate is used only to compute distances and falls back to the request
		// area's location when the data source gives none.
		Coordinate siteCoord = Application.getDataSource();

		if (siteCoord == null && request.area != null)
			siteCoord = request.area.getLocation();

		// Collects the sourceIds delivered by the nearby call so the text search can skip them.
		final Set<Object> ids = new HashSet<Object>();

		Map<String, String> params = null;

		// Find places near the requested location, when both coordinates are
		// known (4.2949673E9F marks an unset coordinate)
		if (request.area != null
				&& request.area.getLatitude() != 4.2949673E09F
				&& request.area.getLongitude() != 4.2949673E09F) {

			// buildParams returns a fresh map, so lat and lng added here never reach the later
			// text search.
			params = buildParams(request);

			params.put("lat", String.valueOf(request.area.getLatitude()));
			params.put("lng", String.valueOf(request.area.getLongitude()));
		}

		if (params != null) {

			// The endpoint name is appended directly to the configured URL, so that URL must
			// already end with a separator.
			final HttpRequest req = HttpRequest.create(
					AppSettings.connectorSettings.wikipediaSettings.getUrl()
							+ "findNearbyWikipediaJSON").setParams(params)
					.setCancelToken(cancelToken);

			final List<SearchResult> nearbyResults = parseResults(siteCoord,
					new JsonHttpClient().fetchJson(req), request.query);

			if (nearbyResults != null) {
				for (SearchResult nearbyResult : nearbyResults) {
					listener.deliver(nearbyResult);
					ids.add(nearbyResult.sourceId);
				}
			}
		}

		// Search places matching the query
		if (!cancelToken.isCancelled()) {
			// This runs even when the nearby call was skipped or returned nothing, as long as the
			// task has not been cancelled.
			final JsonHttpClient client = new JsonHttpClient();
			final HttpRequest req = HttpRequest.create(
					AppSettings.connectorSettings.wikipediaSettings.getUrl()
							+ "wikipediaSearchJSON");

			final Map<String, String> searchParams = buildParams(request);
			// With an empty query, the search sends only lang, username and maxRows.
			if (!TextUtils.isEmpty(request.query)) {
				searchParams.put("q", request.query);
			}

			final JSONObject response = client.fetchJson(
					req.setParams(searchParams).setCancelToken(cancelToken));
			final List<SearchResult> results = parseResults(siteCoord,
					response, request.query);

			// Cancellation is checked again after the blocking fetch, so results arriving after a
			// cancel are not delivered.
			if (!cancelToken.isCancelled() && results != null) {
				for (SearchResult result : results) {
					// Avoid returning duplicated results
					if (!ids.contains(result.sourceId)) {
						listener.deliver(result);
					}
				}
			}
		}
	}

	// Builds a Map with params shared for both the nearby and the search
	// service calls
	private static Map<String, String> buildParams(SearchRequest request) {
		final Map<String, String> params = new HashMap<String, String>();

		// A null or empty language falls back to the device locale, for example "en".
		if (request.language == null || request.language.length() == 0) {
			params.put("lang", Locale.getDefault().getLanguage());
		} else {
			params.put("lang", request.language);
		}

		// Always append the GeoNames username to requests
		params.put("username", AppSettings.connectorSettings.wikipediaSettings.getTitle());

		// A limit of zero or less requests 100 rows.
		if (request.limit > 0) {
			params.put("maxRows", String.valueOf(request.limit));
		} else {
			params.put("maxRows", "100");
		}

		return params;
	}

	private static List<SearchResult> parseResults(Coordinate siteCoord,
			JSONObject response, String query) {
		List<SearchResult> results = null;

		// A null response gives null rather than an empty list, and the caller skips delivery in
		// both cases.
		if (response != null) {
			try {
				// The list is created before "geonames" is read, so a response without that key
				// yields an empty list; a bad item stops the loop and drops the items after it.
				results = new ArrayList<SearchResult>();

				final JSONArray list = response.getJSONArray("geonames");

				for (int i = 0; i < list.length(); i++) {
					final JSONObject item = list.getJSONObject(i);

					// Skip places whose title is filtered out for the query
					if (query != null
							&& StringUtils.matchesSearch(
									item.getString("title"), query, false)) {
						continue;
					}

					String wikiUrl = URLDecoder.decode(item
							.getString("wikipediaUrl"));

					if (wikiUrl != null) {
						if (!wikiUrl.startsWith("http://")) {
							wikiUrl = "http://" + wikiUrl;
						}
					}

					// The id is derived only from the normalized URL, so the same article gets the
					// same id in both calls, which is what the duplicate check relies on.
					final String id = wikiUrl != null ? DigestUtils
							.sha256Hex(wikiUrl.getBytes()) : null;

					if (id != null) {
						SearchResult result = new SearchResult(
								ProviderType.WIKIPEDIA, id, ResultType.PLACE,
								item.getString("title"));

						result.setLocation(new Coordinate(Double.valueOf(
								item.getDouble("lng")).floatValue(), Double
								.valueOf(item.getDouble("lat")).floatValue()));
						// Distance is set only when a site coordinate is known; otherwise it keeps
						// whatever SearchResult starts with.
						if (siteCoord != null) {
							result.setDistance(DistanceUtils.distanceBetween(
									siteCoord, result.getLocation()));
						}
						result.setUrl(wikiUrl);

						result.text = item.getString("summary");

						// "thumbnailImg" is optional, but a missing "title", "summary", "lat" or
						// "lng" throws and ends parsing.
						if (item.has("thumbnailImg")) {
							result.photoUrl = item.getString("thumbnailImg");
						}

						results.add(result);
					}
				}
			} catch (JSONException e) {
				// Parsing error: keep the results parsed so far
			}
		}

		return results;
	}

}
