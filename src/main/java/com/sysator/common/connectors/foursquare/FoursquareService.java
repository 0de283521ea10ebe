/*
 * Searches Foursquare for places and for users' recent check-ins, and posts check-ins with an
 * optional photo. search calls venues/search or checkins/recent once per requested result type and
 * passes each parsed SearchResult array to the callback. acceptsFilter posts to checkins/add and,
 * when a file path is given, uploads it to photos/add under the new check-in id. Each request
 * carries the access token of a lazily created FoursquareAuthProvider as oauth_token, and a 401
 * during search logs that provider out. The base URL and API version are copied into static fields
 * once, when the class loads; only getBaseUrl re-reads them from AppSettings.
 */
package com.sysator.common.connectors.foursquare;

import android.text.TextUtils;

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
import com.sysator.common.services.http.ResponseHandler;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FoursquareService extends SearchProvider {

    /**
     * Read once at class load and shared by the URL constants below and by search. Endpoint paths
     * are appended with no separator, so the setting has to end with one.
     */
    static String baseUrl = AppSettings.connectorSettings.foursquare.getBaseUrl();
    /**
     * Filled in order with the base URL, the API version and the access token.
     */
    private static String userUrlFormat = "%susers/self?v=%s&oauth_token=%s";
    private static final String checkinUrl = baseUrl + "checkins/add";
    private static final String photoUrl = baseUrl + "photos/add";
    private static final String apiVersion = AppSettings.connectorSettings.foursquare.getApiVersion();

    /**
     * Created on the first call to getAuthProvider and reused after that, so the token and the
     * avatar URI live in one instance.
     */
    private OAuthProvider authProvider = null;

    @Override
    public ProviderType getType() {
        return ProviderType.FOURSQUARE;
    }

    @Override
    public boolean requiresAuth() {
        return true;
    }

    @Override
    public OAuthProvider getAuthProvider() {
        if (authProvider == null)
            authProvider = new FoursquareAuthProvider();
        return authProvider;
    }

    @Override
    public void setDataDirectory(String path) {
        // getAuthProvider only ever creates a FoursquareAuthProvider here, so the cast holds. The
        // data directory becomes the parent of the avatar URI.
        FoursquareAuthProvider fsAuthProvider = (FoursquareAuthProvider) getAuthProvider();
        if (fsAuthProvider != null)
            fsAuthProvider.setAvatarPath(path);
    }

    @Override
    public int getWidgetIcon1x1() {
        return R.attr.foursquare_cs1x1_icon;
    }

    @Override
    public int getWidgetIconOff1x1() {
        return R.attr.foursquare_off_cs1x1_icon;
    }

    @Override
    public int getWidgetIcon2x2() {
        return R.attr.foursquare_cs2x2_icon;
    }

    @Override
    public int getWidgetIconOff2x2() {
        return R.attr.foursquare_off_cs2x2_icon;
    }

    @Override
    public boolean requiresNetwork() {
        return false;
    }

    @Override
    public boolean supportsCategory(ResultType category) {
        if (category == ResultType.PLACE)
            return true;
        else if (category == ResultType.USER)
            return true;

        return false;
    }

    @Override
    public boolean supportsOption(int what) {
        if (what == ConnectorCapability.PHOTOS)
            return true;
        else if (what == ConnectorCapability.CHECK_IN)
            return true;
        return false;
    }

    @Override
    public boolean hasCapability(int what) {
        if (what == ConnectorCapability.CHECK_IN)
            return AppSettings.connectorSettings.foursquare.isCheckinEnabled();
        else if (what == ConnectorCapability.PHOTOS)
            return AppSettings.connectorSettings.foursquare.isPhotoEnabled();

        return false;
    }

    @Override
    public void setCapability(int what, boolean value) {
        if (what == ConnectorCapability.CHECK_IN) {
            AppSettings.connectorSettings.foursquare.setCheckinEnabled(value);
        } else if (what == ConnectorCapability.PHOTOS) {
            AppSettings.connectorSettings.foursquare.setPhotoEnabled(value);
        }
    }

    @Override
    public int getNameResId() {
        return R.string.social_networks_foursquare_lbl;
    }

    @Override
    public int getMaxResults() {
        return R.string.add_foursquare_btn;
    }

    @Override
    public int getContactSearchHintResId() {
        return R.string.go_to_foursquare_contact_search_hint;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.go_to_foursquare_venues_search_hint;
    }

    @Override
    public String getBaseUrl() {
        return String.format(userUrlFormat,
                AppSettings.connectorSettings.foursquare.getBaseUrl(),
                AppSettings.connectorSettings.foursquare.getApiVersion(),
                getAuthProvider().getAccessTokenUrl());
    }

    @Override
    public String[] getTokensFromUrl(String response) {
        try {
            if (response != null) {
                JSONObject json = new JSONObject(response)
                        .getJSONObject("response");

                if (json.has("user")) {
                    String[] data = new String[3];

                    json = json.getJSONObject("user");

                    String firstName = json.optString("firstName", null);
                    String lastName = json.optString("lastName", null);

                    data[0] = json.optString("id", null);

                    if (firstName != null && lastName != null)
                        data[1] = firstName + " " + lastName;
                    else if (firstName != null)
                        data[1] = firstName;
                    else if (lastName != null)
                        data[1] = lastName;

                    // A user without "photo" makes getJSONObject throw. The catch below then
                    // discards the whole array, id and name included.
                    json = json.getJSONObject("photo");

                    if (json.has("prefix") && json.has("suffix"))
                        data[2] = String.format("%soriginal%s",
                                json.optString("prefix"),
                                json.optString("suffix"));
                    else
                        data[2] = null;

                    return data;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public boolean isActive() {
        return AppSettings.connectorSettings.foursquare.isConnected();
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public boolean isPreferred() {
        return AppSettings.connectorSettings.foursquare.isLocal();
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppSettings.connectorSettings.foursquare.setEnabled(enabled);
    }

    @Override
    public int getSortOrder() {
        return AppSettings.connectorSettings.foursquare.getSortOrder();
    }

    @Override
    public void search(Cancellable token, SearchRequest req, final ShareCallback dh) {
        final Coordinate dataSourcePosition = Application.getDataSource();

        // fall back to the request's position when the data source has none
        final Coordinate myPosition = dataSourcePosition != null ? dataSourcePosition
                : req.area.getLocation();
        // Types run in request order, and each delivers its own callback. A cancel stops the loop
        // before or after any fetch, and nothing is delivered for the type that was in flight.
        for (ResultType category : req.types) {
            if (token.isCancelled())
                break;

            List<SearchResult> list = null;
            // Each type gets a fresh handler, so the status code checked after the fetch belongs
            // to this type's request alone.
            final ResponseHandler h = new ResponseHandler();

            if (category == ResultType.PLACE) {
                Map<String, String> params = buildParams(req);

                // 4.2949673E9F is the sentinel for a missing latitude/longitude
                if (req.area.getLatitude() != 4.2949673E9F
                        && req.area.getLongitude() != 4.2949673E9F) {
                    // ll is "lat,lon" as written by %s, e.g. 40.5 and -3.5 give "40.5,-3.5". lang
                    // comes from the request, while locale is fixed to "en".
                    params.put(
                            "ll",
                            String.format("%s,%s", req.area.getLatitude(),
                                    req.area.getLongitude()));
                    params.put("lang", req.language);
                    params.put("locale", "en");
                    if (!TextUtils.isEmpty(req.query))
                        params.put("query", req.query);
                } else {
                    params = null;
                }

                if (params != null) {
                    JSONObject obj = new JsonHttpClient().fetchJson(HttpRequest.create(baseUrl
                            + "venues/search").setResponseHandler(h).setParams(params)
                            .setCancelToken(token));

                    if (token.isCancelled())
                        break;

                    list = parseVenues(myPosition, obj);
                }
            } else if (category == ResultType.USER) {
                Map<String, String> params = buildParams(req);
                JSONObject obj = new JsonHttpClient().fetchJson(HttpRequest.create(baseUrl
                        + "checkins/recent").setResponseHandler(h).setParams(params)
                        .setCancelToken(token));
                if (token.isCancelled())
                    break;

                // The query is passed on as a name filter applied to each check-in.
                list = parseRecent(myPosition, obj, req.query);
            }

            // The parsers return null only when the fetch gave no JSON, so a 401 is examined only
            // in that case (or for PLACE with no position). A 401 logs out and stops the remaining
            // types. Any other failure just moves on to the next type.
            if (list != null) {
                dh.deliver(list.toArray(new SearchResult[0]));
            } else if (h.getStatusCode() == 401) {
                getAuthProvider().logout();
                break;
            }
        }
    }

    private Map<String, String> buildParams(SearchRequest req) {
        // Parameters common to both searches: the token, the API version, and limit only when it
        // is positive.
        Map<String, String> params = new HashMap<String, String>();

        params.put("oauth_token", getAuthProvider().getAccessTokenUrl());
        params.put("v", apiVersion);

        if (req.limit > 0)
            params.put("limit", String.valueOf(req.limit));

        return params;
    }

    /**
     * Returns null when there is no JSON, which lets search check the status code. Otherwise it
     * returns a list, possibly empty. An error mid-array ends the loop, and the venues parsed up
     * to that point are kept.
     */
    private static List<SearchResult> parseVenues(Coordinate myPosition, JSONObject data) {
        List<SearchResult> venues = null;

        if (data != null) {
            venues = new ArrayList<SearchResult>();
            try {
                JSONArray items = data.getJSONObject("response").getJSONArray("venues");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    SearchResult venue = parseVenue(item);

                    if (venue != null) {
                        // Distance is set only when both the user position and the venue
                        // coordinate are known.
                        if (myPosition != null && venue.getLocation() != null)
                            venue.setDistance(DistanceUtils.distanceBetween(myPosition,
                                    venue.getLocation()));
                        venues.add(venue);
                    }
                }
            } catch (Exception e) {
            }
        }

        return venues;
    }

    /**
     * Parses the "recent" check-ins array with the same null and partial-list rules as
     * parseVenues. Items with neither "user" nor "venue" are skipped.
     */
    private static List<SearchResult> parseRecent(Coordinate myPosition, JSONObject data,
                                                  String query) {
        List<SearchResult> recent = null;

        if (data != null) {
            recent = new ArrayList<SearchResult>();
            try {
                JSONArray items = data.getJSONObject("response").getJSONArray("recent");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);

                    if (item.has("user") || item.has("venue")) {
                        SearchResult product = parseCheckin(item, query);
                        if (product != null) {
                            if (myPosition != null && product.getLocation() != null)
                                product.setDistance(DistanceUtils.distanceBetween(myPosition,
                                        product.getLocation()));
                            recent.add(product);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return recent;
    }

    private static SearchResult parseCheckin(JSONObject json, String filter) {
        // Builds a USER result titled with the user's name. Venue-based location is preferred.
        // When the venue lacks "location" or "name", or parseLocation returns null, the check-in's
        // own "location" is used, and then the title becomes the location name. Any JSON error is
        // logged and yields null.
        SearchResult result = null;
        if (json != null) {
            try {
                String resultId = json.has("id") ? json.getString("id") : null;

                // getJSONObject throws when "user" is absent, so an item that has only a venue
                // yields null.
                JSONObject user = json.getJSONObject("user");
                if (user != null) {
                    String firstName = null;
                    if (user.has("firstName"))
                        firstName = user.getString("firstName");
                    if (user.has("lastName")) {
                        // Combines the names with a space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
                        // With no first name, or an empty one, only the last name is used.
                        if (firstName != null && !firstName.equals(""))
                            firstName += " " + user.getString("lastName");
                        else
                            firstName = user.getString("lastName");
                    }

                    // When matchesSearch returns true for the name and the filter, the check-in is
                    // dropped. A null filter keeps every check-in.
                    if (filter != null
                            && StringUtils.matchesSearch(firstName, filter, true))
                        return null;

                    SearchResult checkin = new SearchResult(ProviderType.FOURSQUARE,
                            resultId, ResultType.USER, firstName);

                    if (user.has("photo")) {
                        JSONObject photo = user.getJSONObject("photo");

                        if (photo.has("prefix") && photo.has("suffix"))
                            checkin.photoUrl = String.format("%soriginal%s", photo.optString("prefix"),
                                    photo.optString("suffix"));
                        else
                            checkin.photoUrl = "";
                    }

                    if (json.has("createdAt")) {
                        // Elapsed time is the local epoch seconds minus createdAt, e.g. 1000 - 400
                        // gives 600. A missing value or 0 sets neither field.
                        long createdAt = json.optLong("createdAt", 0);
                        if (createdAt != 0) {
                            checkin.setTimestamp(createdAt);
                            checkin.setElapsedSeconds(Persistency.getLocalEpochSeconds() - createdAt);
                        }
                    }

                    JSONObject venueJson = json.optJSONObject("venue");

                    if (venueJson != null && venueJson.has("location") && venueJson.has("name")) {
                        LocationInfo locInfo = parseLocation(venueJson.getJSONObject("location"));
                        if (locInfo != null) {
                            JSONObject location = venueJson.getJSONObject("location");
                            // Coordinate takes longitude first, as in parseLocation. A venue
                            // location with an address but no lat/lng makes getDouble throw, which
                            // sends the item to the catch.
                            locInfo.coordinate = new Coordinate(
                                    Double.valueOf(location.getDouble("lng")).floatValue(),
                                    Double.valueOf(location.getDouble("lat")).floatValue());

                            String venueName = venueJson.optString("name", null);
                            if (venueName != null && venueName.length() > 0)
                                locInfo.name = venueName;

                            // On this path the title stays the user's name, and the venue name
                            // becomes the subtitle.
                            checkin.setLocation(locInfo.coordinate);
                            checkin.setSubtitle(locInfo.name);
                            checkin.setAddress(locInfo.address);
                            return checkin;
                        }
                    }

                    // The fallback requires a top-level "location". Without it getJSONObject
                    // throws and the result is null.
                    LocationInfo locInfo = parseLocation(json.getJSONObject("location"));
                    if (locInfo != null) {
                        if (locInfo.name == null && venueJson != null && venueJson.has("name"))
                            locInfo.name = venueJson.optString("name");

                        checkin.title = locInfo.name;

                        checkin.setLocation(locInfo.coordinate);
                        checkin.setSubtitle(locInfo.name);
                        checkin.setAddress(locInfo.address);
                        result = checkin;
                    }
                }
            } catch (Exception ex) {
                DebugTrace.logException("Exceptions", ex);
            }
        }
        return result;
    }

    private static SearchResult parseVenue(JSONObject json) {
        // Builds a PLACE result from a venue object. Errors in contact or in a single category are
        // ignored locally; any other JSON error makes the whole venue null.
        SearchResult result = null;
        if (json != null) {
            try {
                String resultId = json.has("id") ? json.getString("id") : null;
                String name = json.has("name") ? json.getString("name") : null;

                result = new SearchResult(ProviderType.FOURSQUARE, resultId,
                        ResultType.PLACE, name);

                if (json.has("contact")) {
                    JSONObject contact = json.getJSONObject("contact");
                    if (contact != null) {
                        try {
                            if (contact.has("email"))
                                result.setEmail(contact.getString("email"));

                            if (contact.has("phone"))
                                result.setPhone(contact.getString("phone"));
                        } catch (Exception ex) {
                        }
                    }
                }

                if (json.has("location")) {
                    LocationInfo locInfo = parseLocation(json.getJSONObject("location"));
                    if (locInfo != null) {
                        // Title preference is the location name, then the address (which holds the
                        // city when one is given), then "".
                        if (locInfo.name != null)
                            result.title = locInfo.name;
                        else if (locInfo.address != null)
                            result.title = locInfo.address;
                        else
                            result.title = "";

                        result.setLocation(locInfo.coordinate);
                        result.setSubtitle(locInfo.name);
                        result.setAddress(locInfo.address);
                    }

                }

                if (json.has("categories")) {
                    JSONArray items = json.getJSONArray("categories");
                    if (items != null) {
                        // Each category overwrites the label and icon, so the last category with a
                        // name or icon wins.
                        for (int i = 0; i < items.length(); i++) {
                            try {
                                JSONObject item = items.getJSONObject(i);

                                if (item.has("name"))
                                    result.setCategoryLabel(item.getString("name"));

                                if (item.has("icon")) {
                                    JSONObject icon = item.getJSONObject("icon");

                                    if (icon != null) {
                                        String prefix = icon.getString("prefix");
                                        String suffix = icon.getString("suffix");
                                        // The icon URL is prefix + "88" + suffix, e.g. "P" and
                                        // ".png" give "P88.png".
                                        String url = prefix.concat("88").concat(suffix);

                                        result.photoUrl = url;
                                    }

                                }
                            } catch (Exception ex) {

                            }

                        }
                    }
                }

            } catch (Exception ex) {
                result = null;
            }
        }
        return result;
    }

    private static LocationInfo parseLocation(JSONObject json) {
        // Returns null unless the object has an address or both lat and lng. A "city" overwrites
        // the address, e.g. address "Main St 1" with city "Leeds" leaves address "Leeds". The name
        // is filled from optString, which yields "" when "name" is absent. A JSONException
        // discards everything and returns null.
        LocationInfo location = null;

        if (json != null) {
            try {
                if (json.has("address"))
                    location = new LocationInfo(json.getString("address"));

                if (json.has("lat") && json.has("lng")) {
                    float latitude = Double.valueOf(json.getDouble("lat")).floatValue();
                    float longitude = Double.valueOf(json.getDouble("lng")).floatValue();

                    // The argument order is longitude, then latitude.
                    Coordinate coord = new Coordinate(longitude, latitude);

                    if (location != null)
                        location.coordinate = coord;
                    else
                        location = new LocationInfo(coord);
                }

                if (location != null) {
                    if (json.has("city"))
                        location.address = json.getString("city");

                    if (location.name == null)
                        location.name = json.optString("name");
                }
            } catch (JSONException e) {
                location = null;
            }
        }

        return location;
    }

    @Override
    public boolean acceptsFilter(CheckinRequest request) {
        boolean result = false;

        if (request != null && isAuthorized()) {
            Map<String, String> params = new HashMap<String, String>();

            params.put("v", apiVersion);

            if (!TextUtils.isEmpty(request.getDetails())
                    && request.getDetails().length() <= 140)
                params.put("shout", request.getDetails());

            Coordinate coord = request.getPosition();

            if (coord != null && coord.isValid())
                params.put("ll", String.format("%s,%s", coord.getLat(), coord.getLon()));

            if (request.getSubtitle() != null)
                params.put("venueId", request.getSubtitle());
            if (request.getTitle() != null)
                params.put("venue", request.getTitle());

            params.put("oauth_token", getAuthProvider().getAccessTokenUrl());

            JSONObject resultObj = new JsonHttpClient().fetchJson(HttpRequest.create(checkinUrl)
                    .setMethod(HttpMethod.POST).setFormParams(params));
            String checkinId = parseCheckinId(resultObj);

            // A check-in counts as created when an id is parsed. With no link, that alone is
            // success.
            if (checkinId != null) {
                if (request.getLink() == null) {
                    result = true;
                } else {
                    // Otherwise the link is taken as a local file path and uploaded as a photo for
                    // the new check-in. Any JSON reply counts as success.
                    params = new HashMap<String, String>();

                    params.put("v", apiVersion);
                    params.put("checkinId", checkinId);

                    params.put("oauth_token", getAuthProvider().getAccessTokenUrl());

                    resultObj = new JsonHttpClient().fetchJson(HttpRequest.create(photoUrl)
                            .setMethod(HttpMethod.POST).setFormParams(params)
                            .setUploadFile(new File(request.getLink())));
                    if (resultObj != null) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    private static String parseCheckinId(JSONObject result) {
        // A null or malformed reply is caught and yields null. optString returns "" when "id" is
        // missing, and "" still counts as success to the caller.
        String id = null;

        try {
            id = result.getJSONObject("response").getJSONObject("checkin")
                    .optString("id");
        } catch (Exception ex) {
        }

        return id;
    }
}
