/*
 * Sends screen views, events, timings and exceptions to Google Analytics through one Tracker built
 * in init. init must run first: every other method reads tracker, and logError also reads
 * exceptionParser, so any of them throws NullPointerException before it. Events go through send,
 * which builds a hit from a TrackingCategory and a TrackingEvent plus an optional label and value;
 * track is send with neither, and sendDuration builds timing hits. Uncaught exceptions pass
 * through an ExceptionReporter that formats them with StackTraceParser.
 */
package com.sysator.common.services.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.nlifeiberiatb.R;

public final class GoogleAnalyticsTracker implements TrackingListener2 {
    /**
     * Created once in init; the screen name stored on it under "&cd" is how screenOpened remembers
     * the last screen.
     */
    private Tracker tracker;
    private ExceptionParser exceptionParser;

    @Override public void init(Context context) {
        final GoogleAnalytics analytics = GoogleAnalytics.a(context);
        analytics.b();

        // The same resource string is passed as both arguments of analytics.a.
        final String trackingId = context.getString(R.string.config_google_analytics_tracking_id);
        tracker = analytics.a(trackingId, trackingId);

        // Built before the reporter below, which is handed this parser; logError also uses it
        // directly.
        exceptionParser = new StackTraceParser(this);

        // The reporter is given the current default handler before it replaces it, so the existing
        // handler stays in the chain; calling init twice would wrap the first reporter inside a
        // second one.
        final ExceptionReporter reporter = new ExceptionReporter(tracker, GAServiceManager.a(), Thread.getDefaultUncaughtExceptionHandler(), context);
        reporter.a(exceptionParser);
        Thread.setDefaultUncaughtExceptionHandler(reporter);
    }

    private void track(TrackingCategory category, TrackingEvent event) {
        send(category, event, null, null);
    }

    /**
     * Label and value may each be null, as track passes for both. The value carries product ids
     * for store events and durations for timed UI events.
     */
    private void send(TrackingCategory category, TrackingEvent event, String label, Long value) {
        tracker.a(MapBuilder.a(category.value, event.value, label, value).a());
    }

    private void sendDuration(TrackingCategory category, long duration, TrackingTiming timingName) {
        // Timing hits use the TrackingTiming's name field as the timing name, with the duration in
        // milliseconds as given.
        tracker.a(MapBuilder.a(category.value, duration, timingName.name).a());
    }

    @Override public void start() {
        tracker.a(MapBuilder.b().a());
    }

    @Override public void logError(Throwable error, boolean fatal) {
        // The parser turns the error into "Thread: <name>, Exception: <stack trace>" using the
        // calling thread, which may differ from the thread that threw it.
        tracker.a(MapBuilder.a(exceptionParser.a(Thread.currentThread().getName(), error), fatal).a());
    }

    @Override public void screenOpened(TrackingScreen screen) {
        final String screenName = screen == null ? null : screen.value;
        // The screen name is compared with the tracker's stored "&cd" value, so "Map" then "Map"
        // sends one hit. A null or empty name updates the stored value but sends nothing, so in
        // "Map", null, "Map" the second "Map" is sent again.
        if (!TextUtils.equals(screenName, tracker.a("&cd"))) {
            tracker.a("&cd", screenName);
            if (!TextUtils.isEmpty(screenName)) {
                tracker.a(MapBuilder.b().a());
            }
        }
    }

    @Override public void resume() {
        track(TrackingCategory.NAVIGATION, TrackingEvent.STARTED);
    }

    @Override public void beginSession() {
        track(TrackingCategory.NAVIGATION, TrackingEvent.ENDED);
    }

    @Override public void pause() {
        track(TrackingCategory.NAVIGATION, TrackingEvent.ARRIVAL);
    }

    @Override public void navigationStarted() {
        track(TrackingCategory.NAVIGATION, TrackingEvent.FIRST_FIX);
    }

    @Override public void addTrip(Product product) {
        // The product id becomes the hit's value, with no label; the same holds for the four trip
        // hooks below.
        send(TrackingCategory.STORE, TrackingEvent.TRIAL_REQUESTED, null, product.getId());
    }

    @Override public void removeTrip(Product product) {
        send(TrackingCategory.STORE, TrackingEvent.TRIAL_GRANTED, null, product.getId());
    }

    @Override public void updateTrip(Product product) {
        send(TrackingCategory.STORE, TrackingEvent.TRIAL_INSTALLING, null, product.getId());
    }

    @Override public void clearTrip(Product product) {
        send(TrackingCategory.STORE, TrackingEvent.TRIAL_INSTALLED, null, product.getId());
    }

    @Override public void refreshTrip(Product product) {
        send(TrackingCategory.STORE, TrackingEvent.TRIAL_EXPIRED, null, product.getId());
    }

    @Override public void addPlace(ProductItem productItem) {
        // A null name gives a null label instead of throwing, but the product item itself must not
        // be null.
        send(TrackingCategory.DOWNLOAD, TrackingEvent.STARTED, productItem.getName() == null ? null : productItem.getName().toString(), null);
    }

    @Override public void removePlace(ProductItem productItem) {
        send(TrackingCategory.DOWNLOAD, TrackingEvent.PAUSED, productItem.getName() == null ? null : productItem.getName().toString(), null);
    }

    @Override public void updatePlace(ProductItem productItem) {
        send(TrackingCategory.DOWNLOAD, TrackingEvent.FINISHED, productItem.getName() == null ? null : productItem.getName().toString(), null);
    }

    @Override public void clearPlace(ProductItem productItem) {
        send(TrackingCategory.DOWNLOAD, TrackingEvent.FAILED, productItem.getName() == null ? null : productItem.getName().toString(), null);
    }

    @Override public void beginPause() {
        track(TrackingCategory.LOCATION, TrackingEvent.FIRST_FIX);
    }

    @Override public void recordDuration(long durationMillis) {
        sendDuration(TrackingCategory.NAVIGATION, durationMillis, TrackingTiming.DURATION);
    }

    @Override public void recordPause(long durationMillis) {
        sendDuration(TrackingCategory.ROUTING, durationMillis, TrackingTiming.DURATION);
    }

    @Override public void endPause() {
    }

    @Override public void stop() {
    }

    @Override public void logScreen(String label) {
        send(TrackingCategory.UI, TrackingEvent.CLICK, label, null);
    }

    @Override public void logTimed(String label, long durationMillis) {
        // The duration becomes the event value; logTimedEvent does the same with SELECT.
        send(TrackingCategory.UI, TrackingEvent.TOGGLE, label, durationMillis);
    }

    @Override public void logEvent(String label) {
        send(TrackingCategory.UI, TrackingEvent.SELECT, label, null);
    }

    @Override public void logTimedEvent(String label, long durationMillis) {
        send(TrackingCategory.UI, TrackingEvent.SELECT, label, durationMillis);
    }

    @Override public void addItem(MapPoi item) {
        // Each item hook sends a UI click with a fixed label and ignores the item. refreshItem and
        // markItem both send "Route", so the two cannot be told apart in reports.
        logScreen("Phone Call");
    }

    @Override public void removeItem(MapPoi item) {
        logScreen("Email");
    }

    @Override public void updateItem(MapPoi item) {
        logScreen("Homepage");
    }

    @Override public void clearItem(MapPoi item) {
        logScreen("Add Favorite");
    }

    @Override public void refreshItem(MapPoi item) {
        logScreen("Route");
    }

    @Override public void markItem(MapPoi item) {
        logScreen("Route");
    }

    @Override public void markItemDone(MapPoi item) {
        logScreen("Map");
    }

    @Override public void flagItem(MapPoi item) {
        logScreen("Details");
    }
}
