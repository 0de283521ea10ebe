/*
 * Receives the calls that CompositeTracker fans out: lifecycle hooks, session and pause lengths in
 * milliseconds, changes to trips, places and map items, navigation start, screens, and named log
 * entries with optional values.
 */
package com.sysator.common.services.analytics;

import android.content.Context;

import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;

public interface TrackingListener2 {

    /**
     * CompositeTracker calls this once, before it adds the listener to its set and so before any
     * other call.
     */
    public void init(final Context context);

    public void navigationStarted();

    public void start();

    public void stop();

    public void resume();

    public void pause();

    public void beginSession();

    public void beginPause();

    /**
     * Receives the milliseconds of elapsed realtime between CompositeTracker's beginSession and
     * endSession.
     */
    public void recordDuration(final long duration);

    /**
     * Receives the milliseconds between CompositeTracker's own beginPause and endPause calls.
     */
    public void recordPause(final long pause);

    public void endPause();

    public void addTrip(final Product trip);

    public void removeTrip(final Product trip);

    public void updateTrip(final Product trip);

    public void clearTrip(final Product trip);

    public void refreshTrip(final Product trip);

    public void addPlace(final ProductItem place);

    public void removePlace(final ProductItem place);

    public void updatePlace(final ProductItem place);

    public void clearPlace(final ProductItem place);

    public void addItem(final MapPoi item);

    public void removeItem(final MapPoi item);

    public void updateItem(final MapPoi item);

    public void clearItem(final MapPoi item);

    public void refreshItem(final MapPoi item);

    public void markItem(final MapPoi item);

    public void markItemDone(final MapPoi item);

    public void flagItem(final MapPoi item);

    public void screenOpened(final TrackingScreen screen);

    public void logEvent(final String event);

    public void logScreen(final String screen);

    /**
     * CompositeTracker also routes boolean flags here, as value 1 or 0.
     */
    public void logTimed(final String name, final long value);

    public void logError(final Throwable throwable, final boolean terminating);

    public void logTimedEvent(final String event, final long value);
}
