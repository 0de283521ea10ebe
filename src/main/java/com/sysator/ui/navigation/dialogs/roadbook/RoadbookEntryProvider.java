/*
 * Collects the roadbook entries for the current route and passes them to registered listeners.
 * registerListener either hands over an already loaded list for the same route name, or clears the
 * list and starts the Roadbook source for that name. onResponse then takes the replies in order.
 * An OK status resets everything, an integer sets the expected count, and each non-empty map is
 * parsed into an entry and appended. Listeners get the provider's own entries list after each
 * change, with a complete flag that turns true once the count is reached. The listeners set is the
 * lock for registration and for notification.
 */
package com.sysator.ui.navigation.dialogs.roadbook;

import android.text.TextUtils;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.routing.NamePair;
import com.sysator.common.services.cor3.navigation.routing.Roadbook;
import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.history.HistoryEntry;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements ResponseCallback so the Roadbook source started in registerListener can report back
 * through onResponse.
 */
public final class RoadbookEntryProvider implements ResponseCallback {

    /**
     * Registered listeners. The set is also the monitor that registerListener, unregisterListener
     * and notifyListeners synchronize on.
     */
    private final Set<RoadbookListener> listeners = new HashSet<>();
    private final Roadbook provider;
    /**
     * Entries in arrival order. The list is cleared when a load starts and on reset, and the same
     * list object is passed to listeners.
     */
    private final List<RoadbookEntry> entries = new ArrayList<>();

    private static final String EXCEPTION_EVENT_KEY = "Exceptions";

    /**
     * One of RoadbookState.IDLE, LOADING or LOADED. It decides whether registerListener reuses the
     * list, waits for it or starts a new load.
     */
    private int state;
    /**
     * Count announced by the integer message. For example, with 3, the third added entry marks the
     * list LOADED and complete; while it is 0, as after a reset, no added entry can match it.
     */
    private int expectedSize;
    /**
     * Route name the current entries belong to. It is null when there is no route or after an OK
     * status.
     */
    private String routeKey;

    public RoadbookEntryProvider(Roadbook provider) {
        this.expectedSize = 0;
        this.state = RoadbookState.IDLE;
        this.routeKey = null;
        this.provider = provider;
    }

    public void registerListener(RoadbookListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // Entries already loaded for the current route are handed out directly; otherwise they are requested again
            if (state != RoadbookState.IDLE) {
                // While a load is running, the new listener just waits for the notifications that
                // load will send.
                if (state != RoadbookState.LOADED) {
                    return;
                }
                // TextUtils.equals treats two nulls as equal, so a loaded list with no route is
                // also handed out directly.
                if (TextUtils.equals(routeKey, currentRouteKey())) {
                    listener.onEntriesChanged(entries, true /*complete*/);
                    return;
                }
            }

            // Reached when IDLE, or when LOADED for a different route name: old entries are
            // dropped and the source is restarted.
            state = RoadbookState.LOADING;
            entries.clear();

            // The key is stored before start so later registrations compare against the route this
            // load was made for.
            routeKey = currentRouteKey();
            provider.start(routeKey);
        }
    }

    public void unregisterListener(RoadbookListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Returns the name of the ItineraryController's current route, or null when there is none.
     */
    private static String currentRouteKey() {
        return (ItineraryController.getInstance().getCurrentRoute() != null) ?
                ItineraryController.getInstance().getCurrentRoute().getName() : null;
    }

    /**
     * Listeners see an empty complete list before state returns to IDLE, so the next registration
     * starts a fresh load.
     */
    private void reset() {
        entries.clear();
        expectedSize = 0;
        notifyListeners(entries, true /*complete*/);
        state = RoadbookState.IDLE;
    }

    private void addEntry(RoadbookEntry entry) {

        // A destination entry gets its display pair replaced with one built from the
        // ItineraryController origin.
        if (entry.isDestination()) {
            entry.setDestination(createEntryDisplay());
        }

        entries.add(entry);

        final boolean complete = (entries.size() == expectedSize);

        if (complete) {
            state = RoadbookState.LOADED;
        }

        // Sent after every entry, with complete false until the expected count is reached.
        notifyListeners(entries, complete);
    }

    /**
     * Iteration runs under the listeners lock so registering or unregistering on another thread
     * cannot change the set mid-loop.
     */
    private void notifyListeners(List<RoadbookEntry> entries, boolean complete) {
        synchronized (listeners) {
            for (RoadbookListener listener : listeners) {
                listener.onEntriesChanged(entries, complete);
            }
        }
    }

    /**
     * Builds a name/region pair from the concrete type of the origin. HouseNumberResult and
     * ZipCodeResult are tested only inside the search-result branch. Any exception is logged and
     * the result stays null.
     */
    private static NamePair createEntryDisplay() {
        final MapPoi destination = ItineraryController.getInstance().getOrigin();
        NamePair roadbookDestination = null;

        try {
            if (destination instanceof com.sysator.common.services.search.result.SearchResult) {
                if (destination instanceof HouseNumberResult) {
                    final HouseNumberResult r = (HouseNumberResult) destination;
                    // With a parent, the label is "parent label, own label" with the parent's
                    // region; without one, the street number and own region are used.
                    if (r.getParent() != null)
                        roadbookDestination = new NamePair(r.getParent().getLabel() + ", " + r.getLabel(), r.getParent().getRegion());
                    else
                        roadbookDestination = new NamePair(r.getStreetNumber(), r.getRegion());
                }
                else if(destination instanceof ZipCodeResult) {
                    final ZipCodeResult r = (ZipCodeResult) destination;
                    roadbookDestination = new NamePair(r.getLabel(), r.getSubtitle());
                }
                else {
                    final com.sysator.common.services.search.result.SearchResult r = (com.sysator.common.services.search.result.SearchResult) destination;
                    roadbookDestination = new NamePair(r.getLabel(), r.getRegion());
                }
            }
            else if(destination instanceof SearchResult) {
                final SearchResult r = (SearchResult) destination;
                if (TextUtils.isEmpty(r.getTitle())) {
                    // The text is split on " - ", for example "Main St 5 - Spain" gives ("Main St
                    // 5", "Spain"). Text without the separator throws on index 1, which ends in
                    // the catch with a null result.
                    final String streetAddress = r.text.split(" - ")[0];
                    final String countryAddress = r.text.split(" - ")[1];
                    roadbookDestination = new NamePair(streetAddress, countryAddress);
                } else {
                    roadbookDestination = new NamePair(r.getTitle(), r.getSubtitle());
                }
            }
            else if(destination instanceof SearchItem) {
                final SearchItem r = (SearchItem) destination;
                // The stored value is cast to HistoryEntry, and its subtitle and address become
                // the pair.
                final HistoryEntry h = (HistoryEntry) r.getValue();
                roadbookDestination = new NamePair(h.getSubtitle(), h.getAddress());
            }
            else {
                roadbookDestination = new NamePair(destination.getTitle(), destination.getSubtitle());
            }
        }
        catch (Exception e) {
            DebugTrace.logException(EXCEPTION_EVENT_KEY, e);
        }

        return roadbookDestination;
    }

    /**
     * Message kinds are checked in order: OK status first, then an integer count, then a map
     * entry.
     */
    @Override
    public void onResponse(MessageParser parser) {

        // An OK status ends the roadbook. The route key is cleared and listeners get an empty
        // complete list.
        if (parser.isStatusOk()) {
            routeKey = null;
            reset();
            return;
        }

        // A count message starts a new count and dispatches a ROADBOOK analytics event.
        final Integer size = parser.getInt();
        if (size != null) {
            expectedSize = size;
            state = RoadbookState.LOADING;
            Tracker2.dispatch(EventType.ROADBOOK, null);
            return;
        }

        final MessageMap entry = parser.getMap();
        // A message with none of the three payloads is ignored.
        if (entry == null) {
            return;
        }
        // An empty map is treated like the end of the route and clears the list.
        if(entry.size() == 0) {
            reset();
        }
        else {
            RoadbookEntry _entry = Roadbook.parseEntry(entry, parser.getInput());
            if(_entry == null) {
                DebugTrace.logThrowable(new RuntimeException("Invalid roadbook entry"));
                return;
            }
            // A null entry is logged and skipped; only parsed entries reach addEntry.
            addEntry(_entry);
        }
    }

}
