/*
 * Reads a signpost's colours and classification out of a MessageMap once, at construction, into
 * final fields. SignpostView later paints its container and text with these colours. A missing key
 * falls back to a default rather than failing.
 */
package com.sysator.ui.widgets.navigation;

import java.io.Serializable;

import com.sysator.common.services.cor3.message.MessageMap;

@SuppressWarnings("serial")
public final class RoadStyle implements Serializable {
    private RoadClass roadClass = RoadClass.LOCAL;
    public final int countryCode;
    public final int backgroundColor;
    public final int textColor;
    public final int resourceId;
    public final int borderColor;

    public RoadStyle(final MessageMap map) {
        this.countryCode = map.getIntOr("Country_code", Integer.valueOf(0));
        this.resourceId = map.getIntOr("resource_id", Integer.valueOf(0));
        // Colours are read as longs and narrowed with intValue, which keeps the low 32 bits, so an
        // unsigned ARGB value such as 4278190080 becomes the int -16777216. As Android colour
        // ints, the defaults -1 and -16777216 are opaque white and opaque black.
        this.backgroundColor = map.getLongOr("background_color", Long.valueOf(-1)).intValue();
        this.textColor = map.getLongOr("text_color", Long.valueOf(-16777216)).intValue();
        this.borderColor = map.getLongOr("border_color", Long.valueOf(-16777216)).intValue();
        parseClassification(map.getStringOr("classification", RoadClass.LOCAL.name()));
    }

    /**
     * Compares against each enum name ignoring case and stops at the first match; an unknown
     * string leaves roadClass at LOCAL.
     */
    private void parseClassification(final String name) {
        for (RoadClass classification : RoadClass.values()) {
            if (name.equalsIgnoreCase(classification.toString())) {
                roadClass = classification;
                break;
            }
        }
    }

}
