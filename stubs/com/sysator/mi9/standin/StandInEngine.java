package com.sysator.mi9.standin;

import com.sysator.common.services.cor3.message.Cor3Formatter;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.mux.Cor3MuxJniCallback;
import com.sysator.mi9.standin.Places.Place;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import geo.coords.CoordinateParser;

/**
 * Stand-in for the native engine (library mi9), which can't be had here. It reads the text
 * commands the app sends ("seq,Path.Command args") and answers through the app's JNI callback,
 * from one thread, with what the request and its own state give: the map position as last set,
 * picks and searches over the places of places.txt, straight-line routes between the waypoints
 * given (at a car's or a walker's speed, by the route profile's mode), guidance while navigating
 * or in demo (with the signpost and road shield of a junction of places.txt ahead; a guided
 * drive's fixes are written to the navigation logger's directory when it stops), and traffic
 * (connected once enabled) with the events of places.txt along the route ahead, their delays added
 * to the time left. It draws no map. Every request with a callback (seq other than 0) gets its
 * final reply.
 */
public final class StandInEngine {
    /** Average speed of a straight-line route, in metres per second: by car, and on foot (a route profile's Pedestrian mode). */
    static final double SPEED = 13.9;
    static final double WALKING_SPEED = 1.4;
    private static final double ARRIVAL_DISTANCE = 20;
    private static final double TOO_CLOSE = 10;
    /** How far from the route a driver is taken to have left it, in metres. */
    private static final double OFF_ROUTE = 50;
    /** How far ahead a junction's signpost is shown, in metres. */
    private static final double SIGNPOST_RANGE = 300;
    /** How far ahead a speed camera is announced, in metres. */
    private static final double CAMERA_RANGE = 300;

    private static StandInEngine current;

    private final Cor3MuxJniCallback callback;
    private final ScheduledExecutorService thread = new ScheduledThreadPoolExecutor(1);
    private final Places places = Places.load();

    // map
    private double centerLon = -3.7038;
    private double centerLat = 40.4168;
    private double metersPerPixel = 20;
    private int viewWidth = 480;
    private int viewHeight = 800;
    // where on the view the world position lies, as fractions of its width and height
    private double anchorX = 0.5;
    private double anchorY = 0.5;
    private int panX;
    private int panY;
    private int objectCount;
    // whether the camera follows the navigation monitor's position
    private boolean following;

    // search
    private final Map<Character, List<String>> searchFormat = new HashMap<>();
    private final Map<Character, List<String>> getFormat = new HashMap<>();
    private final Map<Character, List<String>> reverseFormat = new HashMap<>();
    private double[] searchCenter;

    // position of the navigation monitor, and the speed of its last fix in metres per second
    private double[] position;
    private float speed;

    // routing
    private final Map<String, Map<String, double[]>> waypoints = new HashMap<>();
    private final Map<String, double[][]> routes = new HashMap<>();
    // the itinerary each itinerary layer of the map draws
    private final Map<String, String> layers = new HashMap<>();
    private final Map<String, Integer> roadbooks = new HashMap<>();
    private int routeObserver;
    private int alertObserver;
    private String guided;
    private double[][] demoRoute;
    private double demoProgress;
    private double demoSpeed = 1;
    private boolean demoPaused;
    private boolean cameraAhead;
    /** Alternatives' routes (by identity) and how much longer than the straight line they are. */
    private final Map<double[][], Double> detours = new HashMap<>();
    /** Routes' speeds (by identity), in metres per second, by the mode they were calculated for. */
    private final Map<double[][], Double> speeds = new HashMap<>();
    // the mode each route profile was last set to
    private final Map<String, String> profileModes = new HashMap<>();
    private ScheduledFuture<?> demoTimer;
    // the navigation logger's stream, its directory, and the fixes of the drive being logged
    private int logger;
    private String logDirectory;
    private final StringBuilder driveLog = new StringBuilder();

    // traffic
    private int trafficConnections;
    private boolean trafficEnabled;
    // the traffic events stream and the events last sent on it, nearest first
    private int trafficEvents;
    private List<Place> eventsSent;

    private StandInEngine(Cor3MuxJniCallback callback) {
        this.callback = callback;
    }

    /** Starts an engine that answers through the given callback. */
    public static synchronized boolean init(Cor3MuxJniCallback callback) {
        if (current != null) {
            current.thread.shutdownNow();
        }
        current = new StandInEngine(callback);
        return true;
    }

    public static synchronized void done() {
        if (current != null) {
            current.thread.shutdownNow();
            current = null;
        }
    }

    /** Takes one command line; it is handled on the engine's thread, in the order sent. */
    public static void send(final String line) {
        final StandInEngine engine;
        synchronized (StandInEngine.class) {
            engine = current;
        }
        if (engine == null) {
            throw new IllegalStateException("engine not started");
        }
        engine.thread.execute(() -> engine.handle(line));
    }

    /*------------------------------------------------------------------------*\
     * PROTOCOL
    \*------------------------------------------------------------------------*/

    void handle(String line) {
        line = line.trim();
        int comma = line.indexOf(',');
        int seq = Integer.parseInt(line.substring(0, comma));
        String rest = line.substring(comma + 1);
        int space = rest.indexOf(' ');
        String target = space < 0 ? rest : rest.substring(0, space);
        String argText = space < 0 ? "" : rest.substring(space + 1).trim();
        int dot = target.lastIndexOf('.');
        String path = dot < 0 ? "" : target.substring(0, dot);
        String command = target.substring(dot + 1);
        MessageArray args = parseArgs(argText);
        try {
            dispatch(seq, path, command, args);
        } catch (RuntimeException e) {
            // a request the stand-in can't read still gets its final reply
            reply(seq, "kErrArgument", null);
        }
    }

    private static MessageArray parseArgs(String text) {
        if (text.isEmpty()) {
            return new MessageArray(new ArrayList<>());
        }
        try {
            MessageArray args = new MessageParser("0,R,[" + text + "]").getArray();
            return args != null ? args : new MessageArray(new ArrayList<>());
        } catch (RuntimeException e) {
            // raw arguments such as style sheets
            return new MessageArray(new ArrayList<>());
        }
    }

    private void dispatch(int seq, String path, String command, MessageArray args) {
        if (path.equals("Search")) {
            search(seq, command, args);
        } else if (path.equals("Map") || path.equals("") && command.equals("CreateMap") || path.startsWith("Map.")) {
            map(seq, path, command, args);
        } else if (path.startsWith("Routing")) {
            routing(seq, path, command, args);
        } else if (path.startsWith("Navigation")) {
            navigation(seq, path, command, args);
        } else if (path.startsWith("Traffic")) {
            traffic(seq, path, command, args);
        } else if (command.equals("LoadFonts") || command.equals("AddProducts") || command.equals("RemoveProducts")) {
            List<Object> statuses = new ArrayList<>();
            MessageArray items = args.getArray(0);
            for (int i = 0; items != null && i < items.size(); i++) {
                statuses.add(new MessageString("kErrNone"));
            }
            reply(seq, "kErrNone", statuses);
        } else if (command.equals("GetTextureFormat") || command.equals("GetGpuExtension")) {
            // no GPU behind the stand-in
            reply(seq, "kErrNone", "");
        } else if (command.equals("GetFilesVersions")) {
            reply(seq, "kErrNone", new HashMap<String, Object>());
        } else {
            reply(seq, "kErrNone", null);
        }
    }

    /** A final reply; fire-and-forget commands (seq 0) get none. */
    private void reply(int seq, String status, Object payload) {
        if (seq != 0) {
            write(seq + ",S," + status + (payload != null ? " " + format(payload) : ""));
        }
    }

    /** An intermediate reply of a stream. */
    private void event(int seq, Object payload) {
        if (seq != 0) {
            write(seq + ",R," + format(payload));
        }
    }

    private void write(String line) {
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        callback.cor3JniCallback(bytes);
    }

    private static String format(Object payload) {
        StringBuilder sb = new StringBuilder();
        Cor3Formatter.appendValue(payload, sb);
        return sb.toString();
    }

    private static MessageArray point(double lon, double lat) {
        return new MessageArray(new MessageString("C"), (float) lon, (float) lat);
    }

    private static double[] coordinate(MessageArray point) {
        return point == null ? null : new double[] {point.getFloat(1), point.getFloat(2)};
    }

    /*------------------------------------------------------------------------*\
     * MAP
    \*------------------------------------------------------------------------*/

    private void map(int seq, String path, String command, MessageArray args) {
        switch (command) {
            case "CreateMap":
            case "SetBounds":
                MessageArray bounds = args.getArray(command.equals("CreateMap") ? 1 : 0);
                if (bounds != null && bounds.size() == 4) {
                    viewWidth = Math.max(1, bounds.getInt(2) - bounds.getInt(0));
                    viewHeight = Math.max(1, bounds.getInt(3) - bounds.getInt(1));
                }
                MessageArray anchor = command.equals("SetBounds") ? args.getArray(1) : null;
                if (anchor != null && anchor.size() == 2) {
                    anchorX = anchor.getInt(0) / 100.0;
                    anchorY = anchor.getInt(1) / 100.0;
                }
                reply(seq, "kErrNone", null);
                break;
            case "SetWorldPosition":
                centerLon = args.getFloat(0);
                centerLat = args.getFloat(1);
                reply(seq, "kErrNone", null);
                break;
            case "ZoomToPoint":
                double[] c = coordinate(args.getArray(0));
                centerLon = c[0];
                centerLat = c[1];
                reply(seq, "kErrNone", null);
                break;
            case "ZoomTo":
                zoomTo(args.getArray(0));
                reply(seq, "kErrNone", null);
                break;
            case "ZoomOn":
                float zoom = args.getFloat(0) != null ? args.getFloat(0) : args.getInt(0);
                metersPerPixel = Math.max(0.5, Math.min(50000, metersPerPixel / Math.pow(2, zoom)));
                reply(seq, "kErrNone", null);
                break;
            case "ZoomToWorldOverview":
                metersPerPixel = 50000;
                reply(seq, "kErrNone", null);
                break;
            case "StartItineraryOverview":
            case "UpdateItineraryOverview":
                reply(seq, overview(args.getArray(0), args.getArray(1)) ? "kErrNone" : "kErrNotFound", null);
                break;
            case "StartPan":
                panX = args.getInt(0);
                panY = args.getInt(1);
                reply(seq, "kErrNone", null);
                break;
            case "PanChanged":
                moveBy(panX - args.getInt(0), panY - args.getInt(1));
                panX = args.getInt(0);
                panY = args.getInt(1);
                reply(seq, "kErrNone", null);
                break;
            case "MoveTo":
                moveBy(args.getInt(0) - (int) (viewWidth * anchorX), args.getInt(1) - (int) (viewHeight * anchorY));
                reply(seq, "kErrNone", null);
                break;
            case "GetWorldPosition":
                reply(seq, "kErrNone", point(centerLon, centerLat));
                break;
            case "StartFollowingNavigationMonitor":
            case "StopFollowingNavigationMonitor":
                following = command.startsWith("Start");
                follow();
                reply(seq, "kErrNone", null);
                break;
            case "AreAnimationsRunning":
                reply(seq, "kErrNone", Boolean.FALSE);
                break;
            case "Pick":
                reply(seq, "kErrNone", pick(args.getInt(0), args.getInt(1)));
                break;
            case "CreateItineraryLayer":
                layers.put(path + "." + args.getString(0), args.getString(1));
                reply(seq, "kErrNone", null);
                break;
            case "FlyTo":
                // the roadbook's two instructions, named by their maneuvers: ahead at the start,
                // the destination at the end
                double[][] route = routes.get(layers.get(path));
                if (route != null) {
                    double[] at = route["GoAhead".equals(args.getString(0)) ? 0 : route.length - 1];
                    centerLon = at[0];
                    centerLat = at[1];
                }
                reply(seq, "kErrNone", null);
                break;
            case "CreateObjectFromResource":
            case "CreateObject":
                reply(seq, "kErrNone", "obj" + (++objectCount));
                break;
            case "ExportShieldToPng":
                // shield id, road number, shield number, directory, size, unit
                shield(seq, args.getString(1), args.getString(3), args.getInt(4));
                break;
            default:
                reply(seq, "kErrNone", null);
                break;
        }
    }

    /** While following, the camera goes to the last fix. */
    private void follow() {
        if (following && position != null) {
            centerLon = position[0];
            centerLat = position[1];
        }
    }

    /** Centres the camera on the calculated routes named and zooms so they fit the given rectangle. */
    private boolean overview(MessageArray itineraries, MessageArray rect) {
        double west = 180, east = -180, south = 90, north = -90;
        for (int i = 0; itineraries != null && i < itineraries.size(); i++) {
            MessageArray entry = itineraries.getArray(i);
            double[][] route = entry != null ? routes.get(entry.getString(1)) : null;
            for (int k = 0; route != null && k < route.length; k++) {
                west = Math.min(west, route[k][0]);
                east = Math.max(east, route[k][0]);
                south = Math.min(south, route[k][1]);
                north = Math.max(north, route[k][1]);
            }
        }
        if (west > east) {
            return false;
        }
        centerLon = (west + east) / 2;
        centerLat = (south + north) / 2;
        double width = Math.max(1, rect != null && rect.size() == 4 ? rect.getInt(2) - rect.getInt(0) : viewWidth);
        double height = Math.max(1, rect != null && rect.size() == 4 ? rect.getInt(3) - rect.getInt(1) : viewHeight);
        double metersWide = Places.distance(west, centerLat, east, centerLat);
        double metersHigh = Places.distance(centerLon, south, centerLon, north);
        metersPerPixel = Math.max(0.5, Math.max(metersWide / width, metersHigh / height));
        return true;
    }

    private void moveBy(int dx, int dy) {
        double metersPerDegree = 111320;
        centerLon += dx * metersPerPixel / (metersPerDegree * Math.cos(Math.toRadians(centerLat)));
        centerLat -= dy * metersPerPixel / metersPerDegree;
    }

    private double[] toWorld(int x, int y) {
        double metersPerDegree = 111320;
        return new double[] {
            centerLon + (x - viewWidth * anchorX) * metersPerPixel / (metersPerDegree * Math.cos(Math.toRadians(centerLat))),
            centerLat - (y - viewHeight * anchorY) * metersPerPixel / metersPerDegree};
    }

    private void zoomTo(MessageArray ids) {
        if (ids != null) {
            for (Object id : ids) {
                Place place = places.get(String.valueOf(id));
                if (place != null) {
                    centerLon = place.lon;
                    centerLat = place.lat;
                    return;
                }
            }
        }
    }

    /** The POIs, roads and settlements within 24 pixels of the point, and the country it lies in. */
    private List<Object> pick(int x, int y) {
        double[] at = toWorld(x, y);
        List<Object> ids = new ArrayList<>();
        for (Place place : places.search("PRL", "", Collections.<String>emptyList(), at, 24 * metersPerPixel, 20)) {
            ids.add(place.id);
        }
        Place near = places.nearest('L', at[0], at[1], 1000000);
        if (near != null) {
            ids.add(near.ancestor('C').id);
        }
        return ids;
    }

    /*------------------------------------------------------------------------*\
     * SEARCH
    \*------------------------------------------------------------------------*/

    private void search(int seq, String command, MessageArray args) {
        switch (command) {
            case "SetOutputFormat":
                readFormat(arg(args, 0), searchFormat);
                readFormat(arg(args, 0), getFormat);
                reply(seq, "kErrNone", null);
                break;
            case "GetSetOutputFormat":
                readFormat(arg(args, 0), getFormat);
                reply(seq, "kErrNone", null);
                break;
            case "ReverseGeocodingSetOutputFormat":
                readFormat(arg(args, 0), reverseFormat);
                reply(seq, "kErrNone", null);
                break;
            case "Start":
            case "StartFullSearch":
                stream(seq, args.getString(0), arg(args, 1), null);
                break;
            case "StartNearBySearch":
                stream(seq, args.getString(0), arg(args, 1), routes.get(args.getString(2)));
                break;
            case "ListCountries":
                streamPlaces(seq, 'C', places.search("C", "", Collections.<String>emptyList(), null, 0, args.getInt(0)));
                break;
            case "ListStates":
                streamPlaces(seq, 'S', places.search("S", "", Collections.singletonList(args.getString(1)), null, 0, args.getInt(0)));
                break;
            case "CoordinateSearch":
                coordinateSearch(seq, args.getString(0));
                break;
            case "Get":
                get(seq, args.getArray(0));
                break;
            case "GetPoiCategoryResources":
                categories(seq, args.getString(1), args.size() > 3 ? args.getString(3) : null);
                break;
            case "GetPoiDetails":
                details(seq, places.get(args.getString(0)));
                break;
            case "ReverseGeocoding":
                reverseGeocoding(seq, coordinate(args.getArray(0)), arg(args, 1));
                break;
            case "Geocoding":
                geocoding(seq, arg(args, 0));
                break;
            case "UpdatePosition":
                searchCenter = coordinate(args.getArray(0));
                reply(seq, "kErrNone", null);
                break;
            case "Update":
                reply(seq, "kErrNone", new MessageString("Done"));
                break;
            case "GetCountryFlag":
                // no flag art in the place file
                reply(seq, "kErrNotFound", null);
                break;
            default:
                reply(seq, "kErrNone", null);
                break;
        }
    }

    private static void readFormat(Object spec, Map<Character, List<String>> format) {
        if (spec instanceof MessageMap) {
            MessageMap map = (MessageMap) spec;
            for (char type : "CSALRHZXPWT".toCharArray()) {
                MessageArray fields = map.getArray(String.valueOf(type));
                if (fields != null) {
                    format.put(type, fields.getStrings());
                }
            }
        }
    }

    private double[] reference() {
        if (position != null) {
            return position;
        }
        return searchCenter != null ? searchCenter : new double[] {centerLon, centerLat};
    }

    /** A search stream: the matching records, type by type, then its end. */
    private void stream(int seq, String text, Object request, double[][] route) {
        MessageMap map = request instanceof MessageMap ? (MessageMap) request : null;
        List<String> ids = new ArrayList<>();
        MessageArray idArray = map != null ? map.getArray("ids") : null;
        if (idArray != null) {
            ids.addAll(idArray.getStrings());
        }
        Float maxDistance = map != null ? map.getFloatOr("max_distance", null) : null;
        Integer maxInt = map != null ? map.getIntOr("max_distance", null) : null;
        double max = maxDistance != null ? maxDistance : maxInt != null ? maxInt : 0;
        MessageArray recordTypes = map != null ? map.getArray("record_type") : null;
        for (int i = 0; recordTypes != null && i < recordTypes.size(); i++) {
            MessageArray entry = recordTypes.getArray(i);
            String types = entry.getString(0);
            int limit = entry.getInt(1);
            List<Place> found;
            if (route != null) {
                found = nearRoute(types, ids, route, max > 0 ? max : 5000, limit);
            } else {
                found = places.search(types, text, ids, reference(), max, limit);
            }
            for (char type : types.toCharArray()) {
                List<Place> ofType = new ArrayList<>();
                for (Place place : found) {
                    if (place.type == type) {
                        ofType.add(place);
                    }
                }
                if (!ofType.isEmpty()) {
                    sendRecords(seq, type, ofType, searchFormat);
                }
            }
        }
        reply(seq, "kErrNone", new MessageString("Done"));
    }

    private List<Place> nearRoute(String types, List<String> ids, double[][] route, double max, int limit) {
        List<Place> found = new ArrayList<>();
        for (Place place : places.search(types, "", ids, null, 0, Integer.MAX_VALUE)) {
            if (distanceToLine(place, route[0], route[1]) <= max) {
                found.add(place);
            }
        }
        places.sortByDistance(found, reference());
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    private static double distanceToLine(Place place, double[] a, double[] b) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i <= 20; i++) {
            double f = i / 20.0;
            best = Math.min(best, Places.distance(a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f, place.lon, place.lat));
        }
        return best;
    }

    private void streamPlaces(int seq, char type, List<Place> found) {
        if (!found.isEmpty()) {
            sendRecords(seq, type, found, searchFormat);
        }
        reply(seq, "kErrNone", new MessageString("Done"));
    }

    private void sendRecords(int seq, char type, List<Place> found, Map<Character, List<String>> format) {
        List<String> fields = format.get(type);
        if (fields == null) {
            return;
        }
        List<Object> records = new ArrayList<>();
        for (Place place : found) {
            records.add(record(place, fields));
        }
        event(seq, new MessageArray(new MessageString(String.valueOf(type)), new MessageArray('+', records)));
    }

    /** A record: the place's id, then each field the output format asks for. */
    private MessageArray record(Place place, List<String> fields) {
        List<Object> values = new ArrayList<>();
        values.add(place.id);
        for (String field : fields) {
            values.add(value(place, field));
        }
        return new MessageArray(values);
    }

    private Object value(Place place, String field) {
        Place settlement = place.ancestor('L');
        Place state = place.ancestor('S');
        Place country = place.ancestor('C');
        Place road = place.ancestor('R');
        switch (field) {
            case "primary_name":
                return place.name;
            case "rank":
                return 1;
            case "point":
                return point(place.lon, place.lat);
            case "distance":
                return (float) Places.distance(reference(), place);
            case "area_id":
                return settlement != null ? settlement.id : place.ancestor('A') != null ? place.ancestor('A').id : "";
            case "area_address":
                List<Object> names = new ArrayList<>();
                for (Place p = place.parent; p != null; p = p.parent) {
                    if (p.type != 'R') {
                        names.add(p.name);
                    }
                }
                return names;
            case "formated_area_address":
                return join(settlement != null && settlement != place ? settlement.name : null,
                        state != null && state != place ? state.name : null, country != null && country != place ? country.name : null);
            case "formatted_area_address_postalcode":
                return withPostalCode(postalCode(place), settlement != null ? settlement.name : null);
            case "have_house_numbers":
                return !place.children.isEmpty() && place.children.get(0).type == 'H';
            case "formatted_address":
                return formattedAddress(place);
            case "have_states":
            case "have_postalcodes":
                return !place.children.isEmpty();
            case "abbreviation":
                return place.code;
            case "postal_name":
                return settlement != null ? settlement.name : "";
            case "formated_street":
                return road != null ? road.name : "";
            case "street_id":
                return road != null ? road.id : "";
            case "poi_address_country":
                return country != null ? country.name : "";
            case "poi_address_state":
                return state != null ? state.name : "";
            case "poi_address_city":
                return settlement != null ? settlement.name : "";
            case "poi_address_street":
                return place.extra(0);
            case "poi_address_house_number":
                return place.extra(1);
            case "poi_address_postal_code":
                return place.extra(2);
            case "category_id":
                return place.type == 'P' ? place.code : "";
            default:
                return "";
        }
    }

    private static String postalCode(Place place) {
        if (place.type == 'P') {
            return place.extra(2);
        }
        return place.type == 'L' || place.type == 'R' || place.type == 'H' || place.type == 'Z' ? place.code : null;
    }

    private static String formattedAddress(Place place) {
        Place settlement = place.ancestor('L');
        Place country = place.ancestor('C');
        String city = settlement != null && settlement != place ? withPostalCode(postalCode(place), settlement.name) : null;
        String country2 = country != null && country != place ? country.name : null;
        switch (place.type) {
            case 'H':
                return join(place.parent.name + " " + place.name, city, country2);
            case 'P':
                return join(place.name, join(place.extra(0), place.extra(1)).replace(", ", " "), city, country2);
            default:
                return join(place.name, city, country2);
        }
    }

    private static String withPostalCode(String postalCode, String name) {
        if (postalCode == null || postalCode.isEmpty()) {
            return name;
        }
        return name == null ? postalCode : postalCode + " " + name;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void coordinateSearch(int seq, String text) {
        CoordinateParser parser = new CoordinateParser();
        if (text != null && parser.parse(text) && parser.hasCoordinates()) {
            double lon = parser.getLongitude();
            double lat = parser.getLatitude();
            List<String> fields = searchFormat.get('W');
            if (fields != null) {
                Place near = places.nearest('L', lon, lat, 50000);
                List<Object> values = new ArrayList<>();
                values.add(String.format(Locale.US, "W%.5f_%.5f", lat, lon));
                for (String field : fields) {
                    switch (field) {
                        case "primary_name":
                            values.add(text.trim());
                            break;
                        case "point":
                            values.add(point(lon, lat));
                            break;
                        case "distance":
                            values.add((float) Places.distance(reference()[0], reference()[1], lon, lat));
                            break;
                        case "area_address":
                            values.add(near != null ? value(near, "area_address") : new ArrayList<>());
                            break;
                        default:
                            values.add(near != null && !field.equals("rank") ? value(near, field) : field.equals("rank") ? (Object) 1 : "");
                            break;
                    }
                }
                List<Object> records = new ArrayList<>();
                records.add(new MessageArray(values));
                event(seq, new MessageArray(new MessageString("W"), new MessageArray('+', records)));
            }
        }
        reply(seq, "kErrNone", new MessageString("Done"));
    }

    private void get(int seq, MessageArray ids) {
        for (int i = 0; ids != null && i < ids.size(); i++) {
            Place place = places.get(ids.getString(i));
            if (place != null) {
                sendRecords(seq, place.type, Collections.singletonList(place), getFormat);
            }
        }
        reply(seq, "kErrNone", null);
    }

    private void categories(int seq, String which, String name) {
        List<Object> records = new ArrayList<>();
        for (Place category : places.all()) {
            if (category.type != 'T') {
                continue;
            }
            boolean wanted;
            if ("MAIN_CATEGORIES_IN_MAPS".equals(which)) {
                wanted = category.parent == null;
            } else if ("CHILDREN_IN_MAPS".equals(which)) {
                wanted = category.parent != null && category.parent.id.equals(name);
            } else {
                wanted = category.id.equals(name);
            }
            if (wanted) {
                records.add(categoryRecord(category));
            }
        }
        if (!records.isEmpty()) {
            event(seq, new MessageArray(new MessageString("T"), new MessageArray('+', records)));
        }
        reply(seq, "kErrNone", new MessageString("Done"));
    }

    private MessageArray categoryRecord(Place category) {
        int count = 0;
        for (Place place : places.all()) {
            Place own = place.type == 'P' ? places.get(place.code) : null;
            if (own != null && own.within(category)) {
                count++;
            }
        }
        int number = Integer.parseInt(category.id.substring(1));
        return new MessageArray(category.id, category.code, category.name, number, count, true, true, true, number, 0, 0);
    }

    private void details(int seq, Place poi) {
        if (poi == null || poi.type != 'P') {
            reply(seq, "kErrNotFound", null);
            return;
        }
        List<Object> phones = new ArrayList<>();
        if (!poi.extra(3).isEmpty()) {
            phones.add(poi.extra(3));
        }
        Place category = places.get(poi.code);
        List<Object> categories = new ArrayList<>();
        if (category != null) {
            categories.add(categoryRecord(category));
        }
        reply(seq, "kErrNone", Arrays.asList(
                new ArrayList<>(),
                Collections.singletonList(value(poi, "formated_area_address")),
                Collections.singletonList(join(poi.extra(0), poi.extra(1)).replace(", ", " ")),
                Collections.singletonList(poi.name),
                "",
                phones,
                new ArrayList<>(),
                new ArrayList<>(),
                categories));
    }

    /** For each type asked for, the nearest place of that type around the point, as records. */
    private void reverseGeocoding(int seq, double[] at, Object request) {
        String types = request instanceof MessageMap ? ((MessageMap) request).getString("record_type") : "CSL";
        List<Object> records = new ArrayList<>();
        Place settlement = places.nearest('L', at[0], at[1], 30000);
        for (char type : types.toCharArray()) {
            Place found;
            switch (type) {
                case 'C':
                case 'S':
                    Place around = settlement != null ? settlement : places.nearest('L', at[0], at[1], 1000000);
                    found = around != null ? around.ancestor(type) : null;
                    break;
                case 'L':
                    found = settlement;
                    break;
                case 'R':
                    found = places.nearest('R', at[0], at[1], 2000);
                    break;
                case 'H':
                    found = places.nearest('H', at[0], at[1], 200);
                    break;
                case 'Z':
                case 'A':
                    found = places.nearest(type, at[0], at[1], 5000);
                    break;
                default:
                    found = null;
                    break;
            }
            List<String> fields = reverseFormat.get(type);
            if (found != null && fields != null) {
                MessageArray record = record(found, fields);
                List<Object> typed = new ArrayList<>();
                typed.add(String.valueOf(type));
                typed.addAll(record.toList());
                records.add(new MessageArray(typed));
            }
        }
        reply(seq, "kErrNone", records);
    }

    /** An address text: the one road or settlement it names, and its house number if any. */
    private void geocoding(int seq, Object request) {
        String text = request instanceof MessageMap ? ((MessageMap) request).getString("formatted_address") : null;
        if (text == null || text.trim().isEmpty()) {
            reply(seq, "kErrNotFound", null);
            return;
        }
        String folded = Places.fold(text);
        List<Place> matches = new ArrayList<>();
        List<Place> inNamedSettlement = new ArrayList<>();
        for (Place road : places.search("R", "", Collections.<String>emptyList(), null, 0, Integer.MAX_VALUE)) {
            if (folded.contains(Places.fold(road.name))) {
                matches.add(road);
                Place settlement = road.ancestor('L');
                if (settlement != null && folded.contains(Places.fold(settlement.name))) {
                    inNamedSettlement.add(road);
                }
            }
        }
        if (!inNamedSettlement.isEmpty()) {
            matches = inNamedSettlement;
        }
        if (matches.isEmpty()) {
            for (Place settlement : places.search("L", "", Collections.<String>emptyList(), null, 0, Integer.MAX_VALUE)) {
                if (folded.contains(Places.fold(settlement.name))) {
                    matches.add(settlement);
                }
            }
        }
        if (matches.isEmpty()) {
            reply(seq, "kErrNotFound", null);
        } else if (matches.size() > 1) {
            reply(seq, "kErrGeocodingAmbiguous", null);
        } else {
            Place found = matches.get(0);
            for (Place number : found.children) {
                if (number.type == 'H' && folded.matches(".*\\b" + number.name + "\\b.*")) {
                    found = number;
                }
            }
            reply(seq, "kErrNone", point(found.lon, found.lat));
        }
    }

    /*------------------------------------------------------------------------*\
     * ROUTING
    \*------------------------------------------------------------------------*/

    private void routing(int seq, String path, String command, MessageArray args) {
        switch (command) {
            case "CreateItinerary":
                waypoints.put(path + "." + args.getString(0), new LinkedHashMap<String, double[]>());
                reply(seq, "kErrNone", null);
                break;
            case "AddWaypoint":
                MessageMap waypoint = (MessageMap) arg(args, 1);
                itinerary(path).put(args.getString(0), coordinate(waypoint.getArray("location")));
                reply(seq, "kErrNone", null);
                break;
            case "RemoveWaypoint":
                itinerary(path).remove(args.getString(0));
                reply(seq, "kErrNone", null);
                break;
            case "Set":
                if (arg(args, 0) instanceof MessageMap && ((MessageMap) arg(args, 0)).getString("mode") != null) {
                    profileModes.put(path, ((MessageMap) arg(args, 0)).getString("mode"));
                }
                reply(seq, "kErrNone", null);
                break;
            case "Calculate":
            case "ReRoute":
                Object options = arg(args, 0);
                boolean fromMonitor = command.equals("ReRoute")
                        || options instanceof MessageMap && ((MessageMap) options).getString("monitor") != null;
                String mode = options instanceof MessageMap ? profileModes.get(((MessageMap) options).getString("profile")) : null;
                calculate(seq, path, fromMonitor, options instanceof MessageMap
                        ? ((MessageMap) options).getIntOr("alternatives", 0) : 0, "Pedestrian".equals(mode) ? WALKING_SPEED : SPEED);
                break;
            case "InitFromItineraryAlternative":
                // the n-th alternative has the same ends and goes a tenth longer way round per n
                double[][] main = routes.get(args.getString(0));
                if (main == null) {
                    reply(seq, "kErrRoutingNoAlternatives", null);
                    break;
                }
                double[][] alternative = {main[0], main[1]};
                detours.put(alternative, 1 + 0.1 * number(arg(args, 1)));
                speeds.put(alternative, speed(main));
                forget(routes.put(path, alternative));
                event(seq, Collections.singletonMap("itinerary_route_instructions_progress", (Object) 100));
                reply(seq, "kErrNone", summary(alternative));
                break;
            case "Clear":
                forget(routes.remove(path));
                reply(seq, "kErrNone", null);
                break;
            case "Start":
                if (path.endsWith(".roadbook")) {
                    roadbook(seq, path.substring(0, path.length() - ".roadbook".length()));
                } else {
                    reply(seq, "kErrNone", null);
                }
                break;
            case "Stop":
                Integer open = roadbooks.remove(path.substring(0, Math.max(0, path.length() - ".roadbook".length())));
                if (open != null) {
                    reply(open, "kErrNone", null);
                }
                reply(seq, "kErrNone", null);
                break;
            default:
                reply(seq, "kErrNone", null);
                break;
        }
    }

    private Map<String, double[]> itinerary(String path) {
        Map<String, double[]> points = waypoints.get(path);
        if (points == null) {
            points = new LinkedHashMap<>();
            waypoints.put(path, points);
        }
        return points;
    }

    /** A straight line from the start (the monitor's position or the first waypoint) to the last waypoint, at the speed given. */
    private void calculate(int seq, String path, boolean fromMonitor, int alternatives, double speed) {
        List<double[]> points = new ArrayList<>(itinerary(path).values());
        double[] start = fromMonitor ? position : points.size() > 1 ? points.get(0) : null;
        double[] end = points.isEmpty() ? null : points.get(points.size() - 1);
        if (start == null) {
            reply(seq, "kErrRoutingInvalidStartPoint", null);
            return;
        }
        if (end == null || end == start) {
            reply(seq, "kErrRoutingInvalidEndPoint", null);
            return;
        }
        double distance = Places.distance(start[0], start[1], end[0], end[1]);
        if (distance < TOO_CLOSE) {
            reply(seq, "kErrRoutingEndpointsTooClose", null);
            return;
        }
        double[][] route = {start, end};
        speeds.put(route, speed);
        forget(routes.put(path, route));
        event(seq, Collections.singletonMap("itinerary_route_finder_progress", (Object) 100));
        event(seq, Collections.singletonMap("itinerary_route_instructions_progress", (Object) 100));
        Map<String, Object> summary = summary(route);
        summary.put("num_alternatives", 1 + alternatives);
        reply(seq, "kErrNone", summary);
    }

    /** A route's speed, in metres per second. */
    private double speed(double[][] route) {
        return speeds.getOrDefault(route, SPEED);
    }

    /** Drops what is kept of a route that is no longer an itinerary's. */
    private void forget(double[][] route) {
        detours.remove(route);
        speeds.remove(route);
    }

    /** A route's length: the straight line, or longer for an alternative's detour. */
    private double length(double[][] route) {
        return detours.getOrDefault(route, 1.0) * Places.distance(route[0][0], route[0][1], route[1][0], route[1][1]);
    }

    private Map<String, Object> summary(double[][] route) {
        double[] end = route[1];
        double distance = length(route);
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("total_distance", (float) distance);
        // the traffic events along the route delay it
        double delay = delay(eventsAhead(route[0], route));
        summary.put("total_time", (float) (distance / speed(route) + delay));
        summary.put("total_tmc_delay_time", (float) delay);
        summary.put("crosses_tolls", false);
        summary.put("crosses_motorways", false);
        summary.put("crosses_ferries", false);
        Place near = places.nearest('R', end[0], end[1], 2000);
        if (near == null) {
            near = places.nearest('L', end[0], end[1], 30000);
        }
        summary.put("itinerary_name", near != null ? near.name : String.format(Locale.US, "%.5f,%.5f", end[1], end[0]));
        summary.put("num_alternatives", 1);
        summary.put("tbt", new ArrayList<>());
        return summary;
    }

    /** The roadbook of a straight line: the start, then the destination; it stays open until Stop. */
    private void roadbook(int seq, String itinerary) {
        double[][] route = routes.get(itinerary);
        if (route == null) {
            reply(seq, "kErrNotInitialized", null);
            return;
        }
        roadbooks.put(itinerary, seq);
        double distance = length(route);
        event(seq, 2);
        Map<String, Object> start = new LinkedHashMap<>();
        start.put("route_instruction_id", "GoAhead");
        start.put("route_instruction", "GoAhead");
        start.put("next_distance", (float) distance);
        start.put("next_time", (float) (distance / speed(route)));
        start.put("turn_number", 0);
        start.put("destination_street_name", streetName(route[1]));
        event(seq, start);
        Map<String, Object> destination = new LinkedHashMap<>();
        destination.put("route_instruction_id", "Destination");
        destination.put("route_instruction", "Destination");
        destination.put("next_distance", 0f);
        destination.put("next_time", 0f);
        destination.put("turn_number", 0);
        destination.put("destination_street_name", streetName(route[1]));
        event(seq, destination);
    }

    private String streetName(double[] at) {
        Place road = places.nearest('R', at[0], at[1], 500);
        return road != null ? road.name : "";
    }

    /** The speed limit of the road at the point in metres per second, or -1 where none is known. */
    private float speedLimit(double[] at) {
        Place road = places.nearest('R', at[0], at[1], 500);
        return road != null && !road.extra(0).isEmpty() ? Float.parseFloat(road.extra(0)) / 3.6f : -1f;
    }

    /*------------------------------------------------------------------------*\
     * NAVIGATION
    \*------------------------------------------------------------------------*/

    private void navigation(int seq, String path, String command, MessageArray args) {
        switch (command) {
            case "Start":
                if (path.endsWith("route_observer")) {
                    routeObserver = seq;
                } else if (path.endsWith("alert_observer")) {
                    alertObserver = seq;
                } else if (path.endsWith("traffic_events_observer")) {
                    trafficEvents = seq;
                    eventsSent = null;
                    trafficEvents(null, new ArrayList<>());
                }
                break;
            case "GetSignpostData":
                signpost(seq, args.getString(0));
                break;
            case "StartNavigationLogger":
                // app id, user agent, log directory, server, retry factor, batch size
                logger = seq;
                logDirectory = args.getArray(0).getString(2);
                break;
            case "UpdateToLocation":
            case "UpdateToLastKnownLocation":
                MessageArray fix = args.getArray(0);
                position = new double[] {number(arg(fix, 0)), number(arg(fix, 1))};
                speed = (float) number(arg(fix, 5));
                follow();
                if (guided != null && demoRoute == null) {
                    driveLog.append(String.format(Locale.US, "%d,%.6f,%.6f,%.1f%n", System.currentTimeMillis(), position[0], position[1], speed));
                    guide(position, routes.get(guided));
                } else if (guided == null) {
                    // driving freely: the street under the position, its speed limit and the speed
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("current_street_name", streetName(position));
                    info.put("speed", speed);
                    info.put("legal_speed_limit", speedLimit(position));
                    event(routeObserver, info);
                }
                break;
            case "NavigateItinerary":
                guided = args.getString(0);
                break;
            case "StopItineraryNavigation":
                writeDriveLog();
                guided = null;
                stopDemo();
                break;
            case "DemonstrateItinerary":
                MessageMap demo = (MessageMap) arg(args, 0);
                Float multiplier = demo.getFloatOr("speed_multiplier", 1f);
                startDemo(demo.getString("itinerary"), multiplier);
                break;
            case "PauseItineraryDemonstration":
                demoPaused = true;
                break;
            case "ResumeItineraryDemonstration":
                demoPaused = false;
                break;
            case "ItineraryDemonstrationSeek":
                // the seek position is the distance driven, in metres
                if (demoRoute != null) {
                    demoProgress = Math.max(0, Math.min(1, number(arg(args, 0))
                            / Math.max(1, length(demoRoute))));
                }
                break;
            case "StopItineraryDemonstration":
                stopDemo();
                break;
            case "SetGPSTimeout":
                break;
            default:
                break;
        }
        // observer and logger streams stay open
        if (!command.equals("Start") && !command.equals("StartNavigationLogger")) {
            reply(seq, "kErrNone", null);
        }
    }

    private static Object arg(MessageArray array, int index) {
        return index < array.size() ? array.toList().get(index) : null;
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private void startDemo(String itinerary, float multiplier) {
        stopDemo();
        demoRoute = routes.get(itinerary);
        if (demoRoute == null) {
            return;
        }
        guided = itinerary;
        demoProgress = 0;
        demoSpeed = multiplier;
        demoPaused = false;
        final double length = length(demoRoute);
        demoTimer = thread.scheduleAtFixedRate(() -> {
            if (demoRoute == null || demoPaused) {
                return;
            }
            demoProgress = Math.min(1, demoProgress + speed(demoRoute) * demoSpeed / Math.max(1, length));
            double[] at = {demoRoute[0][0] + (demoRoute[1][0] - demoRoute[0][0]) * demoProgress,
                demoRoute[0][1] + (demoRoute[1][1] - demoRoute[0][1]) * demoProgress};
            position = at;
            follow();
            guide(at, demoRoute);
            if (demoProgress >= 1) {
                stopDemo();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void stopDemo() {
        if (demoTimer != null) {
            demoTimer.cancel(false);
            demoTimer = null;
        }
        demoRoute = null;
    }

    /**
     * Ends the drive's log: its fixes (time, longitude, latitude, speed) go to a file in the logger's
     * directory, and the logger's stream hears that a file is ready.
     */
    private void writeDriveLog() {
        if (logDirectory == null || driveLog.length() == 0) {
            return;
        }
        String name = "drive-" + System.currentTimeMillis() + ".log";
        try {
            new File(logDirectory).mkdirs();
            Files.write(new File(logDirectory, name).toPath(), driveLog.toString().getBytes(StandardCharsets.UTF_8));
            driveLog.setLength(0);
            Map<String, Object> ready = new LinkedHashMap<>();
            ready.put("file", new MessageString(name));
            event(logger, ready);
        } catch (IOException e) {
            // the fixes stay for the next drive's file
        }
    }

    /** A junction's signpost: its text, and its road number on a shield. */
    private void signpost(int seq, String id) {
        Place junction = places.get(id);
        if (junction == null || junction.type != 'J') {
            reply(seq, "kErrNotFound", null);
            return;
        }
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("row", 0);
        text.put("NamedPlace", junction.name);
        Map<String, Object> road = new LinkedHashMap<>();
        road.put("row", 1);
        road.put("RouteNumberShieldId", 1);
        road.put("RouteNumber", junction.code);
        road.put("RouteShieldNumber", junction.code);
        Map<String, Object> data = new LinkedHashMap<>();
        // the sign's colours are the app's defaults
        data.put("color_info", new LinkedHashMap<String, Object>());
        data.put("data", Arrays.asList(text, road));
        reply(seq, "kErrNone", data);
    }

    /** A road number's shield as a plain placeholder image, one solid shape, the given size high: its file, width and height. */
    private void shield(int seq, String number, String directory, int size) {
        int height = Math.max(1, size);
        int width = height * 2;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2E7D32));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        File file = new File(directory, "shield-" + number.replaceAll("[^A-Za-z0-9-]", "") + ".png");
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            reply(seq, "kErrNotFound", null);
            return;
        }
        reply(seq, "kErrNone", Arrays.asList(file.getAbsolutePath(), width, height));
    }

    /** One guidance update on the route observer: what is left to the destination from the point. */
    private void guide(double[] at, double[][] route) {
        if (route == null || routeObserver == 0) {
            return;
        }
        double length = length(route);
        double left = detours.getOrDefault(route, 1.0) * Places.distance(at[0], at[1], route[1][0], route[1][1]);
        if (left <= ARRIVAL_DISTANCE) {
            // arrived: the destination, with nothing left
            left = 0;
        }
        // a junction in sight ahead (nearer the destination): its maneuver is the next instruction, under its signpost
        Place junction = places.nearest('J', at[0], at[1], SIGNPOST_RANGE);
        boolean junctionAhead = junction != null && Places.distance(junction.lon, junction.lat, route[1][0], route[1][1])
                < Places.distance(at[0], at[1], route[1][0], route[1][1]);
        double toInstruction = junctionAhead ? Places.distance(at[0], at[1], junction.lon, junction.lat) : left;
        String instruction = junctionAhead ? junction.extra(0) : "Destination";
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("route_instruction_id", instruction);
        info.put("route_instruction", instruction);
        info.put("distance_to_itinerary_end", (float) left);
        // the traffic events ahead delay the arrival
        List<Place> events = eventsAhead(at, route);
        double delay = delay(events);
        info.put("time_to_itinerary_end", (float) (left / speed(route) + delay));
        info.put("delay_to_itinerary_end", (float) delay);
        info.put("distance_to_instruction", (float) toInstruction);
        info.put("time_to_instruction", (float) (toInstruction / speed(route)));
        info.put("progress_to_instruction", (float) (length > 0 ? 100 * (1 - left / length) : 100));
        info.put("speed", demoRoute != null ? (float) (speed(demoRoute) * demoSpeed) : speed);
        info.put("legal_speed_limit", speedLimit(at));
        info.put("current_street_name", streetName(at));
        info.put("signposts_active", junctionAhead ? Arrays.asList(junction.id) : new ArrayList<>());
        if (demoRoute == null && offRoute(at, route) > OFF_ROUTE) {
            info.put("rerouting_recommended", true);
        }
        event(routeObserver, info);
        trafficEvents(at, events);
        alert(at, route[1], left);
    }

    /** Metres between the point and the straight route, on a flat projection around the point. */
    private static double offRoute(double[] at, double[][] route) {
        double kx = 111320 * Math.cos(Math.toRadians(at[1]));
        double ky = 111320;
        double ax = (route[0][0] - at[0]) * kx;
        double ay = (route[0][1] - at[1]) * ky;
        double dx = (route[1][0] - route[0][0]) * kx;
        double dy = (route[1][1] - route[0][1]) * ky;
        double length2 = dx * dx + dy * dy;
        double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / length2));
        return Math.hypot(ax + t * dx, ay + t * dy);
    }

    /** A speed camera within range that still lies between the point and the destination. */
    private void alert(double[] at, double[] end, double left) {
        Place camera = places.nearest('K', at[0], at[1], CAMERA_RANGE);
        Map<String, Object> alert = new LinkedHashMap<>();
        if (camera == null || Places.distance(camera.lon, camera.lat, end[0], end[1]) >= left) {
            // a camera left behind ends its warning
            if (cameraAhead) {
                cameraAhead = false;
                alert.put("speed_camera_type", "kSpeedCameraNone");
                event(alertObserver, alert);
            }
            return;
        }
        cameraAhead = true;
        alert.put("speed_camera_type", camera.extra[0]);
        alert.put("speed_camera_range", (float) CAMERA_RANGE);
        alert.put("speed_camera_distance", (float) Places.distance(at[0], at[1], camera.lon, camera.lat));
        alert.put("speed_camera_restriction", Float.parseFloat(camera.code) / 3.6f);
        event(alertObserver, alert);
    }

    /*------------------------------------------------------------------------*\
     * TRAFFIC
    \*------------------------------------------------------------------------*/

    private void traffic(int seq, String path, String command, MessageArray args) {
        switch (command) {
            case "Start":
                if (path.endsWith("traffic_connection_observer")) {
                    trafficConnections = seq;
                    connectionState();
                } else {
                    reply(seq, "kErrNone", null);
                }
                break;
            case "Stop":
                if (trafficConnections != 0) {
                    reply(trafficConnections, "kErrNone", null);
                    trafficConnections = 0;
                }
                reply(seq, "kErrNone", null);
                break;
            case "Enable":
            case "Disable":
                trafficEnabled = command.equals("Enable");
                reply(seq, "kErrNone", null);
                connectionState();
                if (!trafficEnabled) {
                    trafficEvents(null, new ArrayList<>());
                }
                break;
            default:
                reply(seq, "kErrNone", null);
                break;
        }
    }

    /** The traffic events come from the place file, so an enabled traffic manager is connected to it. */
    private void connectionState() {
        if (trafficConnections == 0) {
            return;
        }
        if (!trafficEnabled) {
            event(trafficConnections, new MessageString("kTrafficManagerDisable"));
        } else {
            Map<String, Object> states = new LinkedHashMap<>();
            for (String state : new String[] {"Connected", "NotConnected", "NoTmcFile", "Invalid", "NotConnectedServerError"}) {
                states.put(state, state.equals("Connected") ? Arrays.asList("places.txt") : new ArrayList<>());
            }
            event(trafficConnections, Arrays.asList(new MessageString("kTrafficManagerEnableAndAllConnectionsAreConnected"), states));
        }
    }

    /** The seconds the traffic events add, each its own delay. */
    private static double delay(List<Place> events) {
        double delay = 0;
        for (Place event : events) {
            delay += Double.parseDouble(event.extra(0));
        }
        return delay;
    }

    /** With traffic on, the traffic events of the place file within 100 m of the route and ahead of the point, nearest first. */
    private List<Place> eventsAhead(double[] at, double[][] route) {
        List<Place> ahead = new ArrayList<>();
        double toEnd = Places.distance(at[0], at[1], route[1][0], route[1][1]);
        for (Place place : trafficEnabled ? places.all() : Collections.<Place>emptyList()) {
            if (place.type == 'E' && distanceToLine(place, route[0], route[1]) <= 100
                    && Places.distance(place.lon, place.lat, route[1][0], route[1][1]) < toEnd) {
                ahead.add(place);
            }
        }
        places.sortByDistance(ahead, at);
        return ahead;
    }

    /**
     * The events ahead on the events stream: a new set as a reload and the events (each one's
     * distance from the end of the one before, its length and severity), else where the first one is.
     */
    private void trafficEvents(double[] at, List<Place> events) {
        if (trafficEvents == 0) {
            return;
        }
        if (!events.equals(eventsSent)) {
            eventsSent = events;
            Map<String, Object> reload = new LinkedHashMap<>();
            reload.put("operation", new MessageString("reload"));
            reload.put("event_count", events.size());
            event(trafficEvents, reload);
            double[] from = at;
            double extent = 0;
            for (Place place : events) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("severity", place.code);
                entry.put("distance_to", (float) Math.max(0, Places.distance(from[0], from[1], place.lon, place.lat) - extent));
                extent = Double.parseDouble(place.extra(1));
                entry.put("extent", (float) extent);
                event(trafficEvents, entry);
                from = new double[] {place.lon, place.lat};
            }
        } else if (!events.isEmpty()) {
            Map<String, Object> next = new LinkedHashMap<>();
            next.put("distance_to_next_event", (float) Places.distance(at[0], at[1], events.get(0).lon, events.get(0).lat));
            next.put("next_event_extent", (float) Double.parseDouble(events.get(0).extra(1)));
            event(trafficEvents, next);
        }
    }
}
