/*
 * Reports screen views and lead actions to the Adobe mobile library and leaves the other
 * TrackingListener2 hooks empty. init hands the context to the library first. screenOpened sends
 * each new screen's value. Each of the eight item hooks turns an EniroResult's search details into
 * a context-data map through buildParams and sends it under one fixed LeadType label. endPause and
 * stop make further library calls, and the only state kept is the last reported screen.
 */
package com.sysator.common.services.analytics;

import android.content.Context;

import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.eniro.EniroResult;
import com.sysator.common.services.eniro.SearchHitDetails;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.utils.string.StringUtils;

import java.util.HashMap;

public final class AdobeTracker implements TrackingListener2 {

    /**
     * Last screen passed to screenOpened, compared by reference so that a repeated screen is not
     * reported again; starts as null.
     */
    private TrackingScreen currentScreen = null;


    @Override public void init(Context context) {
        com.adobe.mobile.q.a(context);
        com.adobe.mobile.q.a(false);
    }

    @Override public void screenOpened(TrackingScreen screen) {
        // Sequence A, A sends once, while A, null, A sends twice, because a null screen resets the
        // field without sending anything.
        if (screen != currentScreen) {
            currentScreen = screen;
            if (screen != null) {
                com.adobe.mobile.b_2.a(screen.value);
            }
        }
    }

    @Override public void addItem(MapPoi item) {
        // Items that are not an EniroResult, or that have no details, are dropped silently; the
        // same guard opens every item hook below. Each hook maps to one fixed lead: addItem is
        // PHONECALL, removeItem EMAIL, updateItem HOMEPAGE, clearItem ADD_FAVORITE, refreshItem
        // ROUTE, markItem LIST_ROUTE, markItemDone MAP and flagItem LIST_CLICK.
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.PHONECALL.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.PHONECALL));
        }
    }

    @Override public void removeItem(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.EMAIL.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.EMAIL));
        }
    }

    @Override public void updateItem(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.HOMEPAGE.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.HOMEPAGE));
        }
    }

    @Override public void clearItem(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.ADD_FAVORITE.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.ADD_FAVORITE));
        }
    }

    @Override public void refreshItem(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.ROUTE.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.ROUTE));
        }
    }

    @Override public void markItem(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.LIST_ROUTE.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.LIST_ROUTE));
        }
    }

    @Override public void markItemDone(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.MAP.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.MAP));
        }
    }

    @Override public void flagItem(MapPoi item) {
        if (item instanceof EniroResult && ((EniroResult) item).getDetailsListener() != null) {
            com.adobe.mobile.b_2.a(LeadType.LIST_CLICK.label, buildParams(((EniroResult) item).getDetailsListener(), LeadType.LIST_CLICK));
        }
    }

// PRIVATE METHODS ======================================================================================================

    private static HashMap<String, Object> buildParams(SearchHitDetails detailsListener, LeadType leadType) {
        // Builds the context data for one lead. Keyword and geo are lowercased, so a null keyword
        // or geo throws NullPointerException here; the other detail values go in as returned.
        final HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("lead.keyword", detailsListener.getKeyword().toLowerCase());
        contextData.put("lead.geo", detailsListener.getGeo().toLowerCase());
        contextData.put("lead.locationid", detailsListener.getLocationId());
        contextData.put("lead.searchcategory", detailsListener.getSearchCategory());
        contextData.put("lead.numberofhits", detailsListener.getNumberOfHits());
        contextData.put("lead.typeofsearch", detailsListener.getSearchType());
        // The products string carries the lead's weight as event30. For product P, PHONECALL
        // (weight 0.9) and evars a, b and c it reads ;P;;;event30=0.9;evar5=a|evar6=b|evar7=c, so
        // a zero-weight lead such as MAP sends event30=0.
        contextData.put("&&products", StringUtils.formatUsLocale(";%s;;;event30=%s;evar5=%s|evar6=%s|evar7=%s", detailsListener.getProduct(), leadType.weight, detailsListener.getEvar5(), detailsListener.getEvar6(), detailsListener.getEvar7()));
        return contextData;
    }

    /**
     * Left empty, so nothing is sent to the library for this hook or for the trip, place and log
     * hooks below.
     */
    @Override public void start() {
    }

    @Override public void resume() {
    }

    @Override public void beginSession() {
    }

    @Override public void pause() {
    }

    @Override public void navigationStarted() {
    }

    @Override public void addTrip(Product product) {
    }

    @Override public void removeTrip(Product product) {
    }

    @Override public void updateTrip(Product product) {
    }

    @Override public void clearTrip(Product product) {
    }

    @Override public void refreshTrip(Product product) {
    }

    @Override public void addPlace(ProductItem productItem) {
    }

    @Override public void removePlace(ProductItem productItem) {
    }

    @Override public void updatePlace(ProductItem productItem) {
    }

    @Override public void clearPlace(ProductItem productItem) {
    }

    @Override public void beginPause() {
    }

    @Override public void recordDuration(long durationMillis) {
    }

    @Override public void recordPause(long durationMillis) {
    }

    /**
     * Of the hooks called after init, only endPause and stop reach the library here, each with its
     * own call.
     */
    @Override public void endPause() {
        com.adobe.mobile.q.b();
    }

    @Override public void stop() {
        com.adobe.mobile.q.c();
    }

    @Override public void logError(Throwable error, boolean fatal) {
    }

    @Override public void logScreen(String label) {
    }

    @Override public void logTimed(String label, long durationMillis) {
    }

    @Override public void logEvent(String label) {
    }

    @Override public void logTimedEvent(String label, long durationMillis) {
    }

}
