/*
 * Builds the protocol commands for a search backend, runs them as queued jobs and turns the
 * records that come back into typed SearchResult objects. Each factory method returns a
 * ResultStream made of three commands: an output-format command (or null), the actual search or
 * list command, and a Stop command. Incoming records flow through parseResponse, then
 * parseRecordWithPrefix, then parseRecord, and parseResults merges add, delete and update records
 * into one list. Jobs run one at a time, using the pending queue and the current, running and
 * cancelled fields, all guarded by the service's own monitor. enqueue starts jobs, wrapCallback
 * chains the next job when one finishes, and reset drains the queue and cancels the job in flight.
 */
package com.sysator.common.services.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.CrossingResult;
import com.sysator.common.services.search.result.DeleteResult;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.PlaceDetails;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.common.services.search.result.TileInfo;
import com.sysator.common.services.search.result.UpdateResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.mapobjects.ObjectRegistry;
import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Every Cor3Command built here gets this service as its owner. The unqualified request,
 * requestAll, log and isEnabled calls come from the MessageTag base class and are how the service
 * exchanges synchronous messages with the server.
 */
public final class SearchService extends MessageTag implements RequestFactory {

    /**
     * Cache of up to 100 requested PoiCategoryResult; the oldest entry is evicted first
     * <p>
     * Entry key is in form: [prefix]:[capability]
     */
    private final Map<String, PoiCategoryResult> cache = new LinkedHashMap<String, PoiCategoryResult>(100);

    /**
     * Pending search jobs scheduled for execution but not yet started
     */
    final Queue<Task> pending = new LinkedList<Task>();

    /**
     * Currently running search job or null if nothing is running
     */
    Task current = null;

    /**
     * True only if current search job is still running and hasn't finished
     */
    boolean running = false;

    /**
     * Task responsible for asynchronous execution
     */
    private BackgroundTask<Task, Void, Void> task;

    /**
     * True while a cancellation sent to the server waits for its response;
     * new requests are queued meanwhile.
     * <p>
     * Set this to true from inside synchronized block
     */
    boolean cancelled = false;

    /**
     * The base class receives the tag name "Search" together with the multiplexer that carries all
     * commands.
     */
    public SearchService(Cor3Mux cor3Mux) {
        super("Search", cor3Mux);
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever the inherited isEnabled reports for the
        // UseSystemLanguageCodeForPoiName command with the argument true.
        return isEnabled("UseSystemLanguageCodeForPoiName", true);
    }

    /*------------------------------------------------------------------------*\
     * INTERNAL METHODS
    \*------------------------------------------------------------------------*/

    @Override
    public Cor3Command getRequestFor(String path) {
        // A raw map is used so the command accepts it as a generic message map. A null or empty
        // path becomes "", so the formatted_address key is always present.
        Map map = new HashMap();
        map.put("formatted_address", TextUtils.isEmpty(path) ? "" : path);
        return new Cor3Command(SearchService.this, "Geocoding", map);
    }

    /**
     * Joins the formatters through buildFormatString into one braced string. Most streams send
     * this first so the server knows which fields to return for each record letter.
     */
    private Cor3Command setOutputFormat(String... formatters) {
        return new Cor3Command(SearchService.this, "SetOutputFormat", buildFormatString(formatters));
    }

    @Override
    public Cor3Command getEmptyRequest() {
        // The Stop command is passed as the last command of every ResultStream built in this
        // class.
        return new Cor3Command(SearchService.this, "Stop");
    }

    private Cor3Command startSearch(boolean startFullSearch, String searchString, Map<String, Integer> map, String... idsList) {
        // The flag picks StartFullSearch over Start. A null search string is sent as "", and the
        // map plus ids become the record_type and ids entries built by buildRequest.
        return new Cor3Command(SearchService.this, startFullSearch ? "StartFullSearch" : "Start",
                               searchString != null ? searchString : "",
                               buildRequest(map, idsList));
    }

    /**
     * Prepare format string for MessageString
     *
     * @param formatters the array of formatter
     * @return the MesageString with formatters list
     */
    private static MessageString buildFormatString(String... formatters) {
        // The loop counts formatters so a comma goes only between entries. For example ("C:[a]",
        // "S:[b]") gives "{C:[a],S:[b]}", and an empty array gives "{}".
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        int index = 0;
        for (String format : formatters) {
            builder.append(format);
            index++;
            // The comparison with the array length skips the separator after the last element, so
            // no trailing comma is written.
            if (index != formatters.length) {
                builder.append(",");
            }
        }
        builder.append("}");
        return new MessageString(builder.toString());
    }

    private static MessageMap buildRequest(Map<String, Integer> m, String... ids) {
        // A distance of 0 keeps max_distance out of the request, because buildRequestWithDistance
        // adds it only when the value is positive.
        return buildRequestWithDistance(m, 0, ids);
    }

    /**
     * @param m           the map of key, value pairs
     * @param maxDistance filter out every result not within distance
     * @param ids         list of ids
     * @return MessageMap
     */
    private static MessageMap buildRequestWithDistance(Map<String, Integer> m, int maxDistance, String... ids) {
        // Each map entry becomes a two-element list of key and count, so {"AL": 40} becomes
        // [["AL", 40]]. Entries come out in HashMap iteration order when there is more than one
        // key.
        Map<String, Object> map = new HashMap<String, Object>();
        List<Object> recordType = new ArrayList<Object>();
        for (Map.Entry<String, Integer> out : m.entrySet()) {
            List<Object> list = new ArrayList<Object>(2);
            list.add(out.getKey());
            list.add(out.getValue());
            recordType.add(list);
        }
        map.put("record_type", new MessageArray(recordType));
        // The ids entry is added only when at least one id is given. Null or an empty varargs
        // array leaves the key out entirely.
        if (ids != null && ids.length > 0) {
            List<Object> idsList = new ArrayList<Object>(ids.length);
            for (String id : ids) {
                idsList.add(new MessageString(id));
            }
            map.put("ids", new MessageArray(idsList));
        }
        // max_distance is sent only for positive values, so 0 or a negative value means no
        // distance filter.
        if (maxDistance > 0) {
            map.put("max_distance", maxDistance);
        }
        return new MessageMap(map);
    }

    /*------------------------------------------------------------------------*\
     * COUNTRY
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createDefaultRequest() {
        // Lists countries with 300 passed to ListCountries, and uses the same country output
        // format as the text search below.
        return new ResultStream(setOutputFormat("C:[primary_name, rank, have_states, have_postalcodes, point]"),
                                new Cor3Command(SearchService.this, "ListCountries", 300),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createTextRequest(String capability) {
        // The record letter C with a count of 300 limits the text search to country records.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("C", 300);
        return new ResultStream(setOutputFormat("C:[primary_name, rank, have_states, have_postalcodes, point]"),
                                startSearch(false, capability, map),
                                getEmptyRequest());
    }

    @Override
    public TileInfo lookupItem(String countryCode2, int width, int height) {
        // Asks the server for a flag tile by two-letter country code and pixel size. The result is
        // null when the response reports an error, otherwise the returned array wrapped in a
        // TileInfo.
        MessageParser response = request("GetCountryFlag", new MessageString(countryCode2), width, height);
        return response.isNoError() ? new TileInfo(response.getArray()) : null;
    }

    /*------------------------------------------------------------------------*\
     * STATE
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createRequest(CountryResult country) {
        // Lists the states of a country, identified to the server by the country's name.
        return new ResultStream(setOutputFormat("S:[primary_name, abbreviation, rank]"),
                                new Cor3Command(SearchService.this, "ListStates", 300,
                                                new MessageString(country.getName())),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createTaggedRequest(CountryResult country, String capability) {
        // Text search restricted to state records, with the country name passed as the only id.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("S", 300);
        return new ResultStream(setOutputFormat("S:[primary_name, abbreviation, rank]"),
                                startSearch(false, capability, map, country.getName()),
                                getEmptyRequest());
    }


    /*------------------------------------------------------------------------*\
     * SETTLEMENT
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createPairRequest(String parentName, String capability) {
        // The single key "AL" asks for both A and L records, 40 each. Both formats sit in one
        // string with an inner comma, which buildFormatString still wraps into a single braced
        // list.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("AL", 40);
        return new ResultStream(setOutputFormat("A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                                " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]"),
                                startSearch(false, capability, map, parentName),
                                getEmptyRequest());
    }

    /*------------------------------------------------------------------------*\
     * ROAD / COORDINATE
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createRequestForItem(SettlementResult result, String capability) {
        // Road search scoped by the settlement's getSubtitle2 value, which is passed as the id.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("R", 40);
        return new ResultStream(setOutputFormat("R:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " formatted_area_address_postalcode, have_house_numbers, formatted_address]"),
                                startSearch(false, capability, map, result.getSubtitle2()),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createUnlinkedRequest(String lastEntry) {
        // CoordinateSearch sends the raw text of the last entry ("" for null) and asks only for W
        // records. No ids are passed.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("W", 40);
        return new ResultStream(setOutputFormat("W:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " formatted_address]"),
                                new Cor3Command(SearchService.this, "CoordinateSearch", lastEntry != null ? lastEntry : "",
                                                buildRequest(map)),
                                getEmptyRequest());
    }

    /*------------------------------------------------------------------------*\
     * ZIP CODE
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createPlaceRequest(ZipCodeResult result, String capability) {
        // Road search scoped to a zip code, with the zip code's name as the id.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("R", 40);
        return new ResultStream(setOutputFormat("R:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " formatted_area_address_postalcode, have_house_numbers, formatted_address]"),
                                startSearch(false, capability, map, result.getName()),
                                getEmptyRequest());
    }


    /*------------------------------------------------------------------------*\
     * HOUSE NUMBER / ZIP CODE / CROSS ROAD
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createSearchRequest(RoadResult result, String capability) {
        // House-number search (H) scoped to a road by the road's name.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("H", 40);
        return new ResultStream(setOutputFormat("H:[primary_name, rank, point, distance, formatted_address," +
                                                " formated_area_address, formatted_area_address_postalcode, formated_street]"),
                                startSearch(false, capability, map, result.getName()),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createLinkedRequest(CountryResult country, String capability) {
        // Zip code search (Z) scoped to a country by the country name.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("Z", 40);
        return new ResultStream(setOutputFormat("Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                                " area_address, formated_area_address, formatted_address]"),
                                startSearch(false, capability, map, country.getName()),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createLinkedSearch(RoadResult road, String capability) {
        // Crossing search (X) scoped to a road by the road's name. The X records are parsed into
        // CrossingResult.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("X", 40);
        return new ResultStream(setOutputFormat("X:[primary_name, rank, point, distance, area_id, area_address," +
                                                " formated_area_address, formatted_area_address_postalcode, street_id]"),
                                startSearch(false, capability, map, road.getName()),
                                getEmptyRequest());
    }

    /*------------------------------------------------------------------------*\
     * POI CATEGORY
    \*------------------------------------------------------------------------*/

    @Override
    public void fetchEntries(final int capability, final Callback<List<PoiCategoryResult>> callback) {
        // compute fetches the main map categories with a blocking requestAll, and onResult hands
        // the list to the caller. Null is delivered when the final status is an error.
        new ResultTask<List<PoiCategoryResult>>() {

            @SuppressWarnings("unchecked")
            @Override
            protected List<PoiCategoryResult> compute() {
                // requestAll yields a pair: first is the status message checked below, second is
                // the record messages that parseResults turns into results.
                Pair<MessageParser, List<MessageParser>> result = requestAll("GetPoiCategoryResources", capability,
                                                                             new MessageString("MAIN_CATEGORIES_IN_MAPS"),
                                                                             new MessageString("VISIBLE"));
                if (result.first.isNoError()) {
                    List<SearchResult> responses = parseResults(result.second);
                    if (responses != null) {
                        List<PoiCategoryResult> list = new ArrayList<PoiCategoryResult>();
                        for (SearchResult record : responses) {
                            // Only category records are kept; other record types are dropped. The
                            // order is the HashMap order produced by mergeResults, not the
                            // server's order.
                            if (record instanceof PoiCategoryResult) {
                                list.add((PoiCategoryResult) record);
                            }
                        }
                        return list;
                    }
                }
                return null;
            }

            @Override
            protected void onResult(List<PoiCategoryResult> results) {
                callback.onResult(results);
            }
        }.execute();
    }

    @Override
    public ResultStream createRequestForEntry(PoiCategoryResult result, int capability) {
        // Lists the children of a category by its name. No output-format command is sent, so the
        // stream starts with null.
        return new ResultStream(null,
                                new Cor3Command(SearchService.this, "GetPoiCategoryResources", capability,
                                                new MessageString("CHILDREN_IN_MAPS"),
                                                new MessageString("VISIBLE"),
                                                new MessageString(result.getName())),
                                getEmptyRequest());
    }

    @Override
    public PoiCategoryResult lookupEntry(String prefix, int capability) {
        // Cache keys join prefix and capability, for example prefix "food" and capability 3 give
        // "food:3". A hit returns without any server round trip.
        if (cache.containsKey(prefix + ':' + capability)) {
            return cache.get(prefix + ':' + capability);
        }
        Pair<MessageParser, List<MessageParser>> result = requestAll("GetPoiCategoryResources", capability,
                                                                     new MessageString("CATEGORY"),
                                                                     new MessageString("VISIBLE"),
                                                                     new MessageString(prefix));
        if (result.first.isNoError()) {
            List<SearchResult> responses = parseResults(result.second);
            if (responses != null) {
                for (SearchResult record : responses) {
                    if (record instanceof PoiCategoryResult) {
                        // The LinkedHashMap keeps insertion order, so the first key is the oldest
                        // insertion. Removing it just before inserting at size 100 keeps the cache
                        // at 100 entries at most. Hits do not refresh an entry's position.
                        if (cache.size() == 100) {
                            cache.remove(cache.keySet().iterator().next());
                        }
                        cache.put(prefix + ':' + capability, (PoiCategoryResult) record);
                        // Only the first category record is cached and returned. A lookup that
                        // finds nothing caches nothing, so the same prefix asks the server again
                        // next time.
                        return (PoiCategoryResult) record;
                    }
                }
            }
        }
        return null;
    }

    /*------------------------------------------------------------------------*\
     * POI
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createRouteRequest(SearchResult result, PoiCategoryResult poiCategoryResult, String capability) {
        // POI search capped at 40 P records. A null capability is sent as an empty search string.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("P", 40);
        // With a category, the ids are the result's getSubtitle2 value followed by the category
        // name. Without one, only getSubtitle2 is sent.
        if (poiCategoryResult != null) {
            return new ResultStream(setOutputFormat("P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                    " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                    " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]"),
                                    new Cor3Command(SearchService.this, "Start", capability != null ? capability : "",
                                                    buildRequest(map, result.getSubtitle2(), poiCategoryResult.getName())),
                                    getEmptyRequest());
        } else {
            return new ResultStream(setOutputFormat("P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                    " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                    " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]"),
                                    new Cor3Command(SearchService.this, "Start", capability != null ? capability : "",
                                                    buildRequest(map, result.getSubtitle2())),
                                    getEmptyRequest());
        }
    }

    @Override
    public ResultStream createItemRequest(SearchResult result, String capability) {
        // Plain Start search for POIs, with the result's getSubtitle2 value given twice as ids.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("P", 40);
        return new ResultStream(setOutputFormat("P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]"),
                                startSearch(false, capability, map, result.getSubtitle2(), result.getSubtitle2()),
                                getEmptyRequest());
    }

    @Override
    public PlaceDetails lookupResult(PoiResult result, int layout) {
        // Requests POI details for the given layout, stores the returned array on the passed
        // result through setDetails, and returns that result's getDetails2 value. The caller's
        // object is changed as a side effect.
        MessageParser response = request("GetPoiDetails", new MessageString(result.getName()), layout);
        if (response.isNoError() && response.getArray() != null) {
            result.setDetails(response.getArray());
            return result.getDetails2();
        }
        return null;
    }

    /*------------------------------------------------------------------------*\
     * COMPOSITE
    \*------------------------------------------------------------------------*/

    @Override
    public ResultStream createIdleRequest(String capability) {
        // A full search over two keys, all address letters and P, each capped at 40, with output
        // formats for all eight record letters.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("CRALSZWH", 40);
        map.put("P", 40);
        return new ResultStream(setOutputFormat("C:[primary_name, rank, have_states, have_postalcodes, point]",
                                                "R:[primary_name, rank, point, distance, area_id, area_address," +
                                                " formated_area_address, formatted_area_address_postalcode, have_house_numbers, formatted_address]",
                                                "A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                                " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]",
                                                "S:[primary_name, abbreviation, rank]",
                                                "H:[primary_name, rank, point, distance, formatted_address," +
                                                " formated_area_address, formatted_area_address_postalcode, formated_street]",
                                                "Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                                " area_address, formated_area_address, formatted_address]",
                                                "P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]",
                                                "W:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " formatted_address]"),
                                startSearch(true, capability, map),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createAddressSearchRequest(String capability) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Same as the idle request, but only the address letters are requested. The P and W
        // formats are still sent.
        map.put("CRALSZWH", 40);
        return new ResultStream(setOutputFormat("C:[primary_name, rank, have_states, have_postalcodes, point]",
                                                "R:[primary_name, rank, point, distance, area_id, area_address," +
                                                " formated_area_address, formatted_area_address_postalcode, have_house_numbers, formatted_address]",
                                                "A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                                " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]",
                                                "S:[primary_name, abbreviation, rank]",
                                                "H:[primary_name, rank, point, distance, formatted_address," +
                                                " formated_area_address, formatted_area_address_postalcode, formated_street]",
                                                "Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                                " area_address, formated_area_address, formatted_address]",
                                                "P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]",
                                                "W:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " formatted_address]"),
                                startSearch(true, capability, map),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createPoiSearchRequest(String capability) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // A full search that requests only P records, while still sending all eight output
        // formats.
        map.put("P", 40);
        return new ResultStream(setOutputFormat("C:[primary_name, rank, have_states, have_postalcodes, point]",
                                                "R:[primary_name, rank, point, distance, area_id, area_address," +
                                                " formated_area_address, formatted_area_address_postalcode, have_house_numbers, formatted_address]",
                                                "A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                                " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]",
                                                "S:[primary_name, abbreviation, rank]",
                                                "H:[primary_name, rank, point, distance, formatted_address," +
                                                " formated_area_address, formatted_area_address_postalcode, formated_street]",
                                                "Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                                " area_address, formated_area_address, formatted_address]",
                                                "P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]",
                                                "W:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " formatted_address]"),
                                startSearch(true, capability, map),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createLocationSearchRequest(String capability) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Requests the address letters without W, and sends formats only for C, R, A/L, S, H and
        // Z.
        map.put("CRALSZH", 40);
        return new ResultStream(setOutputFormat("C:[primary_name, rank, have_states, have_postalcodes, point]",
                                                "R:[primary_name, rank, point, distance, area_id, area_address," +
                                                " formated_area_address, formatted_area_address_postalcode, have_house_numbers, formatted_address]",
                                                "A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                                " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]",
                                                "S:[primary_name, abbreviation, rank]",
                                                "H:[primary_name, rank, point, distance, formatted_address," +
                                                " formated_area_address, formatted_area_address_postalcode, formated_street]",
                                                "Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                                " area_address, formated_area_address, formatted_address]"),
                                startSearch(true, capability, map),
                                getEmptyRequest());
    }

    @Override
    public ResultStream createNearbyRequest(List<PoiCategoryResult> categories, String capability, int maxDistance, Itinerary itinerary) {
        // Category names become the ids; an empty list sends no ids key. The P count is 5, and
        // maxDistance is sent only when positive. The itinerary and a true flag go to
        // StartNearBySearch as extra arguments.
        List<String> ids = new ArrayList<String>(categories.size());
        for (PoiCategoryResult category : categories) {
            ids.add(category.getName());
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("P", 5);
        Cor3Command command = new Cor3Command(SearchService.this, "StartNearBySearch",
                                              capability != null ? capability : "",
                                              buildRequestWithDistance(map, maxDistance, ids.toArray(new String[0])),
                                              itinerary, true);
        return new ResultStream(setOutputFormat("P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]"),
                                command,
                                getEmptyRequest());
    }

    @Override
    public ResultStream createUpdateRequest(String capability) {
        // Unlike the other streams, this one has no output-format command, sends only the
        // capability to Update, and passes an extra true to ResultStream.
        return new ResultStream(null, new Cor3Command(SearchService.this, "Update", capability), getEmptyRequest(), true);
    }

    @Override
    public void resolveLocation(final Coordinate position, final boolean roadsOnly, final Callback<SearchResult> callback) {
        new ResultTask<SearchResult>() {
            @Override
            protected SearchResult compute() {
                // Roads-only asks for R records, otherwise for R, A and L. The first converted
                // record is the answer, and null is returned when convertItems returns null or an
                // empty list.
                final List<SearchResult> found = convertItems(position, roadsOnly ? "R" : "RAL");
                return found == null || found.isEmpty() ? null : found.get(0);
            }

            @Override
            protected void onResult(SearchResult result) {
                // The base ResultTask handling runs before the caller's callback sees the result.
                super.onResult(result);
                callback.onResult(result);
            }
        }.execute();
    }

    /**
     * Invokes reverse geocoding to derive address information for a given position.
     *
     * @param center   the coordinates the reverse geocoding is based on
     * @param listType reverse geocoder filter / record selector (Example 'C' for country only or 'CS' for country and state only)
     * @return the list of results
     */
    @Override
    public List<SearchResult> convertItems(Coordinate center, String listType) {
        // Stays null when isEnabled declines, the response has an error, or it has no array. An
        // array with no nested records yields an empty list instead.
        List<SearchResult> list = null;
        // The inherited isEnabled gates the whole reverse lookup, passing the output format for
        // all address letters except P and W.
        if (isEnabled("ReverseGeocodingSetOutputFormat",
                      buildFormatString("C:[primary_name, rank, have_states, have_postalcodes, point]",
                                        "R:[primary_name, rank, point, distance, area_id, area_address," +
                                        " formated_area_address, formatted_area_address_postalcode, have_house_numbers, formatted_address]",
                                        "A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                        " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]",
                                        "S:[primary_name, abbreviation, rank]",
                                        "H:[primary_name, rank, point, distance, formatted_address," +
                                        " formated_area_address, formatted_area_address_postalcode, formated_street]",
                                        "Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                        " area_address, formated_area_address, formatted_address]"))) {
            Map<String, String> params = new HashMap<String, String>();
            // record_type carries the caller's letter filter unchanged, for example "CS" for
            // country and state.
            params.put("record_type", listType);
            MessageParser response = request("ReverseGeocoding", center, params);
            if (response.isNoError()) {
                MessageArray array = response.getArray();
                if (array != null) {
                    list = new ArrayList<SearchResult>();
                    for (Object object : array) {
                        if (object instanceof MessageArray) {
                            MessageArray record = (MessageArray) object;
                            // Each record starts with a string whose first character is the record
                            // letter. For example ["R", name, ...] gives type 'R', and the rest of
                            // the record is handed to parseRecord without a tag prefix.
                            char recordType = record.getString(0).charAt(0);
                            List<Object> recordsList = record.toList();
                            parseRecord(recordType, new MessageArray(recordsList.subList(1, recordsList.size())), list, false);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Filter out only one result which have highest priority for reverse geocode
     *
     * @param list  the array of results
     * @param exact if true, zip code and road results are never returned
     * @return the single search result from list
     */
    public static SearchResult pickBestResult(List<SearchResult> list, boolean exact) {
        // Walks the whole list and keeps the last result of each kind, so a later record of the
        // same type replaces an earlier one. A and L both count as settlements.
        try {
            SearchResult country = null;
            StateResult state = null;
            SettlementResult settlement = null;
            ZipCodeResult zipCode = null;
            RoadResult road = null;
            for (SearchResult r : list) {
                if (r.getType2() == ResultType.COUNTRY) {
                    country = r;
                } else if (r.getType2() == ResultType.STATE) {
                    state = (StateResult) r;
                } else if (r.getType2() == ResultType.AREA || r.getType2() == ResultType.SETTLEMENT) {
                    settlement = (SettlementResult) r;
                } else if (r.getType2() == ResultType.ZIP_CODE) {
                    zipCode = (ZipCodeResult) r;
                } else if (r.getType2() == ResultType.ROAD) {
                    road = (RoadResult) r;
                }
            }
            // Without a country record nothing is returned. Otherwise the parents are linked top
            // down: state under country, and settlement under state, or under country when there
            // is no state.
            if (country != null) {
                if (state != null) {
                    state.setParent(country);
                }
                if (settlement != null) {
                    if (state != null) {
                        settlement.setParent(state);
                    } else {
                        settlement.setParent(country);
                    }
                    // A settlement wins over zip code and state; unless exact, a road in it wins over
                    // the settlement, with the settlement as its parent.
                    if (!exact && road != null) {
                        road.setParent(settlement);
                        return road;
                    }
                    return settlement;
                } else if (!exact && zipCode != null) {
                    zipCode.setParent(country);
                    return zipCode;
                } else if (!exact && road != null) {
                    road.setParent(settlement);
                    return road;
                } else if (state != null) {
                    return state;
                } else {
                    return country;
                }
            }
        } catch (Exception exception) {
            // Any exception thrown during the walk, such as a failed cast of a result to its
            // expected class, is logged and ends in the null return below.
            DebugTrace.logException("Exceptions", exception);
        }
        return null;
    }

    @Override
    public void loadWithCallback(final Coordinate coordinate, final boolean exact, final Callback<SearchResult> callback) {
        new ResultTask<SearchResult>() {
            @Override
            protected SearchResult compute() {
                // Asks for all address letters including H. pickBestResult does not use house
                // numbers, so those records are ignored.
                return pickBestResult(convertItems(coordinate, "CRALSHZ"), exact);
            }

            @Override
            protected void onResult(SearchResult result) {
                callback.onResult(result);
            }
        }.execute();
    }

    @Override
    public boolean isValid(String languageCode) {
        // The language code is accepted when the inherited isEnabled accepts SetLocale with that
        // code.
        return isEnabled("SetLocale", languageCode);
    }

    @Override
    public void requestLoad(Coordinate value) {
        // Sends the position under UpdatePosition through the inherited log helper. No response is
        // read here.
        log("UpdatePosition", value);
    }

    @Override
    public String getLocalizedName(Context context, String capability) {
        // If the minimal R format is accepted, the street under the capability id is fetched and
        // its label used, with an empty label turned into null. If the format is refused, the
        // localized "unknown street" string is returned.
        String result = null;
        if (isEnabled("SetOutputFormat", buildFormatString("R:[primary_name]"))) {
            Pair<MessageParser, List<MessageParser>> response = requestAll("Get", new MessageArray(new MessageString(capability)));
            if (response.first.isNoError()) {
                List<SearchResult> list = parseResults(response.second);
                // Only a first result that is a road supplies a name. Any other first record
                // leaves the result null.
                if (list != null && !list.isEmpty() && list.get(0) instanceof RoadResult) {
                    result = list.get(0).getLabel();
                    result = TextUtils.isEmpty(result) ? null : result;
                }
            }
        } else {
            result = context.getResources().getString(R.string.map_current_street_unknown);
        }
        return result;
    }

    @Override
    public List<SearchResult> parseStrings(String... tags) {
        // The full eight-letter output format must be accepted before the ids are fetched. If it
        // is refused, an empty list is returned rather than null.
        boolean enabled = isEnabled("GetSetOutputFormat",
                                    buildFormatString("C:[primary_name, rank, have_states, have_postalcodes, point]",
                                                      "R:[primary_name, rank, point, distance, area_id, area_address," +
                                                      " formated_area_address, formatted_area_address_postalcode, have_house_numbers, formatted_address]",
                                                      "A:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]," +
                                                      " L:[primary_name, rank, point, distance, area_id, area_address, formated_area_address]",
                                                      "S:[primary_name, abbreviation, rank]",
                                                      "H:[primary_name, rank, point, distance, formatted_address," +
                                                      " formated_area_address, formatted_area_address_postalcode, formated_street]",
                                                      "Z:[primary_name, rank, point, distance, area_id, postal_name," +
                                                      " area_address, formated_area_address, formatted_address]",
                                                      "P:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                      " poi_address_country, poi_address_state, poi_address_city, poi_address_street," +
                                                      " poi_address_house_number, poi_address_postal_code, category_id, formatted_address]",
                                                      "W:[primary_name, rank, point, distance, area_id, area_address, formated_area_address," +
                                                      " formatted_address]"));
        if (!enabled) {
            return new ArrayList<SearchResult>();
        }
        // Every tag is sent as a string id in one Get call. The results come back merged, so
        // duplicates collapse by name.
        List<Object> idsList = new ArrayList<Object>(tags.length);
        for (String id : tags) {
            idsList.add(new MessageString(id));
        }
        Pair<MessageParser, List<MessageParser>> response = requestAll("Get", new MessageArray(idsList));
        return response.first.isNoError() ? parseResults(response.second) : new ArrayList<SearchResult>();
    }

    /**
     * Convert all MessageParser objects to list of SearchResult
     *
     * @param responses parser objects
     * @return get the list of results
     */
    private List<SearchResult> parseResults(List<MessageParser> responses) {
        // Concatenates the parsed records of all responses in order, then collapses them through
        // mergeResults. The result is never null; it is empty when responses is null.
        List<SearchResult> list = new ArrayList<SearchResult>();
        if (responses != null) {
            for (MessageParser response : responses) {
                list.addAll(parseResponse(response));
            }
        }
        return mergeResults(list);
    }

    /**
     * Collapse + and - and * operations to unified result
     *
     * @param list results list
     * @return cleaned of + and - update records
     */
    private static List<SearchResult> mergeResults(List<SearchResult> list) {
        // Replays the records in order, keyed by getName. For example +A, +B, -A, then *B with
        // distance 50 leaves only B with distance 50. A later added record with an existing name
        // replaces the earlier one.
        HashMap<String, SearchResult> results = new HashMap<String, SearchResult>();
        for (SearchResult result : list) {
            if (result instanceof DeleteResult) {
                results.remove(result.getName());
            } else if (result instanceof UpdateResult) {
                // An update changes only the distance of the record already stored under that
                // name; the rest of the record stays as it was.
                results.get(result.getName()).setDistance(result.getDistance());
            } else {
                results.put(result.getName(), result);
            }
        }
        // The output follows HashMap iteration order, not the order the records arrived in.
        return new ArrayList<SearchResult>(results.values());
    }

    /**
     * Converts array of records to convenience objects.
     * <p/>
     * Records prefixed with + are added, with - deleted and with * updated
     *
     * @param response server response
     */
    @Override
    public List<SearchResult> parseResponse(MessageParser response) {
        // Element 0 must be a string whose first character is the record letter. Element 1 is
        // either a tagged string or a nested array of records; anything else yields an empty list.
        List<SearchResult> results = new ArrayList<SearchResult>();
        MessageArray array = response.getArray();
        if (array != null && array.getString(0) != null) {
            char recordType = array.getString(0).charAt(0);
            if (array.getString(1) != null || array.getArray(1) != null) {
                char delimiter;
                // When element 1 is a string, its first character is the delimiter. For example
                // ["R", "+12", ...] gives type 'R' and delimiter '+'. Otherwise the nested array
                // supplies the delimiter through getDelimiter.
                if (array.getString(1) != null) {
                    delimiter = array.getString(1).charAt(0);
                } else {
                    delimiter = array.getArray(1).getDelimiter();
                }
                // A zero delimiter means no operation was given, and nothing is parsed.
                if (delimiter != 0) {
                    if (array.getString(1) != null) {
                        // In the string form, everything after the letter is one record that still
                        // starts with its prefixed tag, hence startWithTag is true.
                        List<Object> list = array.toList();
                        parseRecordWithPrefix(delimiter, recordType, new MessageArray(list.subList(1, list.size())), results, true);
                    } else {
                        // In the array form, each nested array is a separate record whose tag
                        // carries no prefix. Non-array children are skipped.
                        for (Object object : array.getArray(1)) {
                            if (object instanceof MessageArray) {
                                parseRecordWithPrefix(delimiter, recordType, (MessageArray) object, results, false);
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Adds the record prefixed with prefix + - or *
     *
     * @param delimiter    +, - or * char
     * @param recordType   the type of record to parse
     * @param data         the message array containing data
     * @param list         the list of records
     * @param startWithTag true if record start with tag
     */
    private static void parseRecordWithPrefix(char delimiter, char recordType,
                                              MessageArray data, List<SearchResult> list,
                                              boolean startWithTag) {
        // '+' adds a full record. '-' and '*' carry only ids, plus distances in the case of '*'.
        // Any other character adds nothing.
        if (delimiter == '+') {
            parseRecord(recordType, data, list, startWithTag);
        } else if (delimiter == '-') {
            for (Object object : data) {
                if (object instanceof String) {
                    String text = (String) object;
                    // The first character of each id is dropped, for example "-12" becomes
                    // DeleteResult("12"). Non-string entries are ignored.
                    String name = text.substring(1);
                    list.add(new DeleteResult(name));
                }
            }
        } else if (delimiter == '*') {
            // The data is read in steps of three as id, distance, and an unread third value. The
            // loop needs only id and distance to be present, so ["*12", 350, x] gives
            // UpdateResult("12", 350). Entries whose id or distance is missing are skipped.
            for (int i = 0; i + 1 < data.size(); i += 3) {
                String id = data.getString(i);
                Long distance = data.getLong(i + 1);
                if (id != null && distance != null) {
                    list.add(new UpdateResult(id.substring(1), distance));
                }
            }
        }
    }

    /**
     * Converts a single record to a convenience object
     *
     * @param type   record type
     * @param record record to parse
     * @param list   the list of results
     */
    private static void parseRecord(char type, MessageArray record, List<SearchResult> list, boolean startWithTag) {
        // Drops the first character of the leading tag on a copy of the record, so the result
        // classes see the bare tag, for example "+12" becomes "12".
        if (startWithTag) {
            String tag = record.getString(0).substring(1);
            List<Object> val = record.toList();
            val.set(0, tag);
            record = new MessageArray(val);
        }
        // Each record letter maps to one result class, and A and L both become SettlementResult
        // with different types. Unknown letters are skipped silently.
        if (type == 'C') {
            list.add(new CountryResult(record));
        } else if (type == 'S') {
            list.add(new StateResult(record));
        } else if (type == 'A') {
            list.add(new SettlementResult(record, ResultType.AREA));
        } else if (type == 'L') {
            list.add(new SettlementResult(record, ResultType.SETTLEMENT));
        } else if (type == 'R') {
            list.add(new RoadResult(record));
        } else if (type == 'H') {
            list.add(new HouseNumberResult(record));
        } else if (type == 'Z') {
            list.add(new ZipCodeResult(record));
        } else if (type == 'X') {
            list.add(new CrossingResult(record));
        } else if (type == 'T') {
            list.add(new PoiCategoryResult(record));
        } else if (type == 'P') {
            list.add(new PoiResult(record));
        } else if (type == 'W') {
            list.add(new CoordinateResult(record));
        } else if (type == 'E') {
            // An E record holds a source tag and an array whose first element is a road record.
            // That road is parsed and tagged with the source. A missing or empty array adds
            // nothing.
            String source = record.getString(0);
            MessageArray array = record.getArray(1);
            if (source != null && array != null && array.size() != 0) {
                if (array.getArray(0) != null) {
                    RoadResult result = new RoadResult(array.getArray(0));
                    result.setTag(source);
                    list.add(result);
                }
            }
        } else if (type == 'U') {
            // A U record names a tag that is looked up in the ObjectRegistry singleton. It is
            // added only if a renderable is found there.
            String tag = record.getString(0);
            if (tag != null) {
                SearchResult result = ObjectRegistry.getInstance().findRenderable(tag);
                if (result != null) {
                    list.add(result);
                }
            }
        }
    }

    /*------------------------------------------------------------------------*\
     * JOB STATE MANAGEMENT
    \*------------------------------------------------------------------------*/

    /**
     * Clean all pending search jobs and cancel currently running job
     * <p>
     * Cancellation will send command to server and wait for server response.
     * Then it will trigger execution of next request posted to server.
     */
    @Override
    public void reset() {
        // Runs entirely under the service monitor. Queued streams are told they were cancelled
        // before the queue is cleared, so their callbacks learn of the drop. A second call while a
        // cancellation is pending only clears the queue.
        synchronized (this) {
            for (Task job : pending) {
                if (job instanceof ResultStream) {
                    ((ResultStream) job).notifyCancelled();
                }
            }
            pending.clear();
            if (!cancelled) {
                cancelled = true;
                // The background task is cancelled only while its status is RUNNING. A task that
                // is pending or finished is left alone.
                if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancelTask(true);
                }
                if (current != null) {
                    // The server's cancel response ends the cancellation. Jobs enqueued in the
                    // meantime were queued because cancelled was true, and they are started here;
                    // otherwise the service goes idle.
                    current.cancel(new ResponseCallback() {
                        @Override
                        public void onResponse(MessageParser result) {
                            // synchronized (this) here locks the anonymous callback object. The
                            // shared service fields are guarded by the nested SearchService.this
                            // block.
                            synchronized (this) {
                                cancelled = false;
                                synchronized (SearchService.this) {
                                    // cancelled is cleared outside the service lock, so it is
                                    // checked again inside. If another reset set it in between,
                                    // that reset's own callback will restart the queue.
                                    if (!cancelled) {
                                        if (!pending.isEmpty()) {
                                            enqueue(null);
                                        } else {
                                            running = false;
                                            current = null;
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // With no current job there is nothing to await, so the cancellation finishes
                    // at once and the service is marked idle.
                    cancelled = false;
                    running = false;
                }
            }
        }
    }

    /**
     * Send request for immediate execution
     *
     * @param request the request to execute
     */
    @Override
    public void submit(ResultStream request) {
        // A null request is ignored. Synchronous streams become the current running job and get
        // the chaining callback. Other streams run without touching the job state.
        if (request != null) {
            synchronized (this) {
                if (request.isSynchronous()) {
                    current = request;
                    running = true;
                    wrapCallback(request);
                }
                // The stream runs on the calling thread while the monitor is held, with no
                // BackgroundTask. Callbacks that re-enter synchronized (SearchService.this) on
                // this same thread go through because Java monitors are reentrant.
                request.execute((BackgroundTask) null);
            }
        }
    }

    /**
     * Start the given request in a separate thread, or queue it while another job
     * is running or a cancellation is pending. With null, the next pending request
     * is picked up from the deque and started.
     */
    @Override
    public void enqueue(Task request) {
        synchronized (this) {
            // A new background task is built on every call and stored in task, which reset
            // inspects. It is started only when a job is actually launched below.
            task = new BackgroundTask<Task, Void, Void>() {

                @Override
                protected Void doInBackground(Task... params) {
                    // The job runs with this task passed in, and becomes current first so reset
                    // can cancel it. Cancellable jobs advance the queue here when they finish
                    // without being cancelled.
                    if (!isCancelled()) {
                        Task job = params[0];
                        current = job;
                        job.execute(this);
                        if (!isCancelled() && job.isCancellable()) {
                            synchronized (SearchService.this) {
                                // While a cancellation is pending the queue is left alone, because
                                // reset's response callback restarts it.
                                if (!cancelled) {
                                    if (!pending.isEmpty()) {
                                        enqueue(null);
                                    } else {
                                        running = false;
                                        current = null;
                                    }
                                }
                            }
                        }
                    }
                    return null;
                }

            };
            // A null argument is the internal "advance" signal. The next queued job is started, or
            // the service is marked not running when the queue is empty.
            if (request == null) { // pick up next message in pending deque and process it
                Task job = pending.poll();
                if (job != null) {
                    running = true;
                    task.execute(job);
                } else {
                    synchronized (this) {
                        running = false;
                    }
                }
            } else {
                // The callback is wrapped before the job is started or queued, so its completion
                // always advances the queue.
                wrapCallback(request);
                if (request != null) {
                    // Starts the job at once only when nothing is running and no cancellation
                    // awaits its response. Otherwise the job waits in FIFO order.
                    if (!running && !cancelled) {
                        running = true;
                        task.execute(request);
                    } else {
                        pending.add(request);
                    }
                }
            }
        }
    }

    /**
     * Wrap default stream callback to clean-up system after job finish and enqueue next job
     * in queue if there is any
     *
     * @param job the job
     */
    private void wrapCallback(Task job) {
        // Only ResultStream jobs have a callback to wrap; other tasks are left unchanged. The
        // wrapper forwards every event to the original callback first, then does the queue
        // bookkeeping.
        if (job instanceof ResultStream) {
            final ResultCallback callback = ((ResultStream) job).getCallback();
            ((ResultStream) job).setCallback(new ResultCallback() {

                @Override
                public void onStateChanged(ResultState state) {
                    callback.onStateChanged(state);
                    // CANCELLED and UPDATE do not advance the queue. A cancellation is finished by
                    // reset's response callback, and UPDATE is an intermediate state. Every other
                    // state ends the job and starts the next queued one or marks the service idle.
                    if (state != ResultState.CANCELLED && state != ResultState.UPDATE) {
                        synchronized (SearchService.this) {
                            if (!cancelled) {
                                if (!pending.isEmpty()) {
                                    enqueue(null);
                                } else {
                                    running = false;
                                    current = null;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdded(List<SearchResult> list) {
                    // The add, delete and update lists go straight to the original callback
                    // without any state change.
                    callback.onAdded(list);
                }

                @Override
                public void onDeleted(List<DeleteResult> list) {
                    callback.onDeleted(list);
                }

                @Override
                public void onUpdated(List<UpdateResult> list) {
                    callback.onUpdated(list);
                }

            });
        }
    }

}
