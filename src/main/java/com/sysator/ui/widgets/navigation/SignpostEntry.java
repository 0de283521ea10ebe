/*
 * Parses one element of a signpost's data array into typed fields: grid position, connection and
 * direction, priorities, route-shield details and a single text whose type depends on which text
 * key is present. Missing keys get defaults such as 0, 1000, false or an empty string.
 * SignpostData decides from the type and the route fields whether the entry becomes a label, a
 * shield or neither.
 */
package com.sysator.ui.widgets.navigation;

import java.io.Serializable;

import com.sysator.common.services.cor3.message.MessageMap;

@SuppressWarnings("serial")
public final class SignpostEntry implements Serializable {
    /**
     * Both start as NONE and stay NONE when the map's string matches no constant.
     */
    private ConnectionType connection;
    private DirectionType direction;
    public final int row;
    public final int column;
    public final boolean ambiguous;
    public final String routeNumber;
    public final String routeShieldNumber;
    public final String routeName;
    public final String extendedRouteName;
    public final int routeShieldPriority;
    public final int languagePriority;
    public final int routeShieldId;
    private SignpostType type;
    private String text;
    public final int pictogram;

    public SignpostEntry(final MessageMap map) {
        connection = ConnectionType.NONE;
        direction = DirectionType.NONE;
        this.row = map.getIntOr("row", Integer.valueOf(0));
        this.column = map.getIntOr("col", Integer.valueOf(0));
        parseConnection(map.getStringOr("connection", ConnectionType.NONE.name()));
        parseDirection(map.getStringOr("directional", DirectionType.NONE.name()));
        this.ambiguous = map.getBooleanOr("ambiguous", Boolean.valueOf(false));
        // Priorities default to 1000 when absent, so such entries sort after any lower explicit
        // priority.
        this.languagePriority = map.getIntOr("language_priority", Integer.valueOf(1000));
        // The first key found wins, in this order: NamedPlace, OtherDestinations, ExitNumber,
        // ExitName, StreetName, each equal to SignpostType.toString of the type assigned. With
        // none present the text is empty and the type NONE, so getText never returns null.
        text = map.getString("NamedPlace");
        if (text != null) {
            type = SignpostType.NAMED_PLACE;
        } else {
            text = map.getString("OtherDestinations");
            if (text != null) {
                type = SignpostType.OTHER_DESTINATIONS;
            } else {
                text = map.getString("ExitNumber");
                if (text != null) {
                    type = SignpostType.EXIT_NUMBER;
                } else {
                    text = map.getString("ExitName");
                    if (text != null) {
                        type = SignpostType.EXIT_NAME;
                    } else {
                        text = map.getString("StreetName");
                        if (text != null) {
                            type = SignpostType.STREET_NAME;
                        } else {
                            text = "";
                            type = SignpostType.NONE;
                        }
                    }
                }
            }
        }
        this.routeShieldId = map.getIntOr("RouteNumberShieldId", Integer.valueOf(0));
        this.routeShieldPriority = map.getIntOr("RouteNumberShieldPriority", Integer.valueOf(1000));
        // The empty-string defaults matter: SignpostData builds a shield only when both
        // RouteNumber and RouteShieldNumber are non-empty.
        this.routeNumber = map.getStringOr("RouteNumber", "");
        this.routeShieldNumber = map.getStringOr("RouteShieldNumber", "");
        this.routeName = map.getStringOr("RouteName", "");
        this.extendedRouteName = map.getStringOr("ExtendedRouteName", "");
        this.pictogram = map.getIntOr("Pictogram", Integer.valueOf(0));
    }

    /**
     * Compares with each constant's name ignoring case and stops at the first match; the default
     * passed in is NONE's own name, so an absent key matches NONE.
     */
    private void parseConnection(final String text) {
        for (ConnectionType type : ConnectionType.values()) {
            if (text.equalsIgnoreCase(type.toString())) {
                connection = type;
                return;
            }
        }
    }

    /**
     * Same matching as parseConnection, against DirectionType.
     */
    private void parseDirection(final String text) {
        for (DirectionType type : DirectionType.values()) {
            if (text.equalsIgnoreCase(type.toString())) {
                direction = type;
                return;
            }
        }
    }

    public SignpostType getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
