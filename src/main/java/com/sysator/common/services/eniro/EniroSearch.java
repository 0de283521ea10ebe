/*
 * Turns a free-text or category query at a coordinate into a paged online search request, then
 * parses the JSON reply into typed hits. When the country is not yet known, search first resolves
 * it by converting the coordinate through the request factory and mapping the returned country
 * name through the JSON table loaded at construction. That country then keys both the request and
 * the category lookup in a bundled XML asset. parseResult picks the result type from the reply,
 * reads capped hit counts and hands each feature to parseHit, which uses parsePoint for
 * coordinates. The country fields are mutable state on the one shared instance, so setCountry and
 * reset change what later searches send.
 */
package com.sysator.common.services.eniro;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.JsonHttpClient;
import com.sysator.mi9.Application;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Easier-to-use wrapper of eniro search service.
 */
public final class EniroSearch {
	/**
	 * Single shared instance; the constructor is private, so every caller sees the same country
	 * state and offline countdown.
	 */
	public static final EniroSearch INSTANCE = new EniroSearch();

	private final RequestFactory service = ServiceLocator.getRequestFactory();

	/**
	 * Maps country names from the country-conversion result to the code sent as the country
	 * parameter; it stays null when the setting is not valid JSON.
	 */
	private JSONObject mappings;

	/**
	 * countryReady records that a lookup or setCountry has run, even if the resulting country is
	 * null; isReady needs both a country and this flag.
	 */
	private boolean countryReady = false;
	private String country = null;

	/**
	 * Calls left before notifyOfflineIfDue shows the offline notification again.
	 */
	private int retryCountdown = 0;

	// METHODS

	private EniroSearch() {
		try {
			mappings = new JSONObject(AppSettings.navigationSettings.eniroCountries.get());
		} catch (JSONException e) {
			mappings = null;
		}
	}

	public SearchResult search(final String query, final Coordinate coord, final SearchType type,
			final boolean firstPage, final String category) {
		// Country resolution runs again on every search until some step sets countryReady; reset
		// first clears any stale country.
		if (!countryReady) {
			reset();
			// attempt to grab the country
			final List<com.sysator.common.services.search.result.SearchResult> res = service.convertItems(coord, "C");
			if (res != null) {
				// Every CountryResult is applied in order, so if several are returned the last one
				// with a name wins, and each setCountry call marks the country ready even when the
				// mapping is absent.
				for (com.sysator.common.services.search.result.SearchResult r : res) {
					if (r instanceof CountryResult) {
						final String eniroCode = ((CountryResult) r).getName();
						if (eniroCode != null) {
							setCountry(getMapping(eniroCode));
						}
					}
				}
			}
			// Gives up when offline, or when a country was marked ready but its mapping came back
			// null.
			if (!isAvailable()) {
				return null;
			}
		}

		Pair<String, String> mapping = null;
		// A non-empty category must map to a heading code for the current country; if it does not,
		// the search returns null rather than sending an unfiltered query.
		if (!TextUtils.isEmpty(category)) {
			mapping = lookupCategory(category);
			if (mapping == null) {
				return null;
			}
		}

		final JsonHttpClient client = new JsonHttpClient();

		final Map<String, String> params = new HashMap<String, String>();
		params.put("key", "12345");
		params.put("profile", "mobile");
		params.put("country", country);
		params.put("pageSize", "40");

		// With a category, the mapped keyword stands in for an empty query and the heading code
		// narrows the results; a typed query is still sent as the text.
		if (mapping == null) {
			params.put("q", query);
		} else {
			if (TextUtils.isEmpty(query)) {
				params.put("q", mapping.second);
			} else {
				params.put("q", query);
			}
			params.put("heading_code", mapping.first);
		}

		// parseResult reads the type back from the reply's displ.index, so the returned type need
		// not match the one requested here.
		if (type != null) {
			params.put("index", type.key);
		}

		// Later pages switch to a proximity search with phase move, while the first page sends
		// phase first.
		if (!firstPage) {
			params.put("search_type", "proximity_all");
		}
		// Center is longitude first, then latitude.
		params.put("center", StringUtils.formatUsLocale("%f,%f", coord.getLon(), coord.getLat()));
		params.put("zoom", "15");
		params.put("viewPx", "1024,1024");
		params.put("adjPx", "0,0,0,0");
		params.put("phase", firstPage ? "first" : "move");

		final Application application = Application.getInstance();
		params.put("rsid", application.getString(R.string.eniro_rsids));
		params.put("vid", com.adobe.mobile.b_2.a());
		// Timestamp in whole seconds since the epoch, cast to int.
		params.put("ts", String.valueOf((int) (System.currentTimeMillis() / 1000)));

		final JSONObject result = client.fetchJson(HttpRequest.create(AppSettings.navigationSettings.eniroUrl.get())
				.setParams(params));
		// Any parse failure, including runtime exceptions, yields null, the same as a missing
		// reply.
		if (result != null) {
			try {
				return parseResult(coord, result);
			} catch (Exception e) {
				// fall through -> null
			}
		}
		return null;
	}

	/**
	 * Returns null when displ, its index, apiMetaData, search, the type's block or its features
	 * array is missing; a single bad hit is skipped instead.
	 */
	private static SearchResult parseResult(final Coordinate userLocation, final JSONObject jsonObject) {
		SearchType type = null;

		// parse type: YP or WP or geo
		{
			final JSONObject displJson = jsonObject.optJSONObject("displ");
			if (displJson == null) {
				return null;
			}
			// The type is taken from the reply's displ.index and matched against each SearchType
			// key; an unknown key ends parsing.
			final String rawType = displJson.optString("index");
			for (SearchType s : SearchType.values()) {
				if (s.key.equals(rawType)) {
					type = s;
					break;
				}
			}
			if (type == null) {
				return null;
			}
		}

		final Map<SearchType, Integer> resultSizes = new HashMap<SearchType, Integer>();

		// parse amount of hits
		final JSONObject metadata = jsonObject.optJSONObject("apiMetaData");
		if (metadata == null) {
			return null;
		}

		// Each count is capped at 40, the same as the pageSize sent by search; for example, 57
		// yellow hits are stored as 40, and a missing field is stored as 0.
		resultSizes.put(SearchType.YELLOW_PAGES,
				Math.min(40, metadata.optInt("numberOfYellowHits", 0)));
		resultSizes.put(SearchType.WHITE_PAGES, Math.min(40, metadata.optInt("numberOfWhiteHits", 0)));
		resultSizes.put(SearchType.GEO, Math.min(40, metadata.optInt("numberOfGeoHits", 0)));

		// parse list of hits
		List<EniroResult> result;
		{
			// find raw hit list
			final JSONObject searchJson = jsonObject.optJSONObject("search");
			if (searchJson == null) {
				return null;
			}
			final JSONObject rawTypeResults = searchJson.optJSONObject(type.key);
			if (rawTypeResults == null) {
				return null;
			}
			final JSONArray jsonHits = rawTypeResults.optJSONArray("features");
			if (jsonHits == null) {
				return null;
			}

			// parse each hit
			result = new ArrayList<EniroResult>(40);
			for (int i = 0; i < jsonHits.length(); ++i) {
				try {
					final JSONObject hit = jsonHits.optJSONObject(i);
					// Rank is the number of hits already accepted, so skipped hits leave no gaps:
					// if the second feature fails, the third gets rank 1.
					final EniroResult parsedHit = parseHit(userLocation, type, result.size(), hit);
					if (parsedHit != null) {
						// Only yellow-pages hits get a details listener, built from per-hit fields
						// plus reply-wide metadata and fields of the type block.
						if (type == SearchType.YELLOW_PAGES) {
							final String searchId = hit.optString("id");
							final int order = hit.optInt("order");
							final String relevance = hit.optString("relevanceLevel");
							final int backendPoints = hit.optInt("backEndPoints");
							final String searchWord = metadata.optString("searchWord");
							// A missing or empty geo search word is sent as the literal [empty]
							// marker.
							String geoWord = metadata.optString("geoSearchWord", "[empty]");
							if (TextUtils.isEmpty(geoWord)) {
								geoWord = "[empty]";
							}
							final String districtCode = rawTypeResults.optString("districtCode");
							final String searchCategory = rawTypeResults.optString("searchCategory");
							final int totalHits = rawTypeResults.optInt("totalHits");
							final String searchType = rawTypeResults.optString("searchType");
							parsedHit.setDetailsListener(new SearchHitDetails(searchId, order, relevance, backendPoints,
									searchWord, geoWord, districtCode, searchCategory, totalHits, searchType));
						}
						result.add(parsedHit);
					}
				} catch (Exception e) {
					// ignore, try to parse next hit
				}
			}
		}

		return new SearchResult(type, result, resultSizes);
	}

	/**
	 * Builds one hit; returns null when no valid coordinate is found or, for non-geo hits, when
	 * the addresses list is missing or empty.
	 */
	private static EniroResult parseHit(Coordinate userLocation, SearchType type, int rank, JSONObject hit) {
		final String id = hit.optString("id");

		Coordinate coord; // required
		Coordinate navcoord = null; // optional, for geo
		{
			// Geo hits carry a map point for display and an optional route point for navigation;
			// other types read geometry and never get a route point.
			if (type == SearchType.GEO) {
				coord = parsePoint(hit.optJSONObject("mapPoint"));
				navcoord = parsePoint(hit.optJSONObject("routePoint"));
			} else {
				coord = parsePoint(hit.optJSONObject("geometry"));
			}
			if (coord == null) {
				return null;
			}
		}

		JSONObject address;
		{
			if (type == SearchType.GEO) {
				address = hit.optJSONObject("address");
			} else {
				final JSONArray addressArray = hit.optJSONArray("addresses");
				if (addressArray == null || addressArray.length() == 0) {
					return null;
				}
				// Only the first address of a company or person is used.
				address = addressArray.optJSONObject(0);
			}
		}
		final String addrLabel, addrCity, addrPostcode, addrCountry;
		{
			addrLabel = address.optString("label", "");
			addrCity = address.optString("area", "");
			addrPostcode = address.optString("postcode", "");
			addrCountry = address.optString("postal", "");
		}

		StringBuilder addressStringBuilder = new StringBuilder();
		String title;
		// Geo hits use the label as the title and show postcode plus postal text; for example,
		// postcode 11122 and postal Town give 11122 Town.
		if (type == SearchType.GEO) {
			title = addrLabel;
			addressStringBuilder.append(addrPostcode);
			if (!TextUtils.isEmpty(addrCountry) && !TextUtils.isEmpty(addrPostcode)) {
				addressStringBuilder.append(" ");
			}
			addressStringBuilder.append(addrCountry);
		} else {
			// Other hits join label, postcode and area: label Main St 1, postcode 11122 and area
			// Town give Main St 1, 11122 Town, and without a postcode the result is Main St 1,
			// Town; the title is filled in below from the name fields.
			title = null;
			addressStringBuilder.append(addrLabel);
			if (!TextUtils.isEmpty(addrPostcode)) {
				if (!TextUtils.isEmpty(addrLabel)) {
					addressStringBuilder.append(", ");
				}
				addressStringBuilder.append(addrPostcode);
				if (!TextUtils.isEmpty(addrCity)) {
					addressStringBuilder.append(" ").append(addrCity);
				}
			} else if (!TextUtils.isEmpty(addrCity)) {
				if (!TextUtils.isEmpty(addrLabel)) {
					addressStringBuilder.append(", ");
				}
				addressStringBuilder.append(addrCity);
			}
		}

		final String addressText = addressStringBuilder.toString();

		String phone = null;
		String email = null;
		String web = null;
		String logoUrl = null;
		String companyDescription = null;
		boolean bold = false;

		if (type != SearchType.GEO) {
			{
				// Only the first phone number is kept.
				final JSONArray phoneArray = hit.optJSONArray("phoneNumbers");
				if (phoneArray != null && phoneArray.length() > 0) {
					phone = phoneArray.optString(0);
				}
			}
			{
				final JSONArray links = hit.optJSONArray("links");
				if (links != null) {
					// If several links share a type, the last one read wins.
					for (int i = 0; i < links.length(); ++i) {
						final JSONObject link = links.optJSONObject(i);
						if (link != null) {
							final String linkType = link.optString("type");
							if ("EMAIL".equals(linkType)) {
								email = link.optString("href");
							} else if ("HOMEPAGE".equals(linkType)) {
								web = link.optString("href");
							} else if ("MOBILE_LOGO".equals(linkType)) {
								logoUrl = link.optString("href");
							}
						}
					}
				}
			}

			if (type == SearchType.YELLOW_PAGES) {
				title = hit.optString("companyName");
				companyDescription = hit.optString("companyDescription");
			} else {
				title = hit.optString("name");
			}
		}

		// The bold flag is read for every type, including geo.
		bold = hit.optBoolean("boldTitle", false);

		// Distance is measured from the searcher's coordinate to the display point, not to the
		// route point.
		final float distance = DistanceUtils.distanceBetween(userLocation, coord);

		return new EniroResult(id, rank, type, coord, navcoord, distance, title, addressText, bold, phone, email, web, logoUrl,
				companyDescription);
	}

	/**
	 * Expects a coordinates array of exactly two entries, longitude then latitude; any other
	 * length gives null.
	 */
	private static Coordinate parsePoint(JSONObject point) {
		if (point != null) {
			final JSONArray coordinates = point.optJSONArray("coordinates");
			if (coordinates != null && coordinates.length() == 2) {
				// 2^32 is the default for a missing or non-numeric entry; it converts exactly to
				// float, so the check below rejects such points.
				final float lon = (float) coordinates.optDouble(0, 0x1_0000_0000L);
				final float lat = (float) coordinates.optDouble(1, 0x1_0000_0000L);
				if (lat != 0x1_0000_0000L && lon != 0x1_0000_0000L) {
					return new Coordinate(lon, lat);
				}
			}
		}
		return null;
	}

	/**
	 * Marks the country as resolved even when null, which stops search from retrying resolution
	 * until reset is called.
	 */
	public void setCountry(String country) {
		this.country = country;
		this.countryReady = true;
	}

	public void reset() {
		countryReady = false;
		country = null;
	}

	/**
	 * Unlike isAvailable, an unresolved country counts as not ready here.
	 */
	public boolean isReady() {
		return country != null && countryReady;
	}

	/**
	 * Returns null for names with no entry.
	 */
	public String getMapping(String eniroCode) {
		return mappings.optString(eniroCode, null);
	}

	/**
	 * Returns the heading code first and the keyword second, or null when the country is
	 * unresolved, the asset cannot be parsed or no entry matches; the asset is parsed again on
	 * every call.
	 */
	private Pair<String, String> lookupCategory(String category) {
		if (TextUtils.isEmpty(category) || !countryReady || TextUtils.isEmpty(country)) {
			return null;
		}

		final Document doc;
		try {
			final AssetManager assets = Application.getInstance().getAssets();
			final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = builderFactory.newDocumentBuilder();
			doc = builder.parse(assets.open("eniro_mapping.xml"));
		} catch (Exception e) {
			Log.e("EniroService", "cannot open eniro mapping file", e);
			return null;
		}

		final XPathFactory xPathFactory = XPathFactory.newInstance();
		final XPath xPath = xPathFactory.newXPath();

		// the leading character of the category code is skipped
		final String query = String.format(Locale.ENGLISH, "/mappings/api[@code='%s']/cat[@cor3='%s']", country,
				category.substring(1));

		Node node;
		try {
			// Uses the first cat under the country's api element whose cor3 equals the category
			// minus its first character.
			node = (Node) xPath.compile(query).evaluate(doc, XPathConstants.NODE);
			if (node == null) {
				return null;
			}
			return new Pair<String, String>(node.getAttributes().getNamedItem("eniro").getTextContent(), node.getAttributes()
					.getNamedItem("keyword").getTextContent());
		} catch (XPathExpressionException e) {
			Log.e("EniroService", "error reading eniro mapping file", e);
			return null;
		}
	}

	public boolean isAvailable() {
		return NetworkStateMonitor.instance.isConnected() && (!countryReady || country != null);
	}

	/**
	 * While offline, the notification shows on the first call and then on every eleventh: after
	 * showing it the countdown is set to 10, the next ten calls count down to 0, and the call
	 * after that shows it again. Calls made while online leave the countdown untouched.
	 */
	public void notifyOfflineIfDue() {
		if (!NetworkStateMonitor.instance.isConnected()) {
			if (retryCountdown <= 0) {
				Application.getNotificationCenter().enqueue(
						NotificationData.createWithIcon(R.string.notification_online_search_unavailable_title,
								R.string.notification_online_search_unavailable_msg, R.attr.warning_icon));
				retryCountdown = 10;
			} else {
				--retryCountdown;
			}
		}
	}

}
