/*
 * Connects search and sharing to the Facebook Graph API. search handles one requested result type
 * at a time. Places come from the Graph search endpoint and pass through parsePlaces, parseItem
 * and parseAddress. Friends come from one multi-query FQL request whose four named result sets
 * parseUsers joins by id into located results. Each batch goes to the callback as soon as it is
 * parsed, and acceptsFilter posts a feed entry, photo or check-in. All requests use the token of
 * the lazily created OAuth provider, and the capability and enablement methods read and write the
 * shared Facebook connector settings in AppSettings.
 */
package com.sysator.common.oauth;

import android.text.TextUtils;
import android.util.Pair;

import com.sysator.common.base.Cancellable;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ConnectorCapability;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.results.CheckinRequest;
import com.sysator.common.results.LocationInfo;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.JsonHttpClient;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.mi9.Application;
import com.sysator.mi9.LocaleUtils;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookNetwork extends SearchProvider {
	/**
	 * Created on the first call to getAuthProvider; getBaseUrl reads this field directly, so
	 * getAuthProvider must have run before it.
	 */
	private OAuthProvider api = null;
	private static String baseUrl = "https://graph.facebook.com/";
	private static final String searchUrl = baseUrl + "search"; 
	/**
	 * Each row holds a query name and an FQL template whose first %s takes that name. parseUsers
	 * finds result sets by the names at indices 0 to 3, so reordering rows changes which set is
	 * parsed as which. Later queries refer to earlier ones by #name.
	 */
	private static final String[][] fqlQueries = {
		{"my_friends", "\"%s\":\"SELECT uid, name, email, current_location, hometown_location FROM user WHERE current_location AND %s %s uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY name %s\""},
		{"my_friends_locations", "\"%s\":\"SELECT name, latitude, longitude, page_id FROM place WHERE page_id IN (SELECT current_location,hometown_location from #my_friends)\""},
		{"my_friends_checkins", "\"%s\":\"SELECT author_uid, target_id, coords, timestamp from checkin WHERE author_uid IN (SELECT uid from #my_friends) AND timestamp > now()-86400 ORDER BY timestamp ASC\""},
		{"my_friends_checkins_locations", "\"%s\":\"SELECT page_id, name, location FROM page WHERE page_id IN (SELECT target_id FROM #my_friends_checkins)\""},
	};
	private static final String fqlUrl = baseUrl + "fql";
	/**
	 * JSON keys whose value parseItem copies into a place's category label.
	 */
	private static String[] extraFields = { "category" };
	private static String meUrl = "https://graph.facebook.com/me?fields=id,name,picture&oauth_token=";
	private static final String feedUrl = baseUrl + "me/feed"; 
	private static final String photosUrl = baseUrl + "me/photos"; 
	private static final String checkinsUrl = baseUrl + "me/checkins"; 

	@Override
	public final ProviderType getType() {
		return ProviderType.FACEBOOK;
	}
	
	@Override
	public final boolean requiresAuth() {
		return true;
	}

	@Override
	public final OAuthProvider getAuthProvider() {
		if(this.api == null) {
			this.api = new FacebookOAuth();
		}

		return this.api;
	}
	
    @Override
    public final void setDataDirectory(final String aDataDirectory){
		// The cast holds because api is only ever set by getAuthProvider, which creates a
		// FacebookOAuth.
		final FacebookOAuth api = (FacebookOAuth) this.getAuthProvider();
		if(api!=null){
			api.setAvatarPath(aDataDirectory);
		}
    }
   
   
    @Override
    public final int getWidgetIcon1x1(){
    	return R.attr.facebook_cs1x1_icon;
    }
    
	@Override
	public final int getWidgetIconOff1x1() {
		return R.attr.facebook_off_cs1x1_icon;
	}
	
	@Override
	public final int getWidgetIcon2x2() {
		return R.attr.facebook_cs2x2_icon;
	}

	@Override
	public final int getWidgetIconOff2x2() {
		return R.attr.facebook_off_cs2x2_icon;
	}
	
	@Override
	public final boolean requiresNetwork() {
		return false;
	}
	
	@Override
	public final boolean supportsCategory(final ResultType category) {
		return category == ResultType.PLACE || category == ResultType.USER;
	}
	
	@Override
	public final boolean supportsOption(final int option) {
		// Auto-post, publish and check-in are offered only while the Facebook connector is visible
		// in the settings; every other option is unsupported.
		if(option == ConnectorCapability.AUTO_POST || option == ConnectorCapability.PUBLISH || option == ConnectorCapability.CHECK_IN)
			return AppSettings.connectorSettings.facebook.isVisible();
		return false;
	}
	
	@Override
	public final boolean hasCapability(final int option) {
		// Only publish and auto-post have stored switches, so check-in and any other option report
		// false.
		if(option == ConnectorCapability.PUBLISH)
			return AppSettings.connectorSettings.facebook.isPublishEnabled();
		if(option == ConnectorCapability.AUTO_POST)
			return AppSettings.connectorSettings.facebook.isAutoPost();
		return false;
	}
	
	@Override
	public final void setCapability(final int option, final boolean aValue) {
		// Options other than publish and auto-post are ignored.
		if(option == ConnectorCapability.PUBLISH){
			AppSettings.connectorSettings.facebook.setPublishEnabled(aValue);
		}
		else if(option == ConnectorCapability.AUTO_POST){
			AppSettings.connectorSettings.facebook.setAutoPost(aValue);
		}
	}

	@Override
	public final int getNameResId() {
		return R.string.social_networks_facebook_lbl;
	}

	@Override
	public final int getMaxResults() {
		return R.string.add_facebook_btn;
	}

	@Override
	public final int getContactSearchHintResId() {
		return R.string.go_to_facebook_contact_search_hint;
	}

	@Override
	public final int getDescriptionResId() {
		return R.string.go_to_facebook_places_search_hint;
	}

	@Override
	public final String getBaseUrl() {
		return meUrl + this.api.getAccessTokenUrl();
	}

	@Override
	public final String[] getTokensFromUrl(final String executeFlow) {
		if (executeFlow == null) {
			return null;
		}
		try {
			final JSONObject root = new JSONObject(executeFlow);
			final String[] tokens = new String[3];
			tokens[0] = root.optString("id", null);
			tokens[1] = root.optString("name", null);
			final JSONObject picture = root.getJSONObject("picture").getJSONObject("data");
			if (picture != null) {
				tokens[2] = picture.optString("url", null);
			}
			return tokens;
		} catch (final Exception e) {
			// do nothing about it
		}
		return null;
	}

	@Override
	public final boolean isActive() {
		return AppSettings.connectorSettings.facebook.isActive();
	}

	@Override
	public final boolean isPreferred() {
		return true;
	}

	@Override
	public final boolean isLocal() {
		return AppSettings.connectorSettings.facebook.isEnabled();
	}

	@Override
	public final void setEnabled(final boolean enable) {
		AppSettings.connectorSettings.facebook.setActive(enable);
	}

	@Override
	public final int getSortOrder() {
		return AppSettings.connectorSettings.facebook.getSortOrder();
	}
	
	@Override
	public final void search(final Cancellable token, final SearchRequest options, final ShareCallback tokensCallback) {
		// Distances are measured from the app's data-source position, falling back to the search
		// area's center when that is null.
		Coordinate pos = Application.getDataSource();
		if (pos == null) {
			pos = options.area.getLocation();
		}
		// Types are searched one after another, and each batch is delivered before the next
		// request. Cancellation is checked before each request and after each response, and
		// breaking there also skips delivery of that response.
		for (final ResultType category : options.types) {
			if (token.isCancelled()) {
				break;
			}
			
			List<SearchResult> results = null;
			if (category == ResultType.PLACE) {
				final JsonHttpClient client = new JsonHttpClient();
				final HttpRequest http = HttpRequest.create(searchUrl);
				final Map<String,String> params = createBaseParams(options);
				
				// Center and distance are sent only when neither coordinate equals the fixed value
				// 4.2949673E9f. A radius of 0 or less sends a center with no distance.
				if(options.area.getLatitude() != 4.2949673E9f && options.area.getLongitude() != 4.2949673E9f) {
					params.put("center", String.format("%s,%s", StringUtils.floatToString(options.area.getLatitude()), StringUtils.floatToString(options.area.getLongitude())));
					if (options.area.radius > 0)
						params.put("distance", String.valueOf(options.area.radius));
				}
				
				params.put("locale", LocaleUtils.getLocale());
				params.put("type", "place");
				
				if (!TextUtils.isEmpty(options.query))
					params.put("q", options.query);
				// When fetchJson yields null, parsePlaces returns null and nothing is delivered
				// for places.
				final JSONObject json = client.fetchJson(http.setParams(params).setCancelToken(token));
				if (token.isCancelled()) {
					break;
				}
				results = parsePlaces(pos, json);
			} else if (category == ResultType.USER){
				final JsonHttpClient client = new JsonHttpClient();
				final HttpRequest http = HttpRequest.create(fqlUrl); 
				// The name filter and LIMIT clause below are spliced into the my_friends template.
				// For the query O'Neil the filter reads strpos(lower(name),lower('ONeil')) >=0
				// AND; an empty query adds no name filter.
				final Map<String,String> params = createBaseParams(options);
				// quotes and backslashes are dropped so the term stays inside the FQL string literal
				final String searchField = TextUtils.isEmpty(options.query) ? "" : String.format("strpos(lower(name),lower('%s')) >=0 AND", options.query.replaceAll("['\"\\\\]", ""));
				final String limit = options.limit > 0 ? StringUtils.formatUsLocale("LIMIT %d", options.limit) : "";
				String locationConditionCore = "";
				// The bounding box is used only with no text query and a nonzero radius, so a text
				// search is not limited by area.
				if (TextUtils.isEmpty(options.query) && options.area.radius != 0) {
					final Coordinate location = options.area.getLocation(); // center
					Pair<Coordinate, Coordinate> coordinates = null;
					{ 
						final double offset;
						final int metersinkm = 111111; // meters per degree, roughly
						final double radius = options.area.radius;
						// Latitude degrees are radius/111111, and longitude degrees widen by
						// 1/cos(latitude). For a 1000 m radius at latitude 60, distance is about
						// 0.009 and offset about 0.018, so the box spans ±0.009 in latitude and
						// ±0.018 in longitude.
						final double distance = radius / metersinkm;
						final Coordinate ct = location; 
						
						offset = radius / (metersinkm * Math.cos(Math.PI * ct.getLat() / 180));
						
						final double lat = ct.getLat();
						final double lon = ct.getLon();
						final double lon1 = lon - offset; 
						final double lat1 = lat - distance; 
						final double lon2 = lon + offset;
						final double lat2 = lat + distance;
						// Coordinate takes longitude first, then latitude; first is the south-west
						// corner and second the north-east one.
						coordinates = new Pair<Coordinate,Coordinate>(new Coordinate((float)lon1, (float)lat1), new Coordinate((float)lon2, (float)lat2));
					}
					final float minLon = coordinates.first.getLon();
					final float maxLon = coordinates.second.getLon();
					final float minLat = coordinates.first.getLat();
					final float maxLat = coordinates.second.getLat();
					// Locale.ENGLISH keeps a dot as the decimal separator whatever the device
					// locale. The clause ends in AND so it joins the rest of the WHERE condition.
					locationConditionCore = String.format(Locale.ENGLISH,
							"(current_location.latitude < '%s' AND current_location.longitude > '%s' AND current_location.latitude > '%s' AND current_location.longitude < '%s') AND", 
							maxLat, minLon, minLat, maxLon);
				}
				// All four queries go as one object of named queries in parameter q. The
				// my_friends template takes name, box clause, name filter and limit, in that
				// order; the others take only their name.
				params.put("q", String.format("{%s,%s,%s,%s}",
						String.format(fqlQueries[0][1], fqlQueries[0][0], locationConditionCore, searchField, limit),
						String.format(fqlQueries[1][1], fqlQueries[1][0]),
						String.format(fqlQueries[2][1], fqlQueries[2][0]),
						String.format(fqlQueries[3][1], fqlQueries[3][0])));
				final JSONObject json = client.fetchJson(http.setParams(params).setCancelToken(token));
				
				if (token.isCancelled()) {
					break;
				}
				results = parseUsers(pos, json);
			}
			if (results != null) {
				tokensCallback.deliver(results.toArray(new SearchResult[0]));
			}
		}
	}
	
	/**
	 * Every request carries the access token; limit is added only when positive.
	 */
	private Map<String,String> createBaseParams(final SearchRequest options) {
		final Map<String,String> ret = new HashMap<String,String>();
		ret.put("oauth_token", getAuthProvider().getAccessTokenUrl());
		if (options.limit > 0)
			ret.put("limit", String.valueOf(options.limit));
		return ret;
	}
	
	/**
	 * Returns null for a null response. On malformed data the loop stops and the places read so
	 * far are returned, and each place with a location gets its distance from pos.
	 */
	private static List<SearchResult> parsePlaces(final Coordinate pos, final JSONObject aResponse) {
		if (aResponse == null) {
			return null;
		}
		final List<SearchResult> results = new ArrayList<SearchResult>();
		try {
			final JSONArray data = aResponse.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				final SearchResult result = parseItem(data.getJSONObject(i), ResultType.PLACE);
				if (result != null) {
					if (result.getLocation() != null) {
						result.setDistance(DistanceUtils.distanceBetween(pos, result.getLocation()));
					}
					results.add(result);
				}
			}
		} catch (final Exception e) {
			// do nothing
		}
		return results;
	}
	 
	/**
	 * Works in two phases: it reads the four named result sets into lists, then matches each
	 * friend to a check-in place or a profile town and computes the distance. Returns null only
	 * for a null response. A JSONException outside the per-friend try ends parsing; results are
	 * only added in the second phase, so the list is then empty.
	 */
	private List<SearchResult> parseUsers(final Coordinate pos, final JSONObject jsonResponse) {
		if (jsonResponse == null)
			return null;
		final String my_friends = fqlQueries[0][0];
		final String my_friends_checkins = fqlQueries[2][0];
		final String my_friends_checkins_locations = fqlQueries[3][0];
		final String my_friends_locations = fqlQueries[1][0];
		final List<SearchResult> results = new ArrayList<SearchResult>();
		final List<User> users = new ArrayList<User>();
		final List<Checkin> checkins = new ArrayList<Checkin>();
		final List<Place> places = new ArrayList<Place>();
		final List<PlaceCoordinates> coordinates = new ArrayList<PlaceCoordinates>();
		try {
			final JSONArray data = jsonResponse.getJSONArray("data");
			final int len = data.length();
			
			for (int i = 0; i < len; i++) {
				final JSONObject child = data.getJSONObject(i);
				// Each entry of data names its query and holds its rows in fql_result_set; sets
				// with other names are ignored.
				final String child_name = child.getString("name");
				final JSONArray items = child.getJSONArray("fql_result_set");
				
				if(child_name.equals(my_friends)) {
					for (int ii = 0; ii < items.length(); ii++) {
						final JSONObject user = items.getJSONObject(ii);
						// A friend with a bad row is logged and skipped, and the other friends
						// still parse.
						try {
							Location2 currentLocation = null;
							if(user.has("current_location") && !user.isNull("current_location")) {
								final JSONObject userCurrentLocation = user.getJSONObject("current_location");
								currentLocation = new Location2(userCurrentLocation.getLong("id"), userCurrentLocation.optString("name"), null);
							}
							Location2 hometownLocation = null;
							if(user.has("hometown_location") && !user.isNull("hometown_location")) {
								final JSONObject userHomeTownLocation = user.getJSONObject("hometown_location");
								hometownLocation = new Location2(userHomeTownLocation.getLong("id"), userHomeTownLocation.optString("name"), null);
							}
							users.add(new User(user.getLong("uid"), user.getString("name"), currentLocation, hometownLocation));
						} catch (final JSONException e) {
							DebugTrace.logException("Exceptions", e);
						}
					}
				} else if(child_name.equals(my_friends_checkins)) {
					for (int ii = 0; ii < items.length(); ii++) {
						final JSONObject checkin = items.getJSONObject(ii);
						// Unlike friend rows, a malformed check-in row reaches the outer catch and
						// ends all parsing.
						checkins.add(new Checkin(checkin.getLong("author_uid"), checkin.getLong("target_id"), checkin.getLong("timestamp")));
					}
				} else if(child_name.equals(my_friends_checkins_locations)) {
					for (int ii = 0; ii < items.length(); ii++) {
						final JSONObject checkinLocation = items.getJSONObject(ii);
						// Check-in pages keep their coordinates inside a location object, while
						// profile-town rows below keep them at the top level.
						final JSONObject coordinate = checkinLocation.getJSONObject("location");
						final Coordinate coord = new Coordinate(Double.valueOf(coordinate.getDouble("longitude")).floatValue(), Double.valueOf(coordinate.getDouble("latitude")).floatValue());
						// The id of this Location2 is never read; only its name and coordinate are
						// used when building results.
						final Location2 location = new Location2(0L, coordinate.optString("name"), coord);
						places.add(new Place(checkinLocation.getLong("page_id"), checkinLocation.optString("name"), location));
					}
				}else if(child_name.equals(my_friends_locations)) {
					for (int ii = 0; ii < items.length(); ii++) { 
						final JSONObject coordinateObj = items.getJSONObject(ii);
						final Coordinate coord = new Coordinate(Double.valueOf(coordinateObj.getDouble("longitude")).floatValue(), Double.valueOf(coordinateObj.getDouble("latitude")).floatValue());
						
						coordinates.add(new PlaceCoordinates(coordinateObj.getLong("page_id"), coordinateObj.optString("name"), coord));
					}
				}
			}
			
			for (final User user : users) {
				final SearchResult result = new SearchResult(ProviderType.FACEBOOK, String.valueOf(user.id), ResultType.USER, user.name);
				
				// only the first checkin of this user is looked up
				for(final Checkin checkin : checkins) {
					if(user.id != checkin.userId) 
						continue;
					for(final Place place : places) {
						if(checkin.placeId == place.id) {
							user.checkin = checkin;
							user.place = place;
							break;
						}
					}
					// Leaves after the friend's first check-in whether or not its page was found.
					// The query orders check-ins oldest first within the last 86400 seconds, so
					// this is the earliest one. If its page is missing, the friend falls back to a
					// profile town even when a later check-in would match.
					break;
				}
				
				Location2 location2 = null;
				// The current town is preferred over the home town. Its name and coordinate are
				// overwritten in place from the my_friends_locations row with the same page id;
				// with no such row the coordinate stays null.
				if(user.place == null) {
					location2 = user.currentLocation!=null ? user.currentLocation : user.hometownLocation;
					if (location2 != null) {
						for(final PlaceCoordinates coordinateIter : coordinates) {
							if(location2.id == coordinateIter.id) {
								location2.name = coordinateIter.name;
								location2.coordinate = coordinateIter.coordinate;
								break;
							}
						}
					}
				}
				
				// The picture URL is built from the friend's id, which is the result's sourceId.
				result.photoUrl = String.format("%s%s/picture?type=large",baseUrl, result.sourceId);
				
				if ( user.place != null) {
					// Timestamps are epoch seconds; elapsed time is local epoch seconds minus
					// check-in time, e.g. 1000600 - 1000000 = 600 seconds.
					final long checkinUtcTimestamp = user.checkin.timestamp;
					result.setLocation(user.place.location.coordinate);
					// The page name is preferred, with the location object's name used when it is
					// null.
					result.setNote(user.place.name!=null?user.place.name:user.place.location.name);
					result.setTimestamp(Long.valueOf(checkinUtcTimestamp));
					result.setElapsedSeconds(Long.valueOf(Persistency.getLocalEpochSeconds() - checkinUtcTimestamp));
				} else {
					if (location2 == null) {
						// Friends with neither a check-in place nor a profile town are left out.
						continue;
					}
					result.setLocation(location2.coordinate);
					result.setNote(location2.name);
				}

				// A friend whose distance computation throws NullPointerException is left out
				// instead of ending the loop.
				try {
					final Float distance  = DistanceUtils.distanceBetween(pos, result.getLocation());
					result.setDistance(distance);
				} catch (NullPointerException ex) { continue; }
				results.add(result);
			}
			
		} catch (final JSONException e) {
			DebugTrace.logException("Exceptions", e);
		}
		return results;
	}
	
	/**
	 * Builds one result from a Graph place. A missing name gives empty text and a missing id gives
	 * null. Returns null on null input or any JSONException.
	 */
	private static SearchResult parseItem(final JSONObject json, final ResultType category) {
		try{
		if (json == null) {
			return null;
		}
		
		{
			final String name = json.has("name") ? json.getString("name") : "";
			final String id = json.has("id")? json.getString("id") : null;
			final SearchResult result = new SearchResult(ProviderType.FACEBOOK, id, category, name);
			
			result.photoUrl = "https://graph.facebook.com/" + id + "/picture?type=large"; 
			
			// If several extra fields were present, the last one found would win.
			for (String field : extraFields) {
				if (json.has(field)){
					result.setCategoryLabel(json.optString(field, ""));
				}
			}
			// address falls back to city, then to empty text, but is set only when parseAddress
			// returned something.
			if (json.has("location")) {
				final LocationInfo locInfo = parseAddress(json.getJSONObject("location"));
				if (locInfo != null) {
					result.setLocation(locInfo.coordinate);
					result.setNote(locInfo.address);
					result.setSubtitle(locInfo.city);
					if (locInfo.address != null) {
						result.address = locInfo.address;
					}
					else if (locInfo.city != null) {
						result.address = locInfo.city;
					}
					else {
						result.address = "";
					}
				}
			}
			return result;
		}
		}
		catch(JSONException e){
			// do nothing
		}
		return null;
	}
	
	/**
	 * Returns a LocationInfo only when the object has a street or both latitude and longitude.
	 * City is added only to such a result, so a city alone yields null. Any JSONException, such as
	 * a non-numeric latitude, also gives null.
	 */
	private static LocationInfo parseAddress(final JSONObject json) {
		try {
			if (json != null) {
				LocationInfo locInfo = null;
				if (json.has("street")) {
					locInfo = new LocationInfo(json.getString("street"));
				}
				if (json.has("latitude") && json.has("longitude") ) {
					final float lat = Double.valueOf(json.getDouble("latitude")).floatValue();
					final float lon = Double.valueOf(json.getDouble("longitude")).floatValue();
					final Coordinate coordinate = new Coordinate(lon,lat);
					if (locInfo != null) {
						locInfo.coordinate = coordinate;
					} else {
						locInfo = new LocationInfo(coordinate);
					}
				}
				if (locInfo != null) {
					if (json.has("city")) {
						locInfo.city = json.getString("city");
					}
					return locInfo;
				}
			}
		} catch (final JSONException e) {
			// do nothing
		}
		return null;
	}

	@Override
	public final boolean acceptsFilter(final CheckinRequest filters) {
		if(filters == null || !this.isAuthorized())
			return false;
		PostType method;
		String url;
		// The post kind depends on which of subtitle (sent as the place) and link (a local file
		// path) are set. Both give a photo tagged with the place, subtitle alone a check-in, link
		// alone a photo, and neither a feed entry.
		if (filters.getSubtitle() != null && filters.getLink() != null) {
			method = PostType.PHOTO_TAGGED;
			url = photosUrl;
		}
		else if (filters.getSubtitle() != null) {
			method = PostType.CHECKIN;
			url = checkinsUrl;
		}
		else if (filters.getLink() != null) {
			method = PostType.PHOTO;
			url = photosUrl;
		}
		else {
			method = PostType.FEED;
			url = feedUrl;
		}
		
		final Map<String,String> params = new HashMap<String,String>();
		params.put("oauth_token", getAuthProvider().getAccessTokenUrl());

		if (filters.getPosition() != null) {
			// %f prints six decimals, e.g. 40.5 and -3.7 become
			// {"latitude":40.500000,"longitude":-3.700000}.
			final String latitude = StringUtils.formatUsLocale("{\"latitude\":%f,\"longitude\":%f}", filters.getPosition().getLat(), filters.getPosition().getLon());
			params.put("coordinates", latitude);	
		}

		switch (method){
			case PHOTO_TAGGED:
				params.put("message", filters.getDetails());
				params.put("place", filters.getSubtitle());
				break;
			
			case FEED:
				params.put("message", filters.getDetails());
				// The feed link is the map link for the position, or null when there is no
				// position.
				params.put("link", buildLocationLink(filters.getPosition()));
				params.put("name", filters.getTitle());
				break;
				
			case CHECKIN:
				params.put("place", filters.getSubtitle());
				params.put("message", String.format("%s\n\nAt location:\n%s", filters.getDetails(), buildLocationLink(filters.getPosition())));
				break;
				
			case PHOTO:
				params.put("message", String.format("%s\n\nName: %s\nAt location:\n%s", filters.getDetails(), filters.getTitle(), buildLocationLink(filters.getPosition())));
				break;

			default:
				break;
		}
		
		// Every kind is sent as a POST form. A link is read as a file path and uploaded, and with
		// no link nothing is uploaded.
		final JSONObject response = new JsonHttpClient().fetchJson(HttpRequest.create(url)
				.setMethod(HttpMethod.POST).setFormParams(params)
				.setUploadFile(filters.getLink() == null ? null : new File(filters.getLink())));
		
		return response != null;
	}

	/** What a post to the network is: a feed entry, a photo, a photo tagged with a place, a check-in. */
	private enum PostType {
		FEED, PHOTO, PHOTO_TAGGED, CHECKIN
	}

	/**
	 * A web link to a position, shown in posts; none without a position.
	 */
	private static String buildLocationLink(final Coordinate position) {
		return position == null ? null
				: StringUtils.formatUsLocale("http://maps.google.com/maps?q=%f,%f", position.getLat(), position.getLon());
	}

	/** A place of a friend's profile (current town, home town, a check-in's place). */
	private static final class Location2 {
		long id;
		/**
		 * name and coordinate are not final because parseUsers fills them from the
		 * my_friends_locations rows.
		 */
		String name;
		Coordinate coordinate;

		Location2(final long id, final String name, final Coordinate coordinate) {
			this.id = id;
			this.name = name;
			this.coordinate = coordinate;
		}
	}

	/** A friend, with the check-in and place found for them. */
	private static final class User {
		final long id;
		final String name;
		final Location2 currentLocation;
		final Location2 hometownLocation;
		/**
		 * Set together by parseUsers when the friend's first check-in matches a page; both stay
		 * null otherwise.
		 */
		Checkin checkin;
		Place place;

		User(final long id, final String name, final Location2 currentLocation,
				final Location2 hometownLocation) {
			this.id = id;
			this.name = name;
			this.currentLocation = currentLocation;
			this.hometownLocation = hometownLocation;
		}
	}

	/** A friend's check-in at a page (place), at a time in seconds. */
	private static final class Checkin {
		final long userId;
		final long placeId;
		final long timestamp;

		Checkin(final long userId, final long placeId, final long timestamp) {
			this.userId = userId;
			this.placeId = placeId;
			this.timestamp = timestamp;
		}
	}

	/** A checked-in page and where it is. */
	private static final class Place {
		final long id;
		final String name;
		final Location2 location;

		Place(final long id, final String name, final Location2 location) {
			this.id = id;
			this.name = name;
			this.location = location;
		}
	}

	/** Where a page of a friend's profile lies. */
	private static final class PlaceCoordinates {
		final long id;
		final String name;
		final Coordinate coordinate;

		PlaceCoordinates(final long id, final String name, final Coordinate coordinate) {
			this.id = id;
			this.name = name;
			this.coordinate = coordinate;
		}
	}
}
