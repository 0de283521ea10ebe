/*
 * Mutable holder for one position reading plus an optional compass heading. Fields that are
 * unknown are set to -1, except provider, which is null, and timestamp, which is 0.
 */
package com.sysator.common.services.location;

import android.location.Location;

public final class LocationFix {
    public String provider = null;
    public float longitude = 0xFFFFFFFFL;
    public float latitude = 0xFFFFFFFFL;
    public float accuracy = -1;
    public float altitude = -1;
    public float verticalAccuracy = -1;
    public float speed = -1;
    public float bearing = -1;
    public float heading = -1;
    public float headingAccuracy = -1;
    public long timestamp = 0;

    /**
     * Copies a platform Location into this holder, converting doubles to float.
     */
    public final void update(final Location oldLocation, boolean force) {
        this.provider = oldLocation.getProvider();
        this.longitude = Double.valueOf(oldLocation.getLongitude()).floatValue();
        this.latitude = Double.valueOf(oldLocation.getLatitude()).floatValue();

        // With force set, the speed is copied even when the Location has no speed.
        if (force) {
            this.speed = oldLocation.getSpeed();
        } else {
            this.speed = oldLocation.hasSpeed() ? oldLocation.getSpeed() : -1;
        }

        // Altitude is kept only when accuracy is present too. A Location with an altitude but no
        // accuracy ends up with altitude and accuracy both -1.
        if (oldLocation.hasAccuracy()) {
            this.accuracy = oldLocation.getAccuracy();

            if (oldLocation.hasAltitude()) {
                this.altitude = Double.valueOf(oldLocation.getAltitude()).floatValue();
            } else {
                this.altitude = -1F;
            }
        } else {
            this.altitude = -1F;
            this.accuracy = -1F;
        }

        this.bearing = oldLocation.hasBearing() ? oldLocation.getBearing() : -1;

        this.timestamp = oldLocation.getTime();
    }

    /**
     * Stores the heading separately from the Location-derived fields, so update() leaves it
     * unchanged.
     */
    public final void setHeading(float head, float acc) {
        heading = head;
        headingAccuracy = acc;
    }
}
