/*
 * Provides Twitter as a place-search and check-in provider. Login state lives in a lazily created
 * TwitterConnector whose stored token pair signs each request. search sends a signed GET to the
 * geo search endpoint and turns the JSON places into SearchResult items with a centre point and
 * distance. acceptsFilter posts a status, with coordinates and an optional media file, as a signed
 * POST. Flags such as enabled, notify and sort order are read from and written to
 * AppSettings.connectorSettings.twitter.
 */
package com.sysator.common.twitter;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysator.common.base.Cancellable;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ConnectorCapability;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.results.CheckinRequest;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public final class TwitterSocialNetwork extends SearchProvider {
    /**
     * Package-visible and assigned in the static block at the end of the class, which also derives
     * VERIFY_URL from it.
     */
    static String BASE_URL;
    private static String VERIFY_URL;
    private TwitterConnector connector = null;

    @Override
    public final OAuthProvider getAuthProvider() {
        return obtainConnector();
    }

    @Override
    public final ProviderType getType() {
        return ProviderType.TWITTER;
    }

    @Override
    public final boolean requiresAuth() {
        return true;
    }

    /**
     * Created on first use and then reused, so the request token that getAuthorizeUrl stores on
     * the connector is still there when the callback is parsed.
     */
    private TwitterConnector obtainConnector() {
        if (this.connector == null) {
            this.connector = new TwitterConnector();
        }
        return this.connector;
    }

    /**
     * Errors from setup are logged and not passed on.
     */
    @Override
    public final void setDataDirectory(String dataDir) {
        try {
            obtainConnector().setup(dataDir);
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }
    }

    @Override
    public final int getWidgetIconOff1x1() {
        return R.attr.twitter_off_cs1x1_icon;
    }

    @Override
    public final int getWidgetIcon1x1() {
        return R.attr.twitter_cs1x1_icon;
    }

    @Override
    public final int getWidgetIcon2x2() {
        return R.attr.twitter_cs2x2_icon;
    }

    @Override
    public final int getWidgetIconOff2x2() {
        return R.attr.twitter_off_cs2x2_icon;
    }

    @Override
    public final boolean requiresNetwork() {
        return false;
    }

    @Override
    public final boolean supportsCategory(ResultType category) {
        return category == ResultType.PLACE;
    }

    @Override
    public final boolean supportsOption(int option) {
        return option == ConnectorCapability.NOTIFY || option == ConnectorCapability.SEARCH;
    }

    @Override
    public final boolean hasCapability(int capability) {
        // Reports NOTIFY only when that setting is on; every other capability reports false even
        // if supportsOption accepts it.
        return capability == ConnectorCapability.NOTIFY && AppSettings.connectorSettings.twitter.isNotify();
    }

    @Override
    public final void setCapability(int capability, boolean enabled) {
        if (capability == ConnectorCapability.NOTIFY) {
            AppSettings.connectorSettings.twitter.setNotify(enabled);
        }
    }

    @Override
    public final int getNameResId() {
        return R.string.social_networks_twitter_lbl;
    }

    @Override
    public final int getMaxResults() {
        return R.string.add_twitter_btn;
    }

    @Override
    public final int getDescriptionResId() {
        return R.string.go_to_twitter_places_search_hint;
    }

    @Override
    public final String getBaseUrl() {
        return VERIFY_URL;
    }

    /**
     * Parses the argument as JSON text, not as a URL, and returns id, name and profile_image_url
     * in that order, with null for a missing key; null input or text that is not a JSON object
     * gives null.
     */
    @Override
    public final String[] getTokensFromUrl(String url) {
        if (url != null) {
            try {
                JSONObject jsonResponse = new JSONObject(url);
                return new String[]{jsonResponse.optString("id", null), jsonResponse.optString("name", null), jsonResponse.optString("profile_image_url", null)};
            } catch (Exception ignored) {
                // ignore
            }
        }
        return null;
    }

    @Override
    public final boolean isActive() {
        return AppSettings.connectorSettings.twitter.isHidden();
    }

    @Override
    public final boolean isPreferred() {
        return true;
    }

    @Override
    public final boolean isLocal() {
        return AppSettings.connectorSettings.twitter.isEnabled();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        AppSettings.connectorSettings.twitter.setEnabled(enabled);
    }

    @Override
    public final int getSortOrder() {
        return AppSettings.connectorSettings.twitter.getFollowCount();
    }

    @Override
    public final void search(Cancellable cancellable, SearchRequest request, ShareCallback callback) {
        TwitterConnector twitterConnector = this.obtainConnector();
        // Both values are non-null only while the connector reports a login, so logged-out users
        // get no search and no callback.
        if (!TextUtils.isEmpty(twitterConnector.getAccessTokenUrl()) && !TextUtils.isEmpty(twitterConnector.getRequestTokenUrl())) {
            try {
                // For latitude 40.4, longitude -3.7, query café, limit 10 and radius 500 the URL
                // becomes BASE_URL +
                // geo/search.json?lat=40.4&long=-3.7&query=caf%C3%A9&max_results=10&accuracy=500m&granularity=poi.
                // Without an area, or with either coordinate at the sentinel, nothing is sent and
                // the callback is not called.
                StringBuffer url;
                (url = new StringBuffer(BASE_URL + "geo/search.json?")).append("lat=");
                // 4.2949673E9F is the sentinel of an unset position
                if (request.area != null && (request.area.getLatitude() != 4.2949673E9F && request.area.getLongitude() != 4.2949673E9F)) {
                    url.append(request.area.getLatitude());
                    url.append("&long=");
                    url.append(request.area.getLongitude());
                    if (!TextUtils.isEmpty(request.query)) {
                        url.append("&query=" + URLEncoder.encode(request.query, "UTF-8"));
                    }

                    // A zero or negative limit omits max_results and leaves the count to the
                    // service.
                    if (request.limit > 0) {
                        url.append("&max_results=" + request.limit);
                    }

                    if (request.area != null && request.area.radius > 0) {
                        url.append("&accuracy=");
                        url.append(StringUtils.formatUsLocale("%dm", request.area.radius));
                    }

                    url.append("&granularity=poi");
                    Response response;
                    // Only status 200 counts as success; any other code or a null response ends
                    // the search silently.
                    if ((response = sendSignedGet(url.toString(), twitterConnector.getAccessTokenUrl(), twitterConnector.getRequestTokenUrl())) != null && response.getCode() == 200) {
                        Coordinate origin;
                        // Distances are measured from the data-source position when one exists,
                        // otherwise from the search area's own location.
                        if ((origin = Application.getDataSource()) == null) {
                            origin = request.area.getLocation();
                        }

                        // Cancellation is checked after the network call, so a cancelled search
                        // still spends the request but delivers nothing.
                        if (!cancellable.isCancelled()) {
                            List<SearchResult> places;
                            // parsePlaces gives null only for an empty body; an empty list is
                            // still delivered as a zero-length array.
                            if ((places = parsePlaces(origin, response.getBody())) != null) {
                                callback.deliver(places.toArray(new SearchResult[0]));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including encoding and JSON errors, is dropped without calling the
                // callback.
                ;
            }
        }
    }

    /**
     * Rebuilds the token from the two stored values and signs with the shared static service; any
     * error is logged as RequestException and yields null.
     */
    private static Response sendSignedGet(String url, String accessToken, String secretToken) {
        try {
            Token token = new Token(accessToken, secretToken);
            OAuthRequest request = new OAuthRequest(Verb.GET, url);
            TwitterConnector.signRequest(token, request);
            return request.send();
        } catch (Exception e) {
            DebugTrace.logException("RequestException", e);
            return null;
        }
    }

    /**
     * Expects a body of the form {result:{places:[...]}}. Entries that fail parsePlace are
     * skipped; an exception part way through keeps the places gathered so far, and a body that is
     * not that shape yields an empty list.
     */
    private static List<SearchResult> parsePlaces(Coordinate origin, String body) {
        if (!StringUtils.isEmpty(body)) {
            List<SearchResult> places = new ArrayList<>();
            try {
                JSONArray placesJson = (new JSONObject(body)).getJSONObject("result").getJSONArray("places");
                for (int i = 0; i < placesJson.length(); ++i) {
                    SearchResult place;
                    if ((place = parsePlace(placesJson.getJSONObject(i))) != null) {
                        // Places without a location, or a search with no origin, are left without
                        // a distance set here.
                        if (origin != null && place.getLocation() != null) {
                            place.setDistance(DistanceUtils.distanceBetween(origin, place.getLocation()));
                        }

                        places.add(place);
                    }
                }
            } catch (Exception e) {
                ;
            }
            return places;
        }
        return null;
    }

    /**
     * id and name may each be absent and become null, and full_name, when present, replaces the
     * title. Malformed coordinates inside the bounding box still return the place without a
     * location, while a JSONException elsewhere drops the place.
     */
    private static SearchResult parsePlace(JSONObject json) {
        if (json != null) {
            try {
                String id = json.has("id") ? json.getString("id") : null;
                String name = json.has("name") ? json.getString("name") : null;
                SearchResult result = new SearchResult(ProviderType.TWITTER, id, ResultType.PLACE, name);
                if (json.has("full_name")) {
                    result.title = json.getString("full_name");
                }

                if (json.has("bounding_box")) {
                    JSONObject boundingBox;
                    if ((boundingBox = json.getJSONObject("bounding_box")) == null) {
                        return result;
                    }

                    try {
                        if (boundingBox.has("coordinates")) {
                            JSONArray polygons;
                            // Each non-empty polygon overwrites the location, so with several
                            // polygons the last one's centre wins.
                            for (int i = 0; i < (polygons = boundingBox.getJSONArray("coordinates")).length(); ++i) {
                                JSONArray points;
                                if ((points = polygons.getJSONArray(i)).length() > 0) {
                                    Coordinate center;
                                    if ((center = parseBoundingBox(points)) != null) {
                                        result.setLocation(center);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        return result;
                    }
                }

                return result;
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Takes the first and second element of each point as x and y, tracks their minimum and
     * maximum, and returns the midpoint of each range. For points [-3.8, 40.3] and [-3.6, 40.5]
     * this gives about (-3.7, 40.4), with float rounding. An empty array or a malformed point
     * returns null.
     */
    private static Coordinate parseBoundingBox(JSONArray points) {
        Coordinate center = null;
        if (points != null) {
            try {
                JSONArray point = points.getJSONArray(0);
                float minX = Double.valueOf(point.getDouble(0)).floatValue();
                float maxX = Double.valueOf(point.getDouble(0)).floatValue();
                float minY = Double.valueOf(point.getDouble(1)).floatValue();
                float maxY = Double.valueOf(point.getDouble(1)).floatValue();

                for (int i = 1; i < points.length(); ++i) {
                    point = points.getJSONArray(i);
                    float x = Double.valueOf(point.getDouble(0)).floatValue();
                    float y = Double.valueOf(point.getDouble(1)).floatValue();
                    minX = Math.min(x, minX);
                    maxX = Math.max(x, maxX);
                    minY = Math.min(y, minY);
                    maxY = Math.max(y, maxY);
                }

                center = new Coordinate(minX + (maxX - minX) / 2.0F, minY + (maxY - minY) / 2.0F);
            } catch (Exception e) {
                ;
            }
        }
        return center;
    }

    /**
     * Posts the check-in details as a status and returns true only for a 2xx response. A link
     * switches to update_with_media and is read by sendPost as a local file path; a null filter or
     * empty details sends nothing.
     */
    @Override
    public final boolean acceptsFilter(CheckinRequest filter) {
        if (filter != null && !TextUtils.isEmpty(filter.getDetails())) {
            try {
                Bundle params = new Bundle();
                String url;
                if (filter.getLink() != null) {
                    params.putString("media", filter.getLink());
                }

                if (filter.getLink() == null) {
                    url = BASE_URL + "statuses/update.json?";
                } else {
                    url = BASE_URL + "statuses/update_with_media.json?";
                }

                // With details Lunch and a map URL u, the status becomes Lunch - u; without a map
                // URL it is the details alone.
                String mapUrl = this.buildStaticMapUrl(filter.getPosition());
                if (mapUrl != null) {
                    params.putString("status", filter.getDetails() + " - " + mapUrl);
                } else {
                    params.putString("status", filter.getDetails());
                }

                Coordinate location;
                // Coordinates and display_coordinates are added only for a valid position.
                if ((location = filter.getPosition()) != null && location.isValid()) {
                    params.putString("lat", String.valueOf(location.getLat()));
                    params.putString("long", String.valueOf(location.getLon()));
                    params.putString("display_coordinates", "true");
                }

                // Null token values, as when logged out, make sendPost return null and this method
                // false.
                String accessToken = this.obtainConnector().getAccessTokenUrl();
                String tokenSecret = this.obtainConnector().getRequestTokenUrl();
                Response response;
                if ((response = sendPost(url, accessToken, tokenSecret, params, filter.getLink() != null)) != null && 200 <= response.getCode() && response.getCode() < 300) {
                    return true;
                }
            } catch (Exception e) {
                DebugTrace.logException("Exceptions", e);
            }
        }

        return false;
    }

    /**
     * Returns null without sending when the URL or either token value is null; send failures are
     * logged and also give null.
     */
    private static Response sendPost(String url, String authMethod, String authUrl, Bundle properties, boolean useMultiPartRequest) {
        if (authMethod != null && authUrl != null && url != null) {
            Response response;
            try {
                Token token = new Token(authMethod, authUrl);
                OAuthRequest request = new OAuthRequest(Verb.POST, url);
                // The multipart body carries only status and the media file, so lat, long and
                // display_coordinates are not sent on this path. The request is signed before the
                // body is attached, since OAuth 1.0 leaves multipart bodies out of the signature.
                if (useMultiPartRequest) {
                    TwitterConnector.signRequest(token, request);
                    MultipartEntity entity = new MultipartEntity();
                    StringBody status = new StringBody((String) properties.get("status"), Charset.forName("UTF-8"));
                    entity.addPart("status", status);
                    FileBody media = new FileBody(new File(properties.getString("media")));
                    entity.addPart("media", media);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    entity.writeTo(stream);
                    request.addPayload(stream.toByteArray());
                    // The Content-Type value from the entity carries the multipart boundary, which
                    // must match the bytes written above.
                    request.addHeader(entity.getContentType().getName(), entity.getContentType().getValue());
                } else {
                    // Form parameters are added before signing so they are covered by the OAuth
                    // 1.0 signature; media is never sent as a form field.
                    for (String key : properties.keySet()) {
                        if (!key.equals("media")) {
                            request.addBodyParameter(key, properties.getString(key));
                        }
                    }

                    TwitterConnector.signRequest(token, request);
                }

                response = request.send();
            } catch (Exception e) {
                DebugTrace.logException("RequestException", e);
                response = null;
            }

            return response;
        } else {
            return null;
        }
    }

    static {
        // BASE_URL is assigned first because VERIFY_URL, returned by getBaseUrl, is built from it.
        BASE_URL = "https://api.twitter.com/1.1/";
        VERIFY_URL = BASE_URL + "account/verify_credentials.json?";
    }
}
