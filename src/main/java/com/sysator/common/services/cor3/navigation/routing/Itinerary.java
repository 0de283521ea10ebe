/*
 * Holds one route's local state: its waypoints, the summary figures and instruction strings read
 * from a calculation result, and the ItineraryLayer and Roadbook created along with it. create
 * must be approved before the layer and roadbook are created. setWaypoints, calculate, recalculate
 * and initFromAlternative hand commands to the message layer. handleCalculateResult or
 * handleRouteResult then pass the result map to loadSummary, which fills the figures and sets
 * loaded, and clear resets all of that. create, clear, calculate and recalculate are synchronized
 * on the instance; setWaypoints, the setters and the result handlers are not, so the two lists are
 * touched there without that lock.
 */
package com.sysator.common.services.cor3.navigation.routing;

import android.graphics.Rect;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;
import com.sysator.common.services.cor3.navigation.ItineraryProvider;
import com.sysator.common.services.cor3.navigation.RouteResultWaiter;
import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.ProductItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Itinerary extends MessageTag {
    private final Roadbook roadbook;
    /**
     * Set once the parent approves "CreateItinerary" and never reset, so later create calls return
     * true without asking again.
     */
    private boolean created = false;
    private final ItineraryLayer layer;
    private final List<Waypoint> waypoints = new ArrayList<Waypoint>();
    private boolean crossesTolls = false;
    private boolean crossesMotorways = false;
    private boolean crossesFerries = false;
    /**
     * The three figures start at 0, clear sets them back to 0, and loadSummary overwrites them
     * with 0 as the fallback for a missing key.
     */
    private float totalTime = 0;
    private float totalDistance = 0;
    private float tmcDelayTime = 0;
    private String name2 = "";
    /**
     * Count of alternatives besides this route: loadSummary stores num_alternatives minus one, so
     * a missing key (defaulting to 1) gives 0.
     */
    private int alternativeCount = 0;
    private final List<String> tbtInstructions = new ArrayList<String>();
    /**
     * Becomes true only when loadSummary reads a non-null map; only clear sets it back to false.
     * The result handlers turn it into SUCCESS or FAILURE.
     */
    private boolean loaded = false;
    /**
     * Position in Routing's list; 0 marks the main itinerary, as isMain checks.
     */
    private final int index;

    public Itinerary(Routing routing, ItineraryProvider parentProv, String name, int index) {
        super(routing, name);
        this.index = index;
        roadbook = new Roadbook(this);
        // The layer is looked up under the itinerary name plus a suffix, e.g. "main_itinerary"
        // gives "main_itinerary_itinerary_layer".
        layer = parentProv.getItinerary(name + "_itinerary_layer");
    }
    
    public synchronized boolean create(DefaultMonitor monitor) {
        if (!created) {
            // Nothing is created unless the parent answers true for "CreateItinerary"; on false,
            // created stays false and the next call asks again. The layer is created before the
            // roadbook.
            if (getParent().isEnabled("CreateItinerary", getName())) {
                created = true;
                layer.create(this, monitor);
                roadbook.create(monitor);
            }
        }
        return created;
    }
    
    public void setWaypoints(List<MapPoi> waypointPoiItems) {
        // Each current waypoint is reported with "RemoveWaypoint" before the list is cleared; the
        // boolean answers are ignored.
        for (Waypoint waypoint : waypoints) {
            isEnabled("RemoveWaypoint", waypoint.getName());
        }
        waypoints.clear();
        for (MapPoi locationItem : waypointPoiItems) {
            // Only these four search result types pass their name on as the search id; any other
            // MapPoi gets a null id and no "search_id" parameter.
            boolean searchGenerated = locationItem instanceof CoordinateResult || locationItem instanceof HouseNumberResult || locationItem instanceof PoiResult || locationItem instanceof ZipCodeResult;
            // Numbers come from the waypoints accepted so far, so if the second item is rejected
            // the third is still named "waypoint_2".
            Waypoint waypoint = new Waypoint(this, "waypoint_" + (waypoints.size() + 1),  locationItem.getEffectiveLocation(), searchGenerated ? locationItem.getName() : null);
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("location", waypoint.getLocation());
            if (waypoint.getSearchId() != null) {
                parameters.put("search_id", new MessageString(waypoint.getSearchId()));
            }
            // A waypoint joins the local list only if the parent accepts "AddWaypoint"; rejected
            // ones are dropped without notice.
            if (isEnabled("AddWaypoint", waypoint.getName(), parameters)) {
                waypoints.add(waypoint);
            }
        }
    }
    
    public synchronized void clear() {
        waypoints.clear();
        tbtInstructions.clear();
        alternativeCount = 0;
        totalTime = 0;
        totalDistance = 0;
        tmcDelayTime = 0;
        loaded = false;
        alternativeCount = 0;
        // Local state is reset first, then "Clear" goes out through request; its response is not
        // inspected.
        request("Clear");
    }
    
    public List<String> getTbtInstructions() {
        return tbtInstructions;
    }
    
    /**
     * Removes each product's SKU string from the instruction list; List.remove drops only the
     * first equal entry, and SKUs that are absent are skipped.
     */
    public void removeTbtInstructions(List<ProductItem> instructionProducts) {
        for (ProductItem instructionProduct : instructionProducts) {
            tbtInstructions.remove(instructionProduct.getSku());
        }
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getTotalTime() {
        return totalTime;
    }
    public void setInstructionPreview(boolean preview) {
        layer.setInstructionPreview(preview);
    }

    public synchronized void calculate(DefaultMonitor monitor, RouteProfile profile, int altCount, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("profile", profile);
        // "monitor" is left out when null, while "alternatives" is always sent, including the 0
        // that calculateTrafficName passes.
        if (monitor != null) {
            params.put("monitor", monitor);
        }
        params.put("alternatives", altCount);
        logTo(callback, "Calculate", params);
    }

    /**
     * Asks the engine to route again from where the monitor is now, under the given command name;
     * the callback receives the result like calculate's.
     */
    public synchronized void recalculate(ResponseCallback callback, String command, DefaultMonitor monitor) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("monitor", monitor);
        logTo(callback, command, params);
    }

    public boolean isMain() {
        return index == 0;
    }
    
    public int getIndex() {
        return index;
    }

    public void initFromAlternative(Itinerary alternativeItinerary, int alternativeItineraryIndex, RouteResultWaiter waiter) {
        waypoints.clear();
        // The other itinerary's Waypoint objects are added as the same instances. The summary
        // fields are not touched, so loaded keeps its old value until a result is handled.
        waypoints.addAll(alternativeItinerary.waypoints);
        logTo(waiter, "InitFromItineraryAlternative", alternativeItinerary, alternativeItineraryIndex);
    }

    public int handleCalculateResult(MessageParser messageParser) {
        // The status "kErrReRoutingCallCalculate" is treated like success and the summary is
        // loaded. The returned code reads loaded, which a previous load also leaves true.
        if (messageParser.isNoError() || messageParser.getStatus().equals("kErrReRoutingCallCalculate")) {
            loadSummary(messageParser.getMap());
        }
        return loaded ? RouteResultCode.SUCCESS : RouteResultCode.FAILURE;
    }

    public void setFlagsVisible(boolean instructions, boolean waypoints) {
        // The layer is always made visible; only the instruction and flag overlays follow the
        // arguments.
        layer.setVisible(true);
        layer.setInstructionsVisible(instructions);
        layer.setFlagsVisible(waypoints);
    }
    
    public int handleRouteResult(MessageParser parser) {
        // The four routing errors return their own code at once without touching the summary; any
        // other status besides "kErrNone" falls through to the loaded check.
        String status = parser.getStatus();
        if (status.equals("kErrNone")) {
            loadSummary(parser.getMap());
        } else if (status.equals("kErrRoutingInvalidStartPoint")) {
            return RouteResultCode.INVALID_START_POINT;
        } else if (status.equals("kErrRoutingInvalidEndPoint")) {
            return RouteResultCode.INVALID_END_POINT;
        } else if (status.equals("kErrRoutingEndpointsTooClose")) {
            return RouteResultCode.ENDPOINTS_TOO_CLOSE;
        } else if (status.equals("kErrRoutingWaypointsNotConnected")) {
            return RouteResultCode.WAYPOINTS_NOT_CONNECTED;
        }
        return loaded ? RouteResultCode.SUCCESS : RouteResultCode.FAILURE;
    }

    private void loadSummary(MessageMap map) {
        // A null map leaves every field, loaded included, unchanged.
        if (map != null) {
            crossesFerries = map.getBooleanOr("crosses_ferries", false);
            crossesMotorways = map.getBooleanOr("crosses_motorways", false);
            crossesTolls = map.getBooleanOr("crosses_tolls", false);
            totalDistance = map.getFloatOr("total_distance", 0f);
            totalTime = map.getFloatOr("total_time", 0f);
            tmcDelayTime = map.getFloatOr("total_tmc_delay_time", 0f);
            name2 = map.getString("itinerary_name");
            // For example, num_alternatives 3 gives alternativeCount 2.
            alternativeCount = map.getIntOr("num_alternatives", 1) - 1;
            // The list is emptied first, so a result without a "tbt" array leaves it empty; only
            // String items are kept, in array order.
            tbtInstructions.clear();
            if (map.getArray("tbt") != null) {
                for (Object item : map.getArray("tbt")) {
                    if (item instanceof String) {
                        tbtInstructions.add((String)item);
                    }
                }
            }
            loaded = true;
        }
    }

    public void setTmcDelayTime(float tmcDelayTime) {
        this.tmcDelayTime = tmcDelayTime;
    }

    public String getName2() {
        return name2;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Roadbook getRoadbook() {
        return roadbook;
    }

    public void flyTo(RoadbookEntry roadbookEntry, Rect rect) {
        // Sends "FlyTo" to the layer with the entry's instruction id, the rect as left, top,
        // right, bottom, the string "Orbit" and 1.5f.
        layer.log("FlyTo", new MessageString(roadbookEntry.routeInstructionId), new MessageArray(rect.left, rect.top, rect.right, rect.bottom), new MessageString("Orbit"), 1.5f);
    }

    public float getTmcDelayTime() {
        return tmcDelayTime;
    }

    public boolean isCrossesFerries() {
        return crossesFerries;
    }

    public boolean isCrossesMotorways() {
        return crossesMotorways;
    }

    public boolean isCrossesTolls() {
        return crossesTolls;
    }

    public void setVisible(boolean visible) {
        // Unlike setFlagsVisible, this switches the layer's active state rather than its visible
        // property, and sets instructions and flags to the same value.
        layer.setActive(visible);
        layer.setInstructionsVisible(visible);
        layer.setFlagsVisible(visible);
    }
    
    public Waypoint getLastWaypoint() {
        // Returns null when the list is empty.
        return waypoints.isEmpty() ? null : waypoints.get(waypoints.size() - 1);
    }
}
