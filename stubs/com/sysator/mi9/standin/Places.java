package com.sysator.mi9.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the map data the native engine searches: the places of places.txt (countries,
 * states, settlements, roads, house numbers, postal codes, POI categories and POIs), with the
 * lookups the stand-in engine answers from (and the partner places stand-in searches).
 */
public final class Places {

    public static final class Place {
        final char type;
        final String id;
        public final String name;
        final String parentId;
        public final double lon;
        public final double lat;
        final String code;
        final String[] extra;
        Place parent;
        final List<Place> children = new ArrayList<>();

        Place(String[] f) {
            type = f[0].charAt(0);
            id = f[1];
            name = f[2];
            parentId = "-".equals(f[3]) ? null : f[3];
            String[] point = f[4].split(",");
            lon = Double.parseDouble(point[0]);
            lat = Double.parseDouble(point[1]);
            code = f[5];
            extra = f.length > 6 ? f[6].split(";", -1) : new String[0];
        }

        /** The nearest ancestor of the given type, or this place if it is of that type. */
        Place ancestor(char t) {
            for (Place p = this; p != null; p = p.parent) {
                if (p.type == t) {
                    return p;
                }
            }
            return null;
        }

        boolean within(Place scope) {
            for (Place p = this; p != null; p = p.parent) {
                if (p == scope) {
                    return true;
                }
            }
            return false;
        }

        String extra(int i) {
            return i < extra.length ? extra[i] : "";
        }
    }

    private final Map<String, Place> byId = new LinkedHashMap<>();

    Places(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Place place = new Place(line.split("\\|", -1));
            byId.put(place.id, place);
        }
        for (Place place : byId.values()) {
            if (place.parentId != null) {
                place.parent = byId.get(place.parentId);
                place.parent.children.add(place);
            }
        }
    }

    public static Places load() {
        try (InputStream in = Places.class.getResourceAsStream("places.txt")) {
            return new Places(in);
        } catch (IOException e) {
            throw new IllegalStateException("places.txt can't be read", e);
        }
    }

    Place get(String id) {
        return byId.get(id);
    }

    List<Place> all() {
        return new ArrayList<>(byId.values());
    }

    /**
     * Places of the given types whose name matches the text, inside every scope among the ids
     * (a POI category id narrows POIs to that category), nearest to the reference point first.
     */
    public List<Place> search(String types, String text, List<String> ids, double[] from, double maxDistance, int limit) {
        List<Place> scopes = new ArrayList<>();
        List<Place> categories = new ArrayList<>();
        for (String id : ids) {
            Place scope = byId.get(id);
            if (scope != null) {
                (scope.type == 'T' ? categories : scopes).add(scope);
            }
        }
        List<Place> found = new ArrayList<>();
        for (Place place : byId.values()) {
            if (types.indexOf(place.type) < 0 || !matches(place, text)) {
                continue;
            }
            boolean inside = true;
            for (Place scope : scopes) {
                inside &= place != scope && place.within(scope);
            }
            if (!categories.isEmpty()) {
                boolean inCategory = false;
                for (Place category : categories) {
                    Place own = byId.get(place.code);
                    inCategory |= own != null && own.within(category);
                }
                inside &= inCategory;
            }
            if (inside && (maxDistance <= 0 || from == null || distance(from, place) <= maxDistance)) {
                found.add(place);
            }
        }
        sortByDistance(found, from);
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    /** The place of the given type nearest to the point, if one lies within the range in metres. */
    Place nearest(char type, double lon, double lat, double range) {
        Place best = null;
        double bestDistance = range;
        for (Place place : byId.values()) {
            if (place.type == type) {
                double d = distance(lon, lat, place.lon, place.lat);
                if (d <= bestDistance) {
                    best = place;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    void sortByDistance(List<Place> places, final double[] from) {
        if (from != null) {
            Collections.sort(places, (a, b) -> Double.compare(distance(from, a), distance(from, b)));
        }
    }

    private static boolean matches(Place place, String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String name = fold(place.name);
        for (String word : fold(text).split("[\\s,]+")) {
            if (!word.isEmpty() && !name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Lower case without accents, so "alcala" finds "Alcalá". */
    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static double distance(double[] from, Place place) {
        return distance(from[0], from[1], place.lon, place.lat);
    }

    /** Great-circle distance in metres. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
