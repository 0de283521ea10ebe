/*
 * Sends navigation monitor commands for location, compass, demonstration and GPS timeout through
 * the inherited log method. It also owns the route observer, alert observer and log uploader it
 * creates. createMonitor must run before location, compass and timeout updates are sent, because
 * those methods only log while the inherited logEnabled flag is set. Demonstration state lives in
 * two local flags, each set before its command is logged and never read back from a response.
 */
package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;

import java.util.HashMap;
import java.util.Map;

public final class DefaultMonitor  extends MessageTag {
    private boolean demonstrating = false;
    private boolean paused = false;

    public DefaultMonitor( final MessageTag parent) {
        super(parent, "default_monitor");
    }

    /**
     * These initializers run after the super call and in this order, so all three children exist
     * before any method can be called.
     */
    private final RouteObserver observerMonitor = new RouteObserver(this);
    private final AlertObserver alertObserver = new AlertObserver(this);
    private final LogUploader logUploader = new LogUploader(this);
    /**
     * Asks the parent, then each child's parent, whether the navigation monitor, the route
     * observer and the alert observer may be created; the route observer request carries an
     * instruction visibility count of 2. It stops at the first refusal. logEnabled is set after
     * the first check passes and stays true even if a later check fails, so updates are still
     * logged although false is returned.
     */
    public final boolean createMonitor() {
        boolean enabled = this.getParent().isEnabled("CreateNavigationMonitor", this.getName());
        if( ! enabled )
            return false;
        logEnabled = true;

        final Map<String,Object> observerOptions = new HashMap<String,Object>(1);
        observerOptions.put("instruction_visibility_count", 2);
        enabled = observerMonitor.getParent().isEnabled("CreateObserver", observerMonitor.getName(), observerOptions);
        if( ! enabled )
            return false;

        enabled = alertObserver.getParent().isEnabled("CreateAlertObserver", alertObserver.getName());
        if( ! enabled )
            return false;

        return true;
    }

    public final RouteObserver getObserverMonitor() {
        return observerMonitor;
    }

    public final AlertObserver getAlertObserver() {
        return alertObserver;
    }

    /**
     * Marks demonstration mode, then sends the itinerary and a speed multiplier of 1.0 in one
     * options map.
     */
    public final void demonstrateItinerary( final Itinerary itinerary) {
        demonstrating = true;
        final Map<String,Object> options = new HashMap(2);
        options.put("speed_multiplier", 1.0f);
        options.put("itinerary", (Object) itinerary);
        this.log("DemonstrateItinerary", new Object[] { options });
    }

    @SuppressWarnings("unused")
    public final void stopDemonstration() {
        demonstrating = false;
        this.log("StopItineraryDemonstration", new Object[0]);
    }

    public final boolean isDemonstrating() {
        return demonstrating;
    }

    @SuppressWarnings("unused")
    public final void clearDemonstrating() {
        demonstrating = false;
    }

    public final LogUploader getLogUploader() {
        return logUploader;
    }

    /**
     * @brief Updates current location.
     *
     * @param lon Longitude. (degrees)
     * @param lat Latitude. (degrees)
     * @param hACCUr Horizontal accuracy from location provider. (m)
     * @param hei Height. (m)
     * @param heiACCUr Height accuracy from location provider. (m)
     * @param speed Speed. (m/s)
     * @param milisTIme Time of the update.
     * @param satCou Satellite in use.
     * @param satCo Visible satellites
     * @param satelSNR Signal to noise ratio of satellites
     */
    public final void updateLocation(final float lon, final float lat, final int hACCUr,
                                     final int hei, final int heiACCUr, final float speed,
                                     final int satCou, final int satCo, final int satelSNR, final long milisTIme) {
        // The time is sent in whole seconds by integer division, so 1500 ms becomes 1 and 999 ms
        // becomes 0. The array order is longitude, latitude, accuracy, height, height accuracy,
        // speed, the three satellite values, then time.
        if( this.logEnabled ) {
            this.log("UpdateToLocation", new Object[] { new MessageArray(Float.valueOf(lon),
                    Float.valueOf(lat),
                    Integer.valueOf(hACCUr),
                    Integer.valueOf(hei),
                    Integer.valueOf(heiACCUr),
                    Float.valueOf(speed),
                    Integer.valueOf(satCou),
                    Integer.valueOf(satCo),
                    Integer.valueOf(satelSNR),
                    Long.valueOf(milisTIme / 1000)) }
            );
        }
    }

    /**
     * @brief Updates current heading.
     * @param heading Heading (bearing). (degrees in [0,360])
     * @param accY Accuracy in degrees.
     */
    public final void updateCompassHeading( final int heading, final int accY) {
        // Sent only once createMonitor has enabled logging; heading and accuracy are packed into
        // one array.
        if( this.logEnabled ) {
            this.log("UpdateCompassHeading",
                    new Object[] { new MessageArray(Integer.valueOf(heading), Integer.valueOf(accY)) });
        }
    }

    /**
     * The paused flag is set locally before the command is logged, and isPaused reports only this
     * flag.
     */
    public final void pauseDemonstration() {
        paused = true;
        this.log("PauseItineraryDemonstration", new Object[0]);
    }

    public final void resumeDemonstration() {
        paused = false;
        this.log("ResumeItineraryDemonstration", new Object[0]);
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Dropped silently unless createMonitor enabled logging.
     */
    public final void setGpsTimeout( final int timeout) {
        if( logEnabled ) {
            this.log("SetGPSTimeout", new Object[] { Integer.valueOf(timeout) });
        }
    }
}
