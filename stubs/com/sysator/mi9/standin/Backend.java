package com.sysator.mi9.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLServerSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account and store backend, which can't be had here: a small HTTP server on
 * this machine (the shipped settings point the backend's host at 127.0.0.1:8080). It keeps its own
 * user store: sign-up adds an account, sign-in checks the password, a sign-in without credentials
 * opens a guest session, and a request without the _session_id cookie gets one, good for a day; an
 * API request with a session it did not issue, or that has expired, is refused (401). A sync keeps
 * the user's objects and answers those the app has not had yet. The
 * store's categories and product offers come from catalogue.json (by category, country, parent
 * offer, id or a search of names and descriptions), as do the product files it serves and their
 * current CRCs and sizes. It sells nothing: a purchase order fails,
 * except a free trial not taken yet, which is granted once; no licence is handed out, since a
 * licence must carry the maker's signature.
 *
 * It also stands in for the web services the connectors use, over the places of places.txt: a
 * GeoNames-style Wikipedia lookup (an article per settlement and POI, near a point or by title);
 * Foursquare (its sign-in page, as Facebook's; venues are the POIs near the point whose names match
 * the query; the check-ins made are kept, with the photos added to them, and listed as recent; a
 * token it did not grant gets 401); Eniro's yellow pages and geographic search
 * (POIs, and settlements and roads, near a point); Apontador's place search (POIs); and the
 * Facebook sign-in dialog and Graph API (on https, for the hosts file sends graph.facebook.com here:
 * the profile of the name a sign-in gave, place search, and posts); Twitter's and LinkedIn's
 * OAuth 1 sign-in, profile, Twitter's place search and the posts made (on their API hosts, which the
 * hosts file sends here too); and the country finder (the
 * country of the place file nearest a point). It keeps the navigation logs the app uploads. It serves the web search
 * portal's pages (categories, and each category's POIs with the app's action links; its back
 * returns a visitor to the page seen before) and its
 * visitor ids, the ad server's configuration and ads (ads.json), and the legal and help pages.
 */
public final class Backend {
    public static final int PORT = 8080;

    private static ServerSocket server;
    private static final List<String> TRACKED = new ArrayList<>();
    /** Navigation logs uploaded, by file name. */
    private static final Map<String, String> LOGS = new ConcurrentHashMap<>();

    // e-mail -> password, and e-mail -> user id
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> ids = new HashMap<>();
    private final List<JSONObject> checkins = new ArrayList<>();
    private final java.util.Set<Long> trialsTaken = new java.util.HashSet<>();
    // cross-selling installs given an id, and those that have not had the campaign yet
    private int installCount;
    private final java.util.Set<String> unmessaged = new java.util.HashSet<>();
    private final Map<String, JSONObject> data = new HashMap<>();
    // the sessions issued, with their expiry (ms), the user of each ("" for a guest), and each user's synced objects by id
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Map<Long, JSONObject>> stores = new HashMap<>();
    // the web portal's pages each visitor (by session) has seen, oldest first
    private final Map<String, List<String>> portalPages = new HashMap<>();
    // Facebook: the names that signed in (a user's id is its place here, from 1), each token granted with its name, and the posts made
    private final List<String> facebookNames = new ArrayList<>();
    private final Map<String, String> facebookTokens = new HashMap<>();
    private final List<JSONObject> facebookPosts = new ArrayList<>();
    // Foursquare: the same, for its sign-in and API
    private final List<String> foursquareNames = new ArrayList<>();
    private final Map<String, String> foursquareTokens = new HashMap<>();
    // Twitter and LinkedIn (OAuth 1): each request token with the app's callback, a signed-in one with its verifier and name,
    // each access token with its name, the names that signed in (a user's id is its place here, from 1), and the posts made
    private final Map<String, String> oauthCallbacks = new HashMap<>();
    private final Map<String, String[]> oauthSignIns = new HashMap<>();
    private final Map<String, String> oauthUsers = new HashMap<>();
    private final List<String> oauthNames = new ArrayList<>();
    private final List<JSONObject> oauthPosts = new ArrayList<>();
    private Places places;

    private Backend() {
    }

    /**
     * Starts the server once per process, on its port and on the web port, where the hosts file
     * sends the tracking hosts the code names (the hit-tag and cross-selling servers).
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            final Backend backend = new Backend();
            server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
            backend.accept(server);
            backend.accept(new ServerSocket(80, 50, InetAddress.getLoopbackAddress()));
            // https, with the key store the JVM is given (javax.net.ssl.keyStore), for the API hosts the code names
            backend.accept(SSLServerSocketFactory.getDefault().createServerSocket(443, 50, InetAddress.getLoopbackAddress()));
        }
    }

    private void accept(ServerSocket socket) {
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    final Socket connection = socket.accept();
                    new Thread(() -> serve(connection)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The navigation logs uploaded so far, by file name. */
    public static Map<String, String> logs() {
        return new HashMap<>(LOGS);
    }

    /** The requests (path and query) the hit-tag and cross-selling servers received, oldest first. */
    public static List<String> tracked() {
        synchronized (TRACKED) {
            return new ArrayList<>(TRACKED);
        }
    }

    /** One HTTP/1.1 exchange per connection: request line, headers, a body of Content-Length. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            String cookie = "";
            String host = "";
            String type = "";
            String authorization = "";
            long from = 0;
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                } else if (name.equalsIgnoreCase("Cookie")) {
                    cookie = value;
                } else if (name.equalsIgnoreCase("Host")) {
                    host = value.replaceAll(":\\d+$", "");
                } else if (name.equalsIgnoreCase("Authorization")) {
                    authorization = value;
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    type = value;
                } else if (name.equalsIgnoreCase("Range")) {
                    from = Long.parseLong(value.replaceAll("bytes=(\\d+)-.*", "$1"));
                }
            }
            byte[] body = new byte[length];
            for (int n = 0; n < length;) {
                n += Math.max(0, in.read(body, n, length - n));
            }
            StringBuilder head = new StringBuilder();
            URI uri = URI.create(requestLine[1]);
            String text = new String(body, StandardCharsets.UTF_8);
            Map<String, String> params = form(uri.getRawQuery());
            params.putAll(type.startsWith("multipart/form-data") ? parts(text, type.replaceAll(".*boundary=([^;]+).*", "$1"))
                    : form(text.trim().startsWith("{") ? null : text));
            // OAuth 1's parameters, sent in the Authorization header as name="value" pairs
            params.putAll(form(!authorization.startsWith("OAuth") ? null : authorization.replaceAll("^OAuth\\s*", "").replaceAll("\"?,\\s*", "&").replaceAll("=\"", "=").replaceAll("\"$", "")));
            if (uri.getPath().equals("/hit.xitif") || uri.getPath().equals("/tap/tap.php")) {
                synchronized (TRACKED) {
                    TRACKED.add(requestLine[1]);
                }
            }
            String session = cookie.matches(".*_session_id=[^;]+.*") ? cookie.replaceAll(".*_session_id=([^;]+).*", "$1") : issue();
            if (uri.getPath().startsWith("/search")) {
                visited(session, "http://127.0.0.1:" + PORT + requestLine[1]);
            }
            Object answer = host.equals("graph.facebook.com") ? graph(requestLine[0], uri.getPath(), params, head)
                    : host.equals("api.twitter.com") || host.equals("api.linkedin.com") ? oauth1(uri.getPath(), text, params, head)
                    : uri.getPath().equals("/facebook/dialog/oauth") || uri.getPath().equals("/foursquare/oauth2/authenticate") ? signInDialog(uri.getPath(), params, head)
                    : uri.getPath().equals("/hit.xitif") ? page("/hit", head)
                    : uri.getPath().equals("/back") ? back(session, head)
                    : uri.getPath().equals("/tap/tap.php") ? ping(params, head)
                    : uri.getPath().equals("/logs/index.php") ? uploadedLog(params.get("filename"), text, head)
                    : uri.getPath().startsWith("/legal/") || uri.getPath().equals("/help") ? page(uri.getPath(), head)
                    : uri.getPath().startsWith("/search") ? portal(uri.getPath(), params, head)
                    : uri.getPath().endsWith("/getID") ? visitor(params.get("idClient") + cookie, head)
                    : uri.getPath().contains("/files/") ? productFile(uri.getPath(), from, head)
                    : uri.getPath().contains("/api/") && !issued(session) ? refuse(head)
                    : handle(requestLine[0], uri.getPath(), params, text, session, head);
            if (!cookie.matches(".*_session_id=[^;]+.*")) {
                // in the cookie date format every client takes
                String expires = DateTimeFormatter.ofPattern("EEE, dd-MMM-yy HH:mm:ss 'GMT'", java.util.Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(1));
                head.append("Set-Cookie: _session_id=").append(session).append("; Expires=").append(expires).append("; Path=/\r\n");
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write((head + "Content-Type: " + (answer instanceof String ? "text/html; charset=UTF-8" : "application/json")
                    + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the connection is dropped
        }
    }

    /** Answers one request; the status line goes first into head. */
    private JSONObject handle(String method, String path, Map<String, String> params, String text, String session, StringBuilder head) {
        String status = "200 OK";
        JSONObject answer;
        try {
            JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            if (path.endsWith("user/sign_in/") || path.endsWith("user/sign_up/")) {
                answer = authenticate(body.optJSONObject("credentials"), path.endsWith("user/sign_up/"), session);
            } else if (path.endsWith("user/accounts/password.json")) {
                JSONObject account = body.optJSONObject("account");
                answer = account != null && passwords.containsKey(account.optString("email"))
                        ? new JSONObject().put("status", "ok") : error("unknown e-mail");
            } else if (path.endsWith("api/v2/purchases/") && method.equals("POST") && body.has("purchase_order")) {
                answer = order(body.getJSONObject("purchase_order").optLong("sale_option", -1));
            } else if (path.endsWith("api/v2/purchases/") && method.equals("PUT") && body.has("purchase_order")) {
                // a restore: there is nothing bought here to restore, and store receipts can't be checked
                boolean none = body.getJSONObject("purchase_order").optJSONArray("receipts") == null
                        || body.getJSONObject("purchase_order").getJSONArray("receipts").length() == 0;
                answer = new JSONObject().put("purchase_order", new JSONObject().put("result", none ? "OK" : "FAILED"));
            } else if (path.endsWith("api/v2/sync") && method.equals("POST")) {
                answer = sync(users.getOrDefault(session, ""), body);
            } else if (path.endsWith("/info") && method.equals("POST")) {
                answer = fileInfo(body);
            } else if (path.endsWith("api/product_offers/trials")) {
                answer = trials(Long.parseLong(params.getOrDefault("country_code", "0")));
            } else if (path.matches(".*/api/categories/(\\d+/)?categories/|.*/api/categories/")) {
                answer = new JSONObject().put("categories", categories(path.replaceAll(".*/api/categories/(\\d+)?.*", "$1")));
            } else if (path.matches(".*/api/categories/\\d+/product_offers/")) {
                answer = new JSONObject().put("product_offers", offers("categories", Long.parseLong(path.replaceAll(".*/api/categories/(\\d+)/.*", "$1"))));
            } else if (path.endsWith("api/product_offers/search")) {
                answer = new JSONObject().put("product_offers", search(params.getOrDefault("query", "")));
            } else if (path.matches(".*/api/product_offers/\\d+/recommended_add_on_offers")) {
                answer = new JSONObject().put("add_on_offers", offers("parents", Long.parseLong(path.replaceAll(".*/api/product_offers/(\\d+)/.*", "$1"))));
            } else if (path.matches(".*/api/product_offers/\\d+/") && offer(Long.parseLong(path.replaceAll(".*/api/product_offers/(\\d+)/", "$1"))) != null) {
                answer = new JSONObject().put("product_offer", offer(Long.parseLong(path.replaceAll(".*/api/product_offers/(\\d+)/", "$1"))));
            } else if (path.endsWith("api/product_offers/")) {
                answer = new JSONObject().put("product_offers", offers("country_codes", Long.parseLong(params.getOrDefault("country_code", "0"))));
            } else if (path.endsWith("sessions") || path.endsWith("api/v2/purchases/")) {
                answer = new JSONObject();
            } else if (path.endsWith("/countryfinder/find_localized_by_latitude_and_longitude")) {
                Places.Place country = places().nearest('C', Double.parseDouble(params.getOrDefault("longitude", "0")),
                        Double.parseDouble(params.getOrDefault("latitude", "0")), Double.MAX_VALUE);
                answer = new JSONObject().put("country", new JSONObject().put("name", country.name).put("numeric_code", Long.parseLong(country.id.substring(1))));
            } else if (path.equals("/ads/config")) {
                answer = data("ads.json").getJSONObject("config");
            } else if (path.equals("/ads/ad")) {
                answer = ad(params.getOrDefault("context", ""));
            } else if (path.endsWith("findNearbyWikipediaJSON") || path.endsWith("wikipediaSearchJSON")) {
                answer = new JSONObject().put("geonames", articles(params));
            } else if (path.endsWith("/apontador/v2/oauth/token")) {
                answer = new JSONObject().put("access_token", UUID.randomUUID().toString());
            } else if (path.endsWith("/apontador/v2/wrappers")) {
                answer = apontador(body.getJSONArray("resources"));
            } else if (path.endsWith("/eniro/mobile-backend-navigation")) {
                answer = eniro(params);
            } else if (path.startsWith("/foursquare/")) {
                JSONObject response = foursquare(path.substring("/foursquare/".length()), params);
                status = response != null ? status : "401 Unauthorized";
                answer = response != null ? new JSONObject().put("response", response) : error("not signed in");
            } else {
                status = "404 Not Found";
                answer = error("not found");
            }
        } catch (JSONException e) {
            status = "400 Bad Request";
            answer = new JSONObject();
        }
        head.insert(0, "HTTP/1.1 " + status + "\r\n");
        return answer;
    }

    /*------------------------------------------------------------------------*\
     * STORE (catalogue.json)
    \*------------------------------------------------------------------------*/

    private JSONObject catalogue() throws JSONException {
        return data("catalogue.json");
    }

    /** A data file beside this class, read once. */
    private synchronized JSONObject data(String name) throws JSONException {
        if (!data.containsKey(name)) {
            try (InputStream in = Backend.class.getResourceAsStream(name)) {
                data.put(name, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(name + " can't be read", e);
            }
        }
        return data.get(name);
    }

    /** The ad of ads.json for the context (map, navigation, interstitial), or none. */
    private JSONObject ad(String context) throws JSONException {
        JSONArray ads = data("ads.json").getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getString("context").equalsIgnoreCase(context)) {
                return ads.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The categories the parent lists in its items, or, without a parent, those no category lists. */
    private JSONArray categories(String parent) throws JSONException {
        JSONArray all = catalogue().getJSONArray("categories");
        List<Long> listed = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject items = all.getJSONObject(i).optJSONObject("items");
            if (items != null && (parent.isEmpty() || all.getJSONObject(i).getLong("id") == Long.parseLong(parent))) {
                for (int j = 0; j < items.getJSONArray("ids").length(); j++) {
                    listed.add(items.getJSONArray("ids").getLong(j));
                }
            }
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (listed.contains(all.getJSONObject(i).getLong("id")) != parent.isEmpty()) {
                found.put(all.getJSONObject(i));
            }
        }
        return found;
    }

    /** The offers whose list field (categories, parents, country_codes) holds the value. */
    private JSONArray offers(String field, long value) throws JSONException {
        JSONArray all = catalogue().getJSONArray("product_offers");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONArray values = all.getJSONObject(i).optJSONArray(field);
            for (int j = 0; values != null && j < values.length(); j++) {
                if (values.getLong(j) == value) {
                    found.put(all.getJSONObject(i));
                    break;
                }
            }
        }
        return found;
    }

    private JSONObject offer(long id) throws JSONException {
        JSONArray all = catalogue().getJSONArray("product_offers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Offers whose name or description holds the query, in any case. */
    private JSONArray search(String query) throws JSONException {
        JSONArray all = catalogue().getJSONArray("product_offers");
        JSONArray found = new JSONArray();
        String text = query.toLowerCase(java.util.Locale.ROOT);
        for (int i = 0; i < all.length(); i++) {
            JSONObject offer = all.getJSONObject(i);
            if ((offer.getString("name") + " " + offer.optString("description")).toLowerCase(java.util.Locale.ROOT).contains(text)) {
                found.put(offer);
            }
        }
        return found;
    }

    /** The offers of the country with a free trial not taken yet. */
    private synchronized JSONObject trials(long country) throws JSONException {
        JSONArray offers = new JSONArray();
        JSONArray inCountry = offers("country_codes", country);
        for (int i = 0; i < inCountry.length(); i++) {
            if (trial(inCountry.getJSONObject(i)) != null && !trialsTaken.contains(inCountry.getJSONObject(i).getLong("id"))) {
                offers.put(new JSONObject().put("product_offer", inCountry.getJSONObject(i)));
            }
        }
        return new JSONObject().put("remaining_trials", offers.length()).put("product_offers", offers);
    }

    /** The offer's free trial sale option, or null. */
    private static JSONObject trial(JSONObject offer) throws JSONException {
        JSONArray options = offer.optJSONArray("sale_options");
        for (int i = 0; options != null && i < options.length(); i++) {
            if (options.getJSONObject(i).getString("type").equals("TRIAL") && options.getJSONObject(i).getString("install_type").equals("FREE")) {
                return options.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A purchase order: a free trial not taken yet is granted, once; nothing is paid for here, so
     * any other order fails. The licence that would come with a grant, naming the offer licensed,
     * must be signed by the maker's key, which this stand-in doesn't have: the grant comes alone,
     * so the app keeps the offer it asked for.
     */
    private synchronized JSONObject order(long saleOption) throws JSONException {
        JSONArray all = catalogue().getJSONArray("product_offers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject trial = trial(all.getJSONObject(i));
            long id = all.getJSONObject(i).getLong("id");
            if (trial != null && trial.getLong("id") == saleOption && trialsTaken.add(id)) {
                return new JSONObject().put("purchase_order", new JSONObject().put("result", "OK"));
            }
        }
        return new JSONObject().put("purchase_order", new JSONObject().put("result", "FAILED"));
    }

    /**
     * A product file of the catalogue, by its address, from the offset asked for; 404 for a file
     * the catalogue doesn't list.
     */
    private String productFile(String path, long from, StringBuilder head) {
        try {
            JSONArray files = catalogue().getJSONArray("files");
            for (int i = 0; i < files.length(); i++) {
                if (path.endsWith("/" + files.getJSONObject(i).getString("url"))) {
                    String text = content(files.getJSONObject(i));
                    head.insert(0, from > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
                    return text.substring((int) Math.min(from, text.length()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        head.insert(0, "HTTP/1.1 404 Not Found\r\n");
        return "";
    }

    /** A product file's content: its properties, padded with a comment to its size. */
    private static String content(JSONObject file) throws JSONException {
        StringBuilder text = new StringBuilder();
        JSONObject properties = file.getJSONObject("properties");
        for (java.util.Iterator<String> keys = properties.keys(); keys.hasNext();) {
            String key = keys.next();
            text.append(key).append('=').append(properties.getString(key)).append('\n');
        }
        text.append('#');
        while (text.length() < file.getLong("size")) {
            text.append(' ');
        }
        return text.toString();
    }

    /** The current CRC (past the file's 14-byte header) and size of each catalogue file asked about by id. */
    private JSONObject fileInfo(JSONObject asked) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONArray files = catalogue().getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            if (asked.has(files.getJSONObject(i).getString("id"))) {
                byte[] bytes = content(files.getJSONObject(i)).getBytes(StandardCharsets.UTF_8);
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(bytes, 14, bytes.length - 14);
                answer.put(files.getJSONObject(i).getString("id"), new JSONObject().put("Crc", crc.getValue()).put("Size", bytes.length));
            }
        }
        return answer;
    }

    /*------------------------------------------------------------------------*\
     * WEB SEARCH PORTAL
    \*------------------------------------------------------------------------*/

    /**
     * The portal's pages: the start page lists the POI categories; an activity page (whatWho names
     * a category) lists its POIs within 20 km of lat/lng, each with the action links the app reads
     * (show on the map, route there, add as a favourite) and a tel: link. The page's title and
     * whether it is the top level go in the headers the app reads.
     */
    private synchronized String portal(String path, Map<String, String> params, StringBuilder head) {
        StringBuilder html = new StringBuilder("<html><body>");
        String title;
        if (path.endsWith("/activity")) {
            title = params.getOrDefault("whatWho", "");
            List<String> category = new ArrayList<>();
            for (Places.Place place : places().search("T", "", Collections.<String>emptyList(), null, 0, 1000)) {
                if (place.name.equalsIgnoreCase(title)) {
                    category.add(place.id);
                }
            }
            double[] from = params.containsKey("lat") ? new double[] {Double.parseDouble(params.get("lng")), Double.parseDouble(params.get("lat"))} : null;
            for (Places.Place place : category.isEmpty() ? Collections.<Places.Place>emptyList()
                    : places().search("P", "", category, from, 20000, 20)) {
                String fields = "&name=" + encode(place.name) + "&title=" + encode(place.name) + "&id=" + place.id
                        + "&lat=" + place.lat + "&lon=" + place.lon + "&address=" + encode(place.extra(0) + " " + place.extra(1))
                        + "&tel=" + encode(place.extra(3)) + "&city=" + encode(place.parent != null ? place.parent.name : "");
                String action = "http://127.0.0.1:" + PORT + "/action?command=";
                html.append("<div><h2>").append(place.name).append("</h2><p>").append(place.extra(0)).append(' ').append(place.extra(1))
                        .append("</p><a href=\"").append(action).append("EShowMap").append(fields).append("\">Map</a> <a href=\"")
                        .append(action).append("EShowStartRouting").append(fields).append("\">Route</a> <a href=\"")
                        .append(action).append("EAddFavourite").append(fields).append("\">Favourite</a>")
                        .append(place.extra(3).isEmpty() ? "" : " <a href=\"tel:" + place.extra(3).replace(" ", "") + "\">Call</a>")
                        .append("</div>");
            }
            head.append("mappy-toplevel: false\r\n");
        } else {
            title = "Search";
            for (Places.Place category : places().search("T", "", Collections.<String>emptyList(), null, 0, 1000)) {
                html.append("<div><a href=\"http://127.0.0.1:").append(PORT).append("/search/activity?whatWho=")
                        .append(encode(category.name)).append("\">").append(category.name).append("</a></div>");
            }
            head.append("mappy-toplevel: true\r\n");
        }
        head.insert(0, "HTTP/1.1 200 OK\r\n").append("mappy-title: ").append(title).append("\r\n");
        return html.append("</body></html>").toString();
    }

    private synchronized void visited(String session, String url) {
        portalPages.computeIfAbsent(session, k -> new ArrayList<>()).add(url);
    }

    /**
     * The portal's back: the visitor's page before this one, to which it is sent (and seen anew);
     * from the first page, the portal's default page, with the visitor's id, which leaves it.
     */
    private synchronized String back(String session, StringBuilder head) {
        List<String> pages = portalPages.getOrDefault(session, new ArrayList<>());
        if (pages.size() < 2) {
            pages.clear();
            head.insert(0, "HTTP/1.1 200 OK\r\n");
            return "<html><body><a href=\"http://127.0.0.1:" + PORT + "/search/default?id=" + session + "&amp;back=1\">Search</a></body></html>";
        }
        pages.remove(pages.size() - 1);
        head.insert(0, "HTTP/1.1 302 Found\r\n").append("Location: ").append(pages.remove(pages.size() - 1)).append("\r\n");
        return "";
    }

    /**
     * Facebook's sign-in dialog, or Foursquare's sign-in page: a form that asks for the user's name
     * and sends it back here, and a link that turns the sign-in down. A name sent back grants it:
     * the browser goes on to the app's redirect address with a new token, by which the provider's
     * API knows the user.
     */
    private synchronized String signInDialog(String path, Map<String, String> params, StringBuilder head) {
        boolean facebook = path.startsWith("/facebook/");
        List<String> names = facebook ? facebookNames : foursquareNames;
        String redirect = params.getOrDefault("redirect_uri", "");
        String login = params.getOrDefault("login", "");
        if (!login.isEmpty()) {
            String token = UUID.randomUUID().toString();
            if (!names.contains(login)) {
                names.add(login);
            }
            (facebook ? facebookTokens : foursquareTokens).put(token, login);
            head.insert(0, "HTTP/1.1 302 Found\r\n").append("Location: ").append(redirect)
                    .append("#access_token=").append(token).append("&expires_in=3600\r\n");
            return "";
        }
        head.insert(0, "HTTP/1.1 200 OK\r\n");
        return signInForm(path, "redirect_uri", redirect, redirect + "?error_reason=user_denied&error=access_denied");
    }

    /** A sign-in page: a form that sends the user's name (and the hidden field) back to action, and a link that turns the sign-in down. */
    private static String signInForm(String action, String field, String value, String cancel) {
        return "<html><body><form action=\"" + action + "\"><input name=\"login\"><input type=\"hidden\" name=\"" + field + "\" value=\""
                + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"><input type=\"submit\" value=\"Allow\"></form><a href=\""
                + cancel.replace("&", "&amp;").replace("\"", "&quot;") + "\">Cancel</a></body></html>";
    }

    /**
     * Facebook's Graph API, for a token the sign-in dialog granted: the user's profile, place search
     * over the POIs, and posts to the user's feed, photos and check-ins (kept). Any other token is refused, as the real API does.
     */
    private synchronized JSONObject graph(String method, String path, Map<String, String> params, StringBuilder head) {
        try {
            return graphAnswer(method, path, params, head);
        } catch (JSONException e) {
            head.insert(0, "HTTP/1.1 400 Bad Request\r\n");
            return error("bad request");
        }
    }

    private JSONObject graphAnswer(String method, String path, Map<String, String> params, StringBuilder head) throws JSONException {
        String name = facebookTokens.get(params.getOrDefault("oauth_token", params.getOrDefault("access_token", "")));
        if (name == null) {
            head.insert(0, "HTTP/1.1 400 Bad Request\r\n");
            return new JSONObject().put("error", new JSONObject().put("type", "OAuthException").put("message", "Invalid OAuth access token."));
        }
        String id = String.valueOf(facebookNames.indexOf(name) + 1);
        JSONObject answer = null;
        if (path.equals("/me")) {
            answer = new JSONObject().put("id", id).put("name", name)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://127.0.0.1:" + PORT + "/photo/" + id + ".png")));
        } else if (method.equals("POST") && path.matches("/me/(feed|photos|checkins)")) {
            JSONObject post = new JSONObject().put("id", id + "_" + (facebookPosts.size() + 1)).put("from", name).put("to", path.substring(4));
            for (String field : new String[] {"message", "link", "name", "place", "coordinates"}) {
                post.putOpt(field, params.get(field));
            }
            facebookPosts.add(post);
            answer = new JSONObject().put("id", post.getString("id"));
        } else if (path.equals("/search") && "place".equals(params.get("type"))) {
            // POIs with q in their name, within distance (20 km unless given) of center ("lat,lon")
            String[] center = params.getOrDefault("center", "").split(",");
            double[] from = center.length == 2 ? new double[] {Double.parseDouble(center[1]), Double.parseDouble(center[0])} : null;
            JSONArray data = new JSONArray();
            for (Places.Place place : places().search("P", params.getOrDefault("q", ""), Collections.<String>emptyList(), from,
                    Double.parseDouble(params.getOrDefault("distance", "20000")), 25)) {
                Places.Place category = places.get(place.code);
                data.put(new JSONObject().put("id", place.id).put("name", place.name).putOpt("category", category != null ? category.name : null)
                        .put("location", new JSONObject().put("street", place.extra(0)).put("latitude", place.lat).put("longitude", place.lon)
                                .put("city", place.parent != null ? place.parent.name : "")));
            }
            answer = new JSONObject().put("data", data);
        }
        head.insert(0, answer != null ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 404 Not Found\r\n");
        return answer != null ? answer : error("not found");
    }

    /**
     * Twitter's and LinkedIn's OAuth 1 sign-in, and the signed-in user's profile: a request token
     * for the app's key, kept with its callback; the page that signs a request token in with the
     * user's name (sending the browser on to the callback with a verifier) or turns it down; an
     * access token for a signed-in request token and its verifier; and, for an access token
     * granted, Twitter's verify_credentials and LinkedIn's people/~, Twitter's place search over the
     * POIs, and the tweets and LinkedIn shares posted (kept). Any other token is refused.
     */
    private synchronized Object oauth1(String path, String text, Map<String, String> params, StringBuilder head) {
        String token = params.getOrDefault("oauth_token", "");
        String[] signIn = oauthSignIns.get(token);
        String name = oauthUsers.get(token);
        String id = String.valueOf(oauthNames.indexOf(name) + 1);
        String picture = "http://127.0.0.1:" + PORT + "/photo/" + id + ".png";
        Object answer = null;
        try {
            if (path.matches("/oauth/request_token|/uas/oauth/requestToken") && !params.getOrDefault("oauth_consumer_key", "").isEmpty()) {
                String request = UUID.randomUUID().toString();
                oauthCallbacks.put(request, params.getOrDefault("oauth_callback", ""));
                answer = "oauth_token=" + request + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
            } else if (path.matches("/oauth/authorize|/uas/oauth/authenticate") && oauthCallbacks.containsKey(token)) {
                String callback = oauthCallbacks.get(token);
                String login = params.getOrDefault("login", "");
                if (!login.isEmpty()) {
                    String verifier = UUID.randomUUID().toString();
                    oauthSignIns.put(token, new String[] {verifier, login});
                    head.insert(0, "HTTP/1.1 302 Found\r\n").append("Location: ").append(callback)
                            .append("?oauth_token=").append(token).append("&oauth_verifier=").append(verifier).append("\r\n");
                    return "";
                }
                answer = signInForm(path, "oauth_token", token, callback + "?oauth_problem=user_refused");
            } else if (path.matches("/oauth/access_token|/uas/oauth/accessToken") && signIn != null && signIn[0].equals(params.get("oauth_verifier"))) {
                oauthCallbacks.remove(token);
                oauthSignIns.remove(token);
                String access = UUID.randomUUID().toString();
                oauthUsers.put(access, signIn[1]);
                if (!oauthNames.contains(signIn[1])) {
                    oauthNames.add(signIn[1]);
                }
                answer = "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID() + "&screen_name=" + encode(signIn[1]);
            } else if (name != null && path.equals("/1.1/account/verify_credentials.json")) {
                answer = new JSONObject().put("id", id).put("name", name).put("profile_image_url", picture);
            } else if (name != null && path.startsWith("/v1/people/~:")) {
                answer = new JSONObject().put("id", id).put("firstName", name).put("pictureUrl", picture);
            } else if (name != null && path.equals("/1.1/geo/search.json")) {
                // POIs with the query in their name, within accuracy (20 km unless given) of lat, long
                JSONArray found = new JSONArray();
                for (Places.Place place : places().search("P", params.getOrDefault("query", ""), Collections.<String>emptyList(),
                        new double[] {Double.parseDouble(params.get("long")), Double.parseDouble(params.get("lat"))},
                        Double.parseDouble(params.getOrDefault("accuracy", "20000m").replace("m", "")), Integer.parseInt(params.getOrDefault("max_results", "20")))) {
                    found.put(new JSONObject().put("id", place.id).put("name", place.name).put("full_name", place.name + (place.parent != null ? ", " + place.parent.name : ""))
                            .put("bounding_box", new JSONObject().put("type", "Polygon").put("coordinates", new JSONArray().put(new JSONArray().put(new JSONArray().put(place.lon).put(place.lat))))));
                }
                answer = new JSONObject().put("result", new JSONObject().put("places", found));
            } else if (name != null && path.matches("/1.1/statuses/update(_with_media)?.json|/v1/people/~/shares")) {
                JSONObject post = new JSONObject().put("id", oauthPosts.size() + 1).put("from", name).put("text", params.containsKey("status") ? params.get("status") : text);
                oauthPosts.add(post);
                answer = post;
            }
        } catch (JSONException e) {
            answer = null;
        }
        head.insert(0, answer != null ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 401 Unauthorized\r\n");
        return answer != null ? answer : "";
    }

    /** A navigation log the uploader posts, kept under its file name. */
    private static String uploadedLog(String name, String text, StringBuilder head) {
        LOGS.put(String.valueOf(name), text);
        head.insert(0, "HTTP/1.1 200 OK\r\n");
        return "OK";
    }

    /** A legal or help page, titled by its address. */
    private static String page(String path, StringBuilder head) {
        head.insert(0, "HTTP/1.1 200 OK\r\n");
        String title = path.substring(path.lastIndexOf('/') + 1).replace('-', ' ');
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    /**
     * The cross-selling server. A ping from an install without an id (its initial ping) is given
     * the install id, a device token and the token's expiry; the first session ping of a known
     * install gets the campaign of crossselling.json, its in-app message and its rule matrix.
     * Every ping is answered as received.
     */
    private synchronized JSONObject ping(Map<String, String> params, StringBuilder head) {
        head.insert(0, "HTTP/1.1 200 OK\r\n");
        try {
            JSONObject answer = new JSONObject().put("success", "true");
            String install = params.getOrDefault("i", "");
            if (install.isEmpty()) {
                int id = ++installCount;
                answer.put("i", id).put("dm", UUID.randomUUID().toString())
                        .put("dt", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
                unmessaged.add(String.valueOf(id));
            } else if ("ps".equals(params.get("p")) && unmessaged.remove(install)) {
                JSONObject campaign = data("crossselling.json");
                answer.put("iam", campaign.getJSONObject("iam")).put("mx", campaign.getJSONObject("mx"));
            }
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The portal's visitor id service: one id per client and session. */
    private static String visitor(String client, StringBuilder head) {
        head.insert(0, "HTTP/1.1 200 OK\r\n");
        return "<visitor visitorId=\"" + UUID.nameUUIDFromBytes(client.getBytes(StandardCharsets.UTF_8)) + "\"/>";
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Query or form fields. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    /** The text fields of a multipart form (a file part's name maps to its content). */
    private static Map<String, String> parts(String text, String boundary) {
        Map<String, String> fields = new HashMap<>();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int blank = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (blank > 0 && name.find() && name.start() < blank) {
                fields.put(name.group(1), part.substring(blank + 4, Math.max(blank + 4, part.length() - 2)));
            }
        }
        return fields;
    }

    /** Settlements and POIs as articles, near lat/lng (within 20 km) or with q in their title; none for a request with neither. */
    private synchronized JSONArray articles(Map<String, String> params) throws JSONException {
        double[] from = params.containsKey("lat") ? new double[] {Double.parseDouble(params.get("lng")), Double.parseDouble(params.get("lat"))} : null;
        String query = params.getOrDefault("q", "");
        List<Places.Place> found = from == null && query.trim().isEmpty() ? Collections.<Places.Place>emptyList()
                : near("LP", query, from, Integer.parseInt(params.getOrDefault("maxRows", "100")));
        JSONArray articles = new JSONArray();
        for (Places.Place place : found) {
            try {
                articles.put(new JSONObject().put("title", place.name).put("lat", place.lat).put("lng", place.lon)
                        .put("wikipediaUrl", "127.0.0.1:" + PORT + "/wiki/" + URLEncoder.encode(place.name, "UTF-8"))
                        .put("summary", place.name + (place.parent != null ? ", " + place.parent.name : "")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return articles;
    }

    /**
     * For a token its sign-in granted: the signed-in user, venues (POIs within 20 km of ll), check-ins
     * made and listed; null for any other token.
     */
    private synchronized JSONObject foursquare(String call, Map<String, String> params) throws JSONException {
        String name = foursquareTokens.get(params.getOrDefault("oauth_token", ""));
        if (name == null) {
            return null;
        } else if (call.equals("users/self")) {
            return new JSONObject().put("user", new JSONObject().put("id", String.valueOf(foursquareNames.indexOf(name) + 1)).put("firstName", name)
                    .put("photo", new JSONObject().put("prefix", "http://127.0.0.1:" + PORT + "/photo/").put("suffix", ".png")));
        } else if (call.equals("checkins/add")) {
            // at one of the venues, or at a place named by the user at ll
            String[] ll = params.getOrDefault("ll", "0,0").split(",");
            Places.Place place = places().get(params.getOrDefault("venueId", ""));
            JSONObject venue = place != null ? venue(place) : new JSONObject().put("name", params.getOrDefault("venue", ""))
                    .put("location", new JSONObject().put("lat", Double.parseDouble(ll[0])).put("lng", Double.parseDouble(ll[1])));
            JSONObject checkin = new JSONObject().put("id", "c" + (checkins.size() + 1)).put("createdAt", System.currentTimeMillis() / 1000)
                    .put("shout", params.getOrDefault("shout", "")).put("venue", venue)
                    .put("user", new JSONObject().put("firstName", name));
            checkins.add(checkin);
            return new JSONObject().put("checkin", checkin);
        } else if (call.equals("photos/add")) {
            for (JSONObject checkin : checkins) {
                if (checkin.getString("id").equals(params.get("checkinId")) && params.containsKey("source")) {
                    JSONObject photos = checkin.optJSONObject("photos");
                    checkin.put("photos", new JSONObject().put("count", photos != null ? photos.getInt("count") + 1 : 1));
                    return new JSONObject().put("photo", new JSONObject().put("id", "f" + checkin.getString("id")));
                }
            }
            return new JSONObject();
        } else if (call.equals("checkins/recent")) {
            return new JSONObject().put("recent", new JSONArray(checkins));
        } else if (call.equals("venues/search")) {
            String[] ll = params.getOrDefault("ll", "0,0").split(",");
            double[] from = {Double.parseDouble(ll[1]), Double.parseDouble(ll[0])};
            JSONArray venues = new JSONArray();
            for (Places.Place place : near("P", params.get("query"), from, Integer.parseInt(params.getOrDefault("limit", "50")))) {
                venues.put(venue(place));
            }
            return new JSONObject().put("venues", venues);
        }
        return new JSONObject();
    }

    /**
     * Eniro's search: yellow pages are the POIs, the geographic index the settlements and roads,
     * found by q within 20 km of center (lon,lat); the white pages (people) are empty here. The
     * index asked for, or the first that has hits, is answered with its hits and every index's count.
     */
    private synchronized JSONObject eniro(Map<String, String> params) throws JSONException {
        String[] center = params.getOrDefault("center", "0,0").split(",");
        double[] from = {Double.parseDouble(center[0]), Double.parseDouble(center[1])};
        int size = Integer.parseInt(params.getOrDefault("pageSize", "40"));
        List<Places.Place> yellow = near("P", params.get("q"), from, size);
        List<Places.Place> geo = near("LR", params.get("q"), from, size);
        String index = params.containsKey("index") ? params.get("index") : !yellow.isEmpty() || geo.isEmpty() ? "yp" : "geo";
        JSONArray features = new JSONArray();
        for (Places.Place place : index.equals("yp") ? yellow : index.equals("geo") ? geo : Collections.<Places.Place>emptyList()) {
            JSONArray point = new JSONArray().put(place.lon).put(place.lat);
            Places.Place city = place.ancestor('L');
            JSONObject address = new JSONObject().put("area", city != null ? city.name : "").put("postal", place.ancestor('C').name);
            JSONObject feature = new JSONObject().put("id", place.id);
            if (index.equals("geo")) {
                feature.put("mapPoint", new JSONObject().put("coordinates", point)).put("routePoint", new JSONObject().put("coordinates", point))
                        .put("address", address.put("label", place.name).put("postcode", place.code));
            } else {
                Places.Place category = places.get(place.code);
                String street = (place.extra(0) + " " + place.extra(1)).trim();
                feature.put("geometry", new JSONObject().put("coordinates", point)).put("companyName", place.name)
                        .put("companyDescription", category != null ? category.name : "")
                        .put("addresses", new JSONArray().put(address.put("label", street).put("postcode", place.extra(2))))
                        .put("phoneNumbers", new JSONArray(!place.extra(3).isEmpty() ? Collections.singletonList(place.extra(3)) : Collections.emptyList()));
            }
            features.put(feature);
        }
        JSONObject metadata = new JSONObject().put("numberOfYellowHits", yellow.size()).put("numberOfWhiteHits", 0)
                .put("numberOfGeoHits", geo.size()).put("searchWord", params.getOrDefault("q", "")).put("geoSearchWord", "");
        JSONObject hits = new JSONObject().put("features", features).put("totalHits", features.length()).put("searchType", "proximity");
        return new JSONObject().put("displ", new JSONObject().put("index", index)).put("apiMetaData", metadata)
                .put("search", new JSONObject().put(index, hits));
    }

    /**
     * Apontador's wrapped calls: "/places" finds the POIs by q within 20 km of location.lat/lng;
     * the sponsored "/advertising/places" has none.
     */
    private synchronized JSONObject apontador(JSONArray resources) throws JSONException {
        JSONArray wrappers = new JSONArray();
        for (int i = 0; i < resources.length(); i++) {
            URI resource = URI.create(resources.getJSONObject(i).getString("resource"));
            Map<String, String> params = form(resource.getRawQuery());
            JSONArray found = new JSONArray();
            if (resource.getPath().equals("/places")) {
                double[] from = {Double.parseDouble(params.getOrDefault("location.lng", "0")), Double.parseDouble(params.getOrDefault("location.lat", "0"))};
                for (Places.Place place : near("P", params.get("q"), from, Integer.parseInt(params.getOrDefault("rows", "40")))) {
                    Places.Place city = place.ancestor('L');
                    found.put(new JSONObject().put("id", place.id).put("name", place.name)
                            .put("location", new JSONObject().put("lat", place.lat).put("lng", place.lon))
                            .put("address", new JSONObject().put("street", place.extra(0))
                                    .put("number", place.extra(1)).put("city", city != null ? city.name : "")
                                    .put("zipcode", place.extra(2))));
                }
            }
            wrappers.put(new JSONObject().put("data", new JSONObject().put("places", found)));
        }
        return new JSONObject().put("wrappers", wrappers);
    }

    private JSONObject venue(Places.Place place) throws JSONException {
        JSONObject location = new JSONObject().put("lat", place.lat).put("lng", place.lon).put("name", place.name)
                .put("address", place.extra(0)).put("city", place.parent != null ? place.parent.name : "");
        JSONObject venue = new JSONObject().put("id", place.id).put("name", place.name).put("location", location)
                .put("contact", new JSONObject().put("phone", place.extra(3)));
        Places.Place category = places.get(place.code);
        return category != null ? venue.put("categories", new JSONArray().put(new JSONObject().put("name", category.name))) : venue;
    }

    /** Places of the types whose names match the text, within 20 km of the point if one is given, nearest first. */
    private List<Places.Place> near(String types, String text, double[] from, int limit) {
        return places().search(types, text, Collections.<String>emptyList(), from, 20000, limit);
    }

    private synchronized Places places() {
        if (places == null) {
            places = Places.load();
        }
        return places;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** A new session, good for a day. */
    private synchronized String issue() {
        String session = UUID.randomUUID().toString();
        sessions.put(session, System.currentTimeMillis() + 24 * 3600 * 1000L);
        return session;
    }

    /** Whether the session is one this server issued and still good. */
    private synchronized boolean issued(String session) {
        return sessions.getOrDefault(session, 0L) > System.currentTimeMillis();
    }

    /** 401 for a session this server did not issue or that has expired. */
    private static JSONObject refuse(StringBuilder head) {
        head.insert(0, "HTTP/1.1 401 Unauthorized\r\n");
        return error("unknown or expired session");
    }

    /**
     * A sync: the user's objects take those the app sends (a newer change wins), and the answer
     * holds the user's objects changed since the app's last sync.
     */
    private synchronized JSONObject sync(String user, JSONObject changes) throws JSONException {
        Map<Long, JSONObject> kept = stores.computeIfAbsent(user, k -> new HashMap<>());
        JSONArray sent = changes.optJSONArray("objects");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject object = sent.getJSONObject(i);
            JSONObject old = kept.get(object.getLong("id"));
            if (old == null || old.optInt("changed") <= object.optInt("changed")) {
                kept.put(object.getLong("id"), object);
            }
        }
        JSONArray answer = new JSONArray();
        for (JSONObject object : kept.values()) {
            if (object.optInt("changed") > changes.optInt("sync_time")) {
                answer.put(object);
            }
        }
        return new JSONObject().put("objects", answer);
    }

    /** Sign-up adds the account, sign-in checks it, and no credentials make a guest session; the session is the user's from then on. */
    private synchronized JSONObject authenticate(JSONObject credentials, boolean signUp, String session) throws JSONException {
        String email = credentials != null ? credentials.optString("login") : "";
        String password = credentials != null ? credentials.optString("password") : "";
        if (credentials == null) {
            users.put(session, "");
            return session("guest-" + UUID.randomUUID(), "", "");
        } else if (signUp) {
            if (passwords.containsKey(email)) {
                return error("e-mail in use");
            }
            passwords.put(email, password);
            ids.put(email, String.valueOf(ids.size() + 1));
        } else if (!password.equals(passwords.get(email))) {
            return error("wrong e-mail or password");
        }
        users.put(session, email);
        return session(ids.get(email), email.substring(0, Math.max(0, email.indexOf('@'))), email);
    }

    private static JSONObject session(String id, String name, String email) throws JSONException {
        JSONObject user = new JSONObject().put("id", id).put("name", name).put("email", email).put("avatar", "");
        return new JSONObject().put("user", user).put("current_time", System.currentTimeMillis() / 1000);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
