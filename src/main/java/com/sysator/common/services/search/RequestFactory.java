/*
 * Declares the search service. It offers builders that turn queries and earlier results into
 * ResultStream operations, queueing and submission of work, parsing of COR3 responses into
 * SearchResult lists, and lookups of places, categories and tiles. GeocodeTask and ResultStream
 * both get an implementation from the service locator. GeocodeTask uses it only for the raw
 * commands from getRequestFor and getEmptyRequest, and ResultStream uses it only for
 * parseResponse.
 */
package com.sysator.common.services.search;

import android.content.Context;

import com.sysator.common.base.Callback;
import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.PlaceDetails;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.TileInfo;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.model.Coordinate;

import java.util.List;

/**
 * Request factory creates {@link ResultStream} instances to be submitted {@link #submit(ResultStream)}
 */
public interface RequestFactory {

    void reset();

    void enqueue(Task task);

    boolean isReady();

    void submit(ResultStream request);

    void requestLoad(Coordinate target);

    void loadWithCallback(Coordinate coordinate, boolean isNetwork, Callback<SearchResult> callback);

    ResultStream createPoiSearchRequest(String query);

    ResultStream createSearchRequest(RoadResult search, String query);

    ResultStream createTextRequest(String query);

    ResultStream createLocationSearchRequest(String query);

    ResultStream createPairRequest(String item, String entity);

    ResultStream createRequest(CountryResult search);

    ResultStream createLinkedRequest(CountryResult search, String filter);

    ResultStream createPlaceRequest(ZipCodeResult search, String filter);

    ResultStream createLinkedSearch(RoadResult search, String filter);

    ResultStream createItemRequest(SearchResult filter, String tag);

    ResultStream createRouteRequest(SearchResult item, PoiCategoryResult category, String filter);

    ResultStream createRequestForEntry(PoiCategoryResult category, int flags);

    ResultStream createRequestForItem(SettlementResult search, String filter);

    ResultStream createTaggedRequest(CountryResult search, String filter);

    ResultStream createNearbyRequest(List<PoiCategoryResult> filter, String query, int pageSize, Itinerary iti);

    ResultStream createAddressSearchRequest(String query);

    ResultStream createUnlinkedRequest(String query);

    ResultStream createUpdateRequest(String text);

    ResultStream createDefaultRequest();

    ResultStream createIdleRequest(String requestID);

    String getLocalizedName(Context context, String searchId);

    List<SearchResult> parseStrings(String... strings);

    void fetchEntries(int settlement, Callback<List<PoiCategoryResult>> callback);

    /**
     * ResultStream calls size() on the returned list and removes entries from its front, so the
     * list must be non-null and mutable; an empty list results in nothing being posted.
     */
    List<SearchResult> parseResponse(MessageParser response);

    List<SearchResult> convertItems(Coordinate target, String kind);

    /**
     * Looks up in the background the road nearest to the position, or any nearest address when
     * roadsOnly is false, and hands it to the callback (null when there is none).
     */
    void resolveLocation(Coordinate position, boolean roadsOnly, com.sysator.common.base.Callback<SearchResult> callback);

    boolean isValid(String searchString);

    /**
     * GeocodeTask builds this once in its constructor and sends it synchronously; the reply must
     * carry kErrNone with an array whose float entries 1 and 2 form the coordinate, or
     * kErrGeocodingAmbiguous or kErrGeocodingCancelled.
     */
    Cor3Command getRequestFor(String query);

    /**
     * GeocodeTask.cancel sends this command as its cancel message, passing its caller's callback
     * for the reply.
     */
    Cor3Command getEmptyRequest();

    PlaceDetails lookupResult(PoiResult poi, int category);

    PoiCategoryResult lookupEntry(String parent, int index);

    TileInfo lookupItem(String id, int x, int y);
}
