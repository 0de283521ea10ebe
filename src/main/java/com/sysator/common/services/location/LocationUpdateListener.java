/*
 * Receives onLocationUpdated, posted to the main thread when the provider state is refreshed.
 */
package com.sysator.common.services.location;

public interface LocationUpdateListener {
    void onLocationUpdated();
}
