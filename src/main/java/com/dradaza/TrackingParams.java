/*
 * Holds the parameters of one hit in insertion order and renders them as a URL-encoded query
 * fragment. The setters store values under keys from Params, and Tracker2 may overwrite the
 * campaign key before building the URL. Entries of the extras list are appended after the map
 * entries, each formatted with its 1-based position.
 */
package com.dradaza;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

public final class TrackingParams extends LinkedHashMap<String, String> {
	private Timer timer = null;
	public ArrayList<ExtraParam> extras = new ArrayList<ExtraParam>();

    public final void setCampaign(String value) {
        put(Params.campaign, value);
    }

    public final void setXParam(String name, String value) {
        // setXParam("1", "abc") stores x1=abc. Repeating a name replaces the value but keeps the
        // key's first position, because LinkedHashMap keeps insertion order when a key is put
        // again.
        put(Params.xPrefix + name, value);
    }

    public final void setFParam(String name, String value) {
        put(Params.fPrefix + name, value);
    }

    public final void setSiteId(String value) {
        put(Params.site, value);
    }

    public final void setPageId(String value) {
        put(Params.page, value);
    }

    /**
     * Composes "INT-type-category||resolution", so ("banner", null, "320x50") gives
     * "INT-banner-||320x50". It also sets the page to "", which toString then leaves out because
     * empty values are skipped.
     */
    public final void setAtInfo(boolean useInternalType, String type, String category, String resolution) {
        StringBuilder atInfo = new StringBuilder();
        atInfo.append(Params.internalType)
                .append("-").append(toStringOrEmpty(type))
                .append("-").append(toStringOrEmpty(category))
                .append("||").append(toStringOrEmpty(resolution));

        if (useInternalType) {
            put(Params.internalAdType, atInfo.toString());
        } else {
            put(Params.externalAdType, atInfo.toString());
        }

        // also set type
        put(Params.type, "AT");
        setPageId("");
    }

    /**
     * The clickType string goes under the page key, and the event's click code goes under clic.
     */
    public final void setPageAndType(String siteId, String clickType, PageEventType chapterName) {
        setSiteId(siteId);
        put(Params.page, clickType);
        put(Params.click, chapterName.getCode());
    }

    private static String toStringOrEmpty(Object value) {
        // Only String values pass through; null and any other type become "".
        return value != null && value instanceof String ? value.toString() : "";
    }

    @Override
    public final String toString() {
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // CHECKSTYLE:OFF
            if (value == null || value.length() <= 0) {
                continue;
            }

            // Values are encoded with the platform default charset, while keys are written as they
            // are.
            value = URLEncoder.encode(value);
            // CHECKSTYLE:ON

            paramString.append("&").append(key).append("=").append(value);
        }

        if (extras != null) {
            int extrasCount = extras.size();
            for (int number = 0; number < extrasCount; number++) {
                ExtraParam extra = extras.get(number);
                // Extras are numbered from 1 in list order.
                paramString.append(extra.format(number + 1));
            }
        }

        return paramString.toString();
    }

}
