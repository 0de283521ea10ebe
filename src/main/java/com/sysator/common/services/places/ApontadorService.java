/*
 * Searches places through the Apontador HTTP API. search first gets and caches an OAuth
 * client-credentials token under the instance lock. It then builds one batched POST to the
 * "wrappers" endpoint that holds two resources: a single sponsored result first, and up to 40
 * regular results second. A category filter is mapped to Apontador ids through the bundled
 * apontador_mapping.xml asset. parsePlaces walks the wrappers in order and marks every place from
 * the first one as sponsored. parsePlace converts each JSON place into an ApontadorPlace,
 * rejecting entries without coordinates or a name.
 */
package com.sysator.common.services.places;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sysator.common.base.Cancellable;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.HttpRequestExecutor;
import com.sysator.common.services.http.JsonHttpClient;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ApontadorService
{
   public static final ApontadorService INSTANCE = new ApontadorService();

   /**
    * The provider id that isEnabledFor compares a category against.
    */
   private final String providerId = "C76";

   /**
    * Cached bearer token. It is read and set only inside synchronized (this), and it stays null
    * until a token request returns a non-empty access_token.
    */
   private String accessToken = null;

   private ApontadorService()
   {
   }

   /**
    * True only when the network is connected and the category is either absent (null) or equal to
    * this provider's id.
    */
   public static boolean isEnabledFor(String apontadorCategory)
   {
      return NetworkStateMonitor.instance.isConnected() &&
         (apontadorCategory == null || INSTANCE.providerId.equals(apontadorCategory));
   }

   /**
    * Blocks on network calls. Returns null if the token cannot be obtained, the call is cancelled
    * before the query, the category filter cannot be mapped, the body cannot be built, or the
    * request yields no JSON.
    */
   public final List<ApontadorPlace> search(final String query,
                                            final Coordinate location,
                                            SortOrder sortOrder,
                                            final PoiCategoryResult filter,
                                            final Cancellable token)
   {
      // The lock makes concurrent first searches share one token request instead of each posting
      // its own.
      synchronized (this)
      {
         if (accessToken == null)
         {
            final String clientId = AppSettings.navigationSettings.apontadorSettings.getClientId();
            final String clientSecret = AppSettings.navigationSettings.apontadorSettings.getClientSecret();
            Map<String, String> formParams = new HashMap<String, String>();
            formParams.put("client_id", clientId);
            formParams.put("client_secret", clientSecret);
            formParams.put("grant_type", "client_credentials");

            final JsonHttpClient client = new JsonHttpClient();
            final JSONObject tokenResponse = client.fetchJson(HttpRequest.create(AppSettings.navigationSettings.apontadorUrl.get() + "oauth/token")
                                                                            .setFormParams(formParams)
                                                                            .setMethod(HttpMethod.POST)
                                                                            .enableShortTimeout());
            // optString gives "" for a missing key, so both a failed request and a reply without a
            // token end up empty here.
            accessToken = tokenResponse == null ? null : tokenResponse.optString("access_token");
            // The field is reset to null so the next search asks for a token again, instead of
            // reusing an empty one.
            if (TextUtils.isEmpty(accessToken))
            {
               accessToken = null;
               return null;
            }
         }
      }

      // Checked after the token step, which may have taken a network round trip, and before any
      // request is built.
      if (token != null && token.isCancelled()) return null;
      final Map<String, String> params = new HashMap<String, String>();
      if (!TextUtils.isEmpty(query)) params.put("q", query);
      // Matches the 40-place cap applied in parsePlaces.
      params.put("rows", "40");
      // RELEVANCE has a null sortField, so no sort parameter is sent and the server's default
      // order applies.
      if (sortOrder != null && sortOrder.sortField != null) params.put("sort", sortOrder.sortField);
      if (location != null)
      {
         // US-locale %f keeps the decimal point a dot, e.g. 2.5 becomes "2.500000".
         params.put("location.lat", StringUtils.formatUsLocale("%f", location.getLat()));
         params.put("location.lng", StringUtils.formatUsLocale("%f", location.getLon()));
      }
      if (filter != null)
      {
         // A filter whose category has no mapping ends the whole search with null, not with an
         // unfiltered search.
         final List<String> apontadorFilter = loadCategoryMapping(filter.getCategoryName());
         if (apontadorFilter == null) return null;
         StringBuilder filterQuery = new StringBuilder();
         // Joins the mapped ids with OR. For ids 12 and 34 with isVisible2 true, the result is
         // "categories.category.id:12 OR categories.category.id:34".
         for (String filterValue : apontadorFilter)
         {
            if (filterQuery.length() > 0) filterQuery.append(" OR ");
            if (filter.isVisible2()) filterQuery.append("categories.category.id:");
            else filterQuery.append("categories.category.subcategory.id:");
            filterQuery.append(filterValue);
         }
         params.put("fq", filterQuery.toString());
      }

      // Request the extra fields, including the featured photo
      params.put("fl", "*,description,email,icon,featured.photo.medium");

      // Copy params and add additional ones for sponsored content, to filter out all but the first result
      final Map<String, String> advertisingParams = new HashMap<String, String>(params);
      // Overrides only rows and adds the region, so the sponsored query keeps the same text, sort,
      // location and filter as the main search.
      advertisingParams.put("rows", "1");
      advertisingParams.put("advertising.region", "NDRIVE");

      JSONObject body;
      try
      {
         // The advertising resource is added first. parsePlaces relies on this order to mark
         // wrapper 0 as sponsored.
         body = new JSONObject();
         JSONArray resources = new JSONArray();
         JSONObject sponsored = new JSONObject();
         sponsored.put("id", "advertising");
         sponsored.put("resource", HttpRequestExecutor.buildUrl("/advertising/places", advertisingParams));
         resources.put(sponsored);
         JSONObject search = new JSONObject();
         search.put("id", "search");
         search.put("resource", HttpRequestExecutor.buildUrl("/places", params));
         resources.put(search);
         body.put("resources", resources);
      }
      catch (JSONException e)
      {
         return null;
      }
      // The token read here is the one cached by the synchronized block above, or by a concurrent
      // search.
      final Map<String, String> headers = new HashMap<String, String>();
      headers.put("Accept", "application/json");
      headers.put("Authorization", "Bearer " + accessToken);
      final JsonHttpClient client = new JsonHttpClient();
      // Unlike the token request, this call passes the cancel token, so PlacesLoader can abort it
      // while it is in flight.
      final JSONObject json = client.fetchJson(HttpRequest.create(AppSettings.navigationSettings.apontadorUrl.get() + "wrappers")
                                                                    .setBody(body)
                                                                    .setMethod(HttpMethod.POST)
                                                                    .setHeaders(headers)
                                                                    .setCancelToken(token));
      return json == null ? null : parsePlaces(location, json);
   }

   /**
    * Looks up one category in the bundled XML mapping and returns its Apontador ids. It returns
    * null for an empty category, an unreadable asset, a bad expression, a missing mapping element
    * or an empty attribute. The asset is parsed again on every call.
    */
   private static List<String> loadCategoryMapping(String category)
   {
      if (TextUtils.isEmpty(category)) return null;
      Document document;
      try
      {
         AssetManager manager = Application.getInstance().getAssets();
         final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = builderFactory.newDocumentBuilder();
         // Any failure while opening or parsing the asset is logged and returns null, which makes
         // search return null.
         document = builder.parse(manager.open("apontador_mapping.xml"));
      }
      catch (Exception e)
      {
         Log.e("ApontadorService", "cannot open mapping file", e);
         return null;
      }

      final XPath xPath = XPathFactory.newInstance().newXPath();
      // The first character of the category name is dropped before matching. For "x42" the
      // expression is "/mappings/cat[@cor3='42']".
      final String filter = String.format(Locale.ENGLISH, "/mappings/cat[@cor3='%s']", category.substring(1));
      try
      {
         final XPathExpression expression = xPath.compile(filter);
         final Node mapping = (Node) expression.evaluate(document, XPathConstants.NODE);
         if (mapping == null) return null;
         final String category3Id = mapping.getAttributes().getNamedItem("apontador").getTextContent();
         if (TextUtils.isEmpty(category3Id)) return null;
         // The attribute holds ids separated by semicolons, e.g. "12;34" gives ["12", "34"].
         // Arrays.asList returns a fixed-size list backed by the array.
         final String[] ids = category3Id.split(";");
         return Arrays.asList(ids);
      }
      catch (XPathExpressionException e)
      {
         Log.e("ApontadorService", "error reading mapping file", e);
         return null;
      }
   }

   private static List<ApontadorPlace> parsePlaces(Coordinate location, JSONObject json)
   {
      // Each wrapper corresponds to one resource of the request body, in the same order:
      // advertising first, then search.
      final JSONArray wrappers = json.optJSONArray("wrappers");
      if (wrappers == null) return null;
      final List<ApontadorPlace> places = new ArrayList<ApontadorPlace>();
      // Wrappers without data or a places array are skipped, so a missing sponsored result leaves
      // only the search results.
      for (int wrapperId = 0; wrapperId < wrappers.length(); wrapperId++)
      {
         final JSONObject wrapper = wrappers.optJSONObject(wrapperId);
         final JSONObject data = wrapper.optJSONObject("data");
         if (data == null) continue;
         final JSONArray jsonPlaces = data.optJSONArray("places");
         if (jsonPlaces == null) continue;

         for (int placeId = 0; placeId < jsonPlaces.length(); ++placeId)
         {
            final JSONObject item = jsonPlaces.optJSONObject(placeId);
            // The rank counts the places already accepted, so it runs on across wrappers. With one
            // sponsored place, the first search result gets rank 1.
            final int rank = places.size();
            final boolean sponsored = wrapperId == 0;
            final ApontadorPlace place = parsePlace(item, rank, location, sponsored);
            if (place != null)
            {
               places.add(place);

               // Ignore results above the limit
               if (places.size() >= 40) break;
            }
         }
      }
      return places;
   }

   private static ApontadorPlace parsePlace(JSONObject item, int rank, Coordinate location, boolean sponsored)
   {
      // Null entries, entries without a location object, entries missing either coordinate and
      // entries without a name are all dropped by returning null.
      if (item == null) return null;
      String id = item.optString("id");
      if (id == null) return null;

      JSONObject publishedLocation = item.optJSONObject("location");
      if (publishedLocation == null) return null;
      // Missing coordinates fall back to an out-of-range marker value
      float poiLon = (float) publishedLocation.optDouble("lng", 4.294967296E9);
      float poiLat = (float) publishedLocation.optDouble("lat", 4.294967296E9);
      // The defaults go through a float cast, so the check compares against their float value. Any
      // missing lat or lng therefore rejects the place.
      if (poiLat == 4.2949673E9f || poiLon == 4.2949673E9f) return null;

      // Coordinate takes longitude first, as the order of these arguments shows.
      final Coordinate coordinate = new Coordinate(poiLon, poiLat);
      final String name = item.optString("name");
      if (TextUtils.isEmpty(name)) return null;

      final String address;
      final String fullAddress;
      String phone = null;
      final JSONArray phones = item.optJSONArray("phones");
      // Only the first phone number is kept. optString(0) gives "" for an empty array, which the
      // place then ignores.
      if (phones != null) phone = phones.optString(0);
      String deepLink = item.optString("urlApontador");
      JSONObject addressInfo = item.optJSONObject("address");
      if (addressInfo != null)
      {
         final String state = addressInfo.optString("state", "");
         final String addressNumber = addressInfo.optString("number", "");
         final String addressDistrict = addressInfo.optString("district", "");
         final String addressStreet = addressInfo.optString("street", "");
         final String addressCity = addressInfo.optString("city", "");
         final String addressPostalCode = addressInfo.optString("zipcode", "");

         // Short form is "street, city". With no street it is just the city, and with neither it
         // is "".
         final StringBuilder buffer = new StringBuilder(addressStreet);
         if (buffer.length() > 0)
         {
            buffer.append(", ");
         }
         buffer.append(addressCity);

         address = buffer.toString();

         // Full form is "street number" on one line and "city zipcode" on the next, e.g. "S 10\nC
         // Z". Without a street, the number and the line break are left out. Without a city, the
         // zipcode is also left out.
         final StringBuilder fullBuffer = new StringBuilder(addressStreet);
         if (fullBuffer.length() > 0)
         {
            fullBuffer.append(" ").append(addressNumber).append("\n");
         }
         fullBuffer.append(addressCity);
         if (!TextUtils.isEmpty(addressCity))
         {
            fullBuffer.append(" ").append(addressPostalCode);
         }
         fullAddress = fullBuffer.toString();
      }
      else
      {
         address = null;
         fullAddress = null;
      }

      final String description = item.optString("description");
      final String categoryIcon = item.optString("icon");

      String photo = null;
      final JSONObject featured = item.optJSONObject("featured");
      if (featured != null)
      {
         final JSONObject featuredPhoto = featured.optJSONObject("photo");
         if (featuredPhoto != null)
         {
            photo = featuredPhoto.optString("medium");
         }
      }

      // The distance from the search location becomes the place's score.
      float distance = DistanceUtils.distanceBetween(location, coordinate);
      return new ApontadorPlace(id, rank, coordinate, distance, name, address, fullAddress, phone, deepLink, categoryIcon, photo, description, sponsored);
   }

   public static Uri buildDeeplink(String placeId)
   {
      return Uri.parse("apontador://poi/" + placeId);
   }
}
