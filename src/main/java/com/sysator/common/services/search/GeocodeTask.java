/*
 * Resolves a free-text query to a location through a synchronous COR3 command. When that gives no
 * definite answer, it falls back to the Android platform Geocoder. The constructor builds the
 * command from the query using the locator-provided RequestFactory. execute sends it, turns the
 * response status into a GeocodeStatus plus an optional Coordinate, and reports at most one
 * outcome to the GeocodeCallback. Callbacks run directly on the thread calling execute, not
 * through a Handler. cancel only sends the factory's empty command and changes no local state.
 */
package com.sysator.common.services.search;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.cor3.message.Cor3Command;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.search.result.GeocodeStatus;
import com.sysator.common.services.search.result.IndexedDetails;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.utils.geo.address.GeoAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeocodeTask implements Task {

    /**
     * Both services come from the service locator when the task is constructed, and the
     * constructor already calls the factory, so the locator must be set up before any GeocodeTask
     * is created.
     */
    private final Cor3Mux mux = Environment2.ServiceLocator.getMux();

    private final RequestFactory service = Environment2.ServiceLocator.getRequestFactory();

    private Cor3Command request;

    private final GeocodeCallback callback;

    private final String query;

    public GeocodeTask(final String query, final GeocodeCallback callback) {
        this.query = query;
        this.callback = callback;
        this.request = service.getRequestFor(query);
    }

    @Override
    public final void execute(final BackgroundTask<?, ?, ?> backgroundTask) {
        MessageParser response = mux.sendSync(request);

        final Coordinate coordinate;
        // Stays NOT_SET for an OK response without an array and for any unrecognised status, and
        // both of those cases fall through to the platform geocoder below.
        int status = GeocodeStatus.NOT_SET;

        final String responseCode = response.getStatus();
        if (TextUtils.equals(responseCode, "kErrNone")) {
            MessageArray results = response.getArray();
            if (results != null) {
                status = GeocodeStatus.FOUND;
                // The array's float entries 1 and 2 become the Coordinate's two constructor
                // arguments; entry 0 is not read.
                coordinate = new Coordinate(results.getFloat(1), results.getFloat(2));
            } else {
                coordinate = null;
            }
        } else if (TextUtils.equals(responseCode, "kErrGeocodingAmbiguous")) {
            status = GeocodeStatus.AMBIGUOUS;
            coordinate = null;
        } else if (TextUtils.equals(responseCode, "kErrGeocodingCancelled")) {
            status = GeocodeStatus.CANCELLED;
            coordinate = null;
        } else {
            coordinate = null;
        }

        IndexedDetails geocodeDetails = new IndexedDetails(coordinate, status);

        // check if operation was cancelled
        if (backgroundTask != null && backgroundTask.isCancelled()) {
            // Returning here reports nothing, so a task cancelled during the COR3 round trip never
            // reaches its callback.
            return;
        }

        if (geocodeDetails.getIndex() == GeocodeStatus.NOT_SET) {
            try {
                // Uses the map activity as context and the device's default locale; the platform
                // lookup can throw, which the catch below turns into onResults(null).
                Geocoder geocoder = new Geocoder(Application.getMapActivity(), Locale.getDefault());
                List<GeoAddress> results = new ArrayList<GeoAddress>();
                // A null query skips the lookup and reports an empty list; otherwise at most 5
                // matches are requested.
                if (query != null) {
                    List<Address> addresses = geocoder.getFromLocationName(query, 5);
                    for (Address address : addresses) {
                        results.add(new GeoAddress(address));
                    }
                }
                // check if operation was cancelled
                if (backgroundTask == null || !backgroundTask.isCancelled()) {
                    callback.onResults(results);
                }
            } catch (Exception e) {
                // Any failure reports null rather than an empty list, so callers must tell a
                // failure (null) apart from no matches (empty list).
                callback.onResults((List<GeoAddress>) null);
            }
        } else if (geocodeDetails.getIndex() == GeocodeStatus.AMBIGUOUS) {
            // we react on ambiguous result, by passing input string to user
            callback.onAmbiguous(query);
        } else if (geocodeDetails.getIndex() == GeocodeStatus.CANCELLED) {
            // cancelled requests get no callback
        } else {
            // Reached for FOUND status, carrying the coordinate stored in the IndexedDetails built
            // above.
            if (geocodeDetails.getDetails() != null) {
                callback.onFound(geocodeDetails.getDetails());
            } else {
                callback.onNotFound();
            }
        }
    }

    @Override
    public void cancel(final ResponseCallback responseCallback) {
        // Sent asynchronously, with the caller's callback receiving the reply; no flag is set
        // here, so a running execute stops early only through its BackgroundTask or a cancelled
        // status.
        mux.send(service.getEmptyRequest(), responseCallback);
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }
}
