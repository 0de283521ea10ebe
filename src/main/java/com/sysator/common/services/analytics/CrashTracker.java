/*
 * Forwards startup, errors and screen changes to a crash-reporting library and ignores every other
 * tracking hook. init passes the context and a new com.b.a.g instance to b.a.a.a.b_2.a. logError
 * and screenOpened call static methods of com.b.a.g: the first passes only the throwable, and the
 * second passes the key "screen" with the screen's value.
 */
package com.sysator.common.services.analytics;

import android.content.Context;

import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;

public final class CrashTracker implements TrackingListener2 {
    @Override public void init(Context context) {
        b.a.a.a.b_2.a(context, new com.b.a.g());
    }

    /**
     * The fatal flag is not passed on, so fatal and non-fatal errors reach com.b.a.g.a in the same
     * way.
     */
    @Override public void logError(Throwable error, boolean fatal) {
        com.b.a.g.a(error);
    }

    @Override public void screenOpened(TrackingScreen screen) {
        // A null screen still makes the call, with null as the value, rather than being skipped.
        com.b.a.g.a("screen", screen == null ? null : screen.value);
    }

    // UNUSED ===========================================================================================================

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

    @Override public void addPlace(ProductItem product) {
    }

    @Override public void removePlace(ProductItem product) {
    }

    @Override public void updatePlace(ProductItem product) {
    }

    @Override public void clearPlace(ProductItem product) {
    }

    @Override public void beginPause() {
    }

    @Override public void recordDuration(long durationMillis) {
    }

    @Override public void recordPause(long durationMillis) {
    }

    @Override public void endPause() {
    }

    @Override public void stop() {
    }

    @Override public void logScreen(String label) {
    }

    @Override public void logTimed(String label, long durationMillis) {
    }

    @Override public void logEvent(String label) {
    }

    @Override public void logTimedEvent(String label, long durationMillis) {
    }

    /**
     * Item hooks send nothing here, whatever the item's type.
     */
    @Override public void addItem(MapPoi item) {
    }

    @Override public void removeItem(MapPoi item) {
    }

    @Override public void updateItem(MapPoi item) {
    }

    @Override public void clearItem(MapPoi item) {
    }

    @Override public void refreshItem(MapPoi item) {
    }

    @Override public void markItem(MapPoi item) {
    }

    @Override public void markItemDone(MapPoi item) {
    }

    @Override public void flagItem(MapPoi item) {
    }
}
