/*
 * Defines the analytics calls the app makes: lifecycle, session and pause timing, location fixes,
 * changes to trips, places and map items, screens, and named log entries. CompositeTracker
 * implements it by forwarding each call to its listeners, sometimes to a listener method with a
 * different name.
 */
package com.sysator.common.services.analytics;

import com.sysator.common.services.location.LocationFix;
import com.sysator.common.services.location.TrackingMode;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;

/**
 * Service for tracking interaction events or tracking location data.
 */
public interface TrackingService {

    /**
     * In CompositeTracker only the first call has effect; later calls do nothing.
     */
    public void start();

    /**
     * Pairs with endSession, which reports the time elapsed since this call.
     */
    public void beginSession();

    /**
     * Reports nothing in CompositeTracker when no session is open.
     */
    public void endSession();

    /**
     * Has effect only while a session is open, and only once per session.
     */
    public void pauseSession();

    public void resume();

    /**
     * Pairs with endPause, which reports the time elapsed since this call.
     */
    public void beginPause();

    public void endPause();

    public void stop();

    public void finish();

    /**
     * Fixes may be dropped silently when they are null, lack coordinates or are stale.
     */
    public void trackLocation(final TrackingMode mode, final LocationFix fix);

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

    /**
     * Has no listener counterpart; CompositeTracker sends the value through logTimed as 1 or 0.
     */
    public void logFlag(final String name, final boolean value);

    public void logScreen(final String name);

    public void logTimed(final String name, final long value);

    public void logEvent(final String name);

    public void logTimedEvent(final String name, final long value);

    public void logError(final Throwable throwable, final boolean terminating);

}
