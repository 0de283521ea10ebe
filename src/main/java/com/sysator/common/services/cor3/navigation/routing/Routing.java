/*
 * Owns the route profile and a fixed list of four itineraries: main at index 0, two alternatives,
 * and the traffic alternative at index 3. It also tracks which itinerary is active. create sends
 * the profile, then creates each itinerary in order and shows only the main one. The remaining
 * methods switch, clear or list itineraries, and calculateTrafficName runs a blocking calculation
 * on the traffic itinerary.
 */
package com.sysator.common.services.cor3.navigation.routing;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.mux.SyncResponse;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;
import com.sysator.common.services.cor3.navigation.ItineraryProvider;
import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Routing extends MessageTag {

    private final RouteProfile profile;
    /**
     * Each itinerary's index is its position in this list, taken from size() just before it is
     * added, so the order of adds sets the indexes.
     */
    private final List<Itinerary> itineraries = new ArrayList<Itinerary>(4);
    private final Itinerary mainItinerary;
    private final Itinerary trafficItinerary;
    private Itinerary activeItinerary = null;

    public Routing(Cor3Mux mux, ItineraryProvider parentProv) {
        super("Routing", mux);
        profile = new RouteProfile(this, "route_profile");

        mainItinerary = new Itinerary(this, parentProv, "main_itinerary", itineraries.size());
        itineraries.add(mainItinerary);

        // Produces "alt_itinerary_1" at index 1 and "alt_itinerary_2" at index 2.
        for (int i = 0; i < 2; i++) {
            itineraries.add(new Itinerary(this, parentProv, String.format("alt_itinerary_%d", i + 1), itineraries.size()));
        }
        trafficItinerary = new Itinerary(this, parentProv, "traffic_alternative", itineraries.size());
        itineraries.add(trafficItinerary);
        activeItinerary = mainItinerary;
    }

    public synchronized boolean create(DefaultMonitor monitor) {
        // profile
        MessageParser parser = request("CreateProfile", profile.getName(), profile.toSettings());
        // A profile that already exists counts as success. Creation stops at the first itinerary
        // that fails and returns false, leaving earlier ones created and later ones untouched.
        if (parser.isNoError() || "kErrAlreadyExists".equals(parser.getStatus())) {
            for (Itinerary itinerary : itineraries) {
                if (itinerary.create(monitor)) {
                    // Only mainItinerary is made visible here, even if activeItinerary was changed
                    // beforehand.
                    itinerary.setVisible(itinerary == mainItinerary);
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public RouteProfile getProfile() {
        return profile;
    }

    public Itinerary getMainItinerary() {
        return mainItinerary;
    }

    public Itinerary getItinerary(int index) {
        Itinerary result = null;
        try {
            // An index outside 0 to 3 returns null instead of throwing.
            result = itineraries.get(index);
        } catch (IndexOutOfBoundsException e) {

        }
        return result;
    }

    public Itinerary getTrafficItinerary() {
        return trafficItinerary;
    }

    public Itinerary getActiveItinerary() {
        return activeItinerary;
    }

    public boolean clearInactive() {
        // Clears nothing and returns false unless the active itinerary holds a loaded result.
        if (!activeItinerary.isLoaded()) {
            return false;
        }

        for (Itinerary itinerary : itineraries) {
            if (itinerary != activeItinerary) {
                itinerary.clear();
            }
        }
        return true;
    }

    public void setActiveItinerary(int index) {
        Itinerary itinerary = getItinerary(index);
        // An unknown index or the current one does nothing; otherwise the old itinerary is hidden
        // before the new one is shown.
        if (itinerary != null && itinerary != activeItinerary) {
            activeItinerary.setVisible(false);
            activeItinerary = itinerary;
            activeItinerary.setVisible(true);
        }
    }

    public void reset() {
        for (Itinerary itinerary : itineraries) {
            itinerary.clear();
        }
        // Once everything is cleared, the main itinerary becomes active again.
        setActiveItinerary(mainItinerary.getIndex());
    }

    public List<Itinerary> getLoadedAlternatives() {
        List<Itinerary> result = new ArrayList<Itinerary>();
        for (Itinerary itinerary : itineraries) {
            // Returns loaded itineraries in list order, whichever is active, excluding the traffic
            // one.
            if (itinerary.isLoaded() && itinerary != trafficItinerary) {
                result.add(itinerary);
            }
        }
        return result;
    }

    public void calculateTrafficAlternative() {
        // Passes alternative index 0 and a null waiter.
        activeItinerary.initFromAlternative(trafficItinerary, 0, null);
    }
    
    public String calculateTrafficName(DefaultMonitor monitor, RouteProfile profile) {
        MapPoi origin = ItineraryController.getInstance().getOrigin();
        // The current origin from ItineraryController becomes the only waypoint, and setWaypoints
        // removes any previous ones.
        trafficItinerary.setWaypoints(Arrays.asList(origin));
        SyncResponse response = new SyncResponse();
        trafficItinerary.calculate(monitor, profile, 0, response);
        // Blocks the calling thread until the response arrives.
        response.await();
        // Returns the result map's "itinerary_name" on success and null on error; the traffic
        // itinerary's own summary is not loaded by this path.
        if (response.getResponse().isNoError()) {
            return response.getResponse().getMap().getString("itinerary_name");
        } else {
            return null;
        }
    }
}
