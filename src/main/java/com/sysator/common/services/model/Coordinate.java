/*
 * Longitude/latitude pair held as floats that can report whether both parts are set. It writes
 * itself into a message as an array of the tag string "C", the longitude and the latitude.
 * toString puts latitude first, while the message puts longitude first.
 */
package com.sysator.common.services.model;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.message.MessageValue;

import java.io.Serializable;

public final class Coordinate implements MessageValue, Serializable {

    // 4.2949673E9F marks an unset value
    private float lon = 4.2949673E9F;
    private float lat = 4.2949673E9F;

    public Coordinate(final float lon, final float lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public final float getLon() {
        return lon;
    }

    public final float getLat() {
        return lat;
    }

    public final boolean isValid() {
        // Valid only when neither part equals the marker, so a coordinate built with the marker in
        // either slot is invalid.
        return lon != 4.2949673E9F && lat != 4.2949673E9F;
    }

    @Override
    public final String toString() {
        return lat + "," + lon;
    }

    @Override
    public final void appendTo(final StringBuilder b, final int indent) {
        // The indent is ignored, so the output is always the single-line form.
        appendTo(b);
    }

    @Override
    public final void appendTo(final StringBuilder b) {
        new MessageArray(new MessageString("C"), Float.valueOf(lon), Float.valueOf(lat)).appendTo(b);
    }
}
