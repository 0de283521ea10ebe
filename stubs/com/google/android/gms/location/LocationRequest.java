package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' fused location request, with the settings calls the app
 * makes on it; with no Play services it is never sent.
 */
public class LocationRequest {
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest b() {
        return this;
    }

    public LocationRequest c() {
        return this;
    }

    public LocationRequest d() {
        return this;
    }
}
