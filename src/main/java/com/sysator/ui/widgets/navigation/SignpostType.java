/*
 * Text kinds of a signpost entry. toString returns the message key SignpostEntry reads each type
 * from, and an empty string for NONE.
 */
package com.sysator.ui.widgets.navigation;

public enum SignpostType {
    NONE, NAMED_PLACE, OTHER_DESTINATIONS, EXIT_NUMBER, EXIT_NAME, STREET_NAME;

    @Override
    public String toString() {
        switch (this) {
        case NAMED_PLACE:
            return "NamedPlace";
        case OTHER_DESTINATIONS:
            return "OtherDestinations";
        case EXIT_NUMBER:
            return "ExitNumber";
        case EXIT_NAME:
            return "ExitName";
        case STREET_NAME:
            return "StreetName";
        default:
            return "";
        }
    }
}
