package com.sysator.utils.mi9sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in, as a Robolectric shadow, for Mi9SDK's native URL parser (library mi9). A web page's
 * action link is a URL whose query names the action in {@code command}; the other query
 * parameters (title, id, lat, lon, scale, tel, webpage, email, city, name, address) are what the
 * getters return for the last URL parsed. Any other URL is no action link.
 */
@Implements(Mi9SDK.class)
public class ShadowMi9SDK {
    private static Map<String, String> fields = new HashMap<String, String>();

    @Implementation
    protected static boolean ParseUrl(String url) {
        Map<String, String> parsed = new HashMap<String, String>();
        try {
            String query = URI.create(url).getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        parsed.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        fields = parsed;
        return parsed.containsKey("command");
    }

    @Implementation protected static String GetTitle() { return fields.get("title"); }
    @Implementation protected static String GetUniqueId() { return fields.get("id"); }
    @Implementation protected static float GetLatitude() { return number("lat"); }
    @Implementation protected static float GetLongitude() { return number("lon"); }
    @Implementation protected static float GetScale() { return number("scale"); }
    @Implementation protected static String GetCommand() { return fields.get("command"); }
    @Implementation protected static String GetTelephone() { return fields.get("tel"); }
    @Implementation protected static String GetWebpage() { return fields.get("webpage"); }
    @Implementation protected static String GetEmail() { return fields.get("email"); }
    @Implementation protected static String GetCity() { return fields.get("city"); }
    @Implementation protected static String GetName() { return fields.get("name"); }
    @Implementation protected static String GetFullAddress() { return fields.get("address"); }

    private static float number(String key) {
        try {
            return Float.parseFloat(fields.get(key));
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
