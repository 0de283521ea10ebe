/*
 * Picks and distributes the device position. Updates come from Google Play fused location, or from
 * the platform GPS and network providers when Play services are unavailable. Each update goes
 * through onLocationChanged, which filters it, updates the shared fix and sends accepted ones to
 * the map, the tracking service and NavigationManager. applyMode starts or stops these sources for
 * a TrackingMode, stop and resume bracket it through savedMode, and provider, connectivity and
 * connection callbacks feed back into applyMode or updateProviderState. When readLog.log exists,
 * no source is requested and fixes are replayed from it through the handler; when only save.log
 * exists, accepted fixes are recorded.
 */
package com.sysator.common.services.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.NetworkStateListener;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;

/**
 * Provides location updates to the application, also checks the GPS device status.
 * It can replay a location log from a file or record the received locations to one.
 * A coordinate of 4.2949673E9F marks an unset position.
 */
public final class LocationProvider implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private LocationManager locationManager = null; // Created in constructor
    /**
     * Mode whose sources are currently requested; applyMode compares the new mode's flags against
     * it, so it has to reflect what is actually registered.
     */
    private TrackingMode mode = TrackingMode.NONE;

    /**
     * Mode restored by resume; stop copies the active mode here before dropping to NONE.
     */
    private TrackingMode savedMode = TrackingMode.NONE;

    /**
     * Shared current fix, updated in place by accepted updates; its coordinates hold the unset
     * marker until a real position is known.
     */
    private LocationFix fix = null;

    private DeadReckoning deadReckoning = null;

    /**
     * Seconds of the last fix that reset the network fallback delay; it starts at construction
     * time, so the 30 second window counts from then.
     */
    private long lastFixTime = System.currentTimeMillis() / 1000;

    /**
     * Recorder or replay source, created only when one of the log files exists at construction,
     * otherwise null.
     */
    private LocationLog locationLog = null;

    private final String logFileName = "readLog.log";
    /**
     * Reader over readLog.log during replay, read in 80-byte frames and reopened by openLogFile.
     */
    private RandomAccessFile logReader;
    /**
     * Guarded by synchronizing on the set itself, both in add and remove and in the notification
     * loop.
     */
    final Set<LocationUpdateListener> listeners = new HashSet<>();
    /**
     * Replayed entry waiting for the handler; until delivery its time field holds the delay before
     * it is delivered.
     */
    Location lastLocation;

    private final Handler handler;

    /**
     * True while fused Play services updates are in use; set at construction and cleared only by
     * disableGooglePlay, after which the platform providers are used.
     */
    private boolean playServicesAvailable = false;
    /**
     * Non-null only between connectApiClient and disconnectApiClient.
     */
    private GoogleApiClient apiClient = null;

    /**
     * GPS and network use separate listener objects so that removeUpdates can stop one without the
     * other.
     */
    private final LocationListener networkListener;
    private final LocationListener gpsListener;
    private final com.google.android.gms.location.LocationListener fusedListener;
    private final LocationRequest locationRequest;
    private final TrackingService trackLogger = Environment2.ServiceLocator.getTrackingService();

    /**
     * Builds the starting fix and registers system callbacks but requests no location updates;
     * those start with applyMode.
     */
    public LocationProvider(Context context, MapController mapController) {

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        deadReckoning = new DeadReckoning(context, this, mapController);

        fix = new LocationFix();
        lastLocation = null;
        logReader = null;
        // Replays the entries of the location log one after the other
        handler = new Handler() {

            @Override
            public final void handleMessage(final Message inputMessage) {
                try {
                    // Replayed entries are stamped with the current time before onLocationChanged
                    // judges them; reading the next entry then schedules the following message.
                    lastLocation.setTime(System.currentTimeMillis());
                    onLocationChanged(lastLocation);
                    readNextLogEntry();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The starting fix falls back from GPS to network to the best coarse provider; each lookup
        // returns null on failure, leaving the empty LocationFix in place.
        LocationFix lastLocation = getLastKnownFix(LocationManager.GPS_PROVIDER);
        if (lastLocation != null) {
            fix = lastLocation;
        } else {
            lastLocation = getLastKnownFix(LocationManager.NETWORK_PROVIDER);
            if (lastLocation != null) {
                fix = lastLocation;
            } else {
                lastLocation = getBestLastKnownFix();
                if (lastLocation != null) {
                    fix = lastLocation;
                }
            }
        }

        if (fix.longitude == 4.2949673E9F || fix.latitude == 4.2949673E9F) {
            // We have no location available or from the previous session
            // Let's use the last reported user's location
            fix.latitude = AppSettings.locationSettings.lastPosition.getLatitude();
            fix.longitude = AppSettings.locationSettings.lastPosition.getLongitude();
        }
        // Replaces an accuracy of -1 with 1000, so a later update with a lower accuracy figure
        // counts as more accurate in onLocationChanged.
        if (fix.accuracy == -1) {
            fix.accuracy = 1000;
        }

        try {
            // The log files are checked once here; the recorder path gets the local epoch seconds
            // appended, so each session writes its own file.
            if (hasReadLog() || hasSaveLog()) {
                // replay or record a location log
                locationLog = new LocationLog(StringUtils.formatUsLocale("%s%d", Application.getListener().resolveExternalPath("gps/log/hl"), Persistency.getLocalEpochSeconds()));
            } else {
                locationLog = null;
            }

        } catch (final OutOfMemoryError | Exception ignore) {
            locationLog = null;
        }

        // On API levels above 8, toggling location providers in system settings runs
        // updateProviderState and notifies listeners.
        if (Build.VERSION.SDK_INT > 8) {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(final Context context, final Intent intent) {
                    updateProviderState(true);
                }
            };
            context.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }

        // Connectivity changes also refresh the state, because isNetworkEnabled depends on
        // NetworkStateMonitor.
        NetworkStateMonitor.instance.addListener(new NetworkStateListener() {
            @Override
            public void onConnectionChanged(int type) {
                updateProviderState(true);
            }
        });

        // Both platform listeners forward every callback to this object's own LocationListener
        // methods.
        networkListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LocationProvider.this.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                LocationProvider.this.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                LocationProvider.this.onProviderDisabled(provider);
            }

            @Override
            public void onLocationChanged(Location location) {
                LocationProvider.this.onLocationChanged(location);
            }
        };
        gpsListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LocationProvider.this.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                LocationProvider.this.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                LocationProvider.this.onProviderDisabled(provider);
            }

            @Override
            public void onLocationChanged(Location location) {
                LocationProvider.this.onLocationChanged(location);
            }
        };
        // The fused listener interface has only onLocationChanged, so no status or provider
        // callbacks arrive on this path.
        fusedListener = new com.google.android.gms.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationProvider.this.onLocationChanged(location);
            }
        };
        // The same request object is reused for every fused registration in applyMode.
        locationRequest = LocationRequest.create();
        locationRequest.b();
        locationRequest.c();
        locationRequest.d();

        // A result of 0 is ConnectionResult.SUCCESS; any other result leaves the platform
        // providers in charge.
        playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
    }

    /**
     * Listeners are kept in a set, so adding the same instance twice registers it once.
     */
    public final void addListener(final LocationUpdateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(final LocationUpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listener method for {@link LocationListener}
     *
     * @param location new location
     */
    @Override
    public final void onLocationChanged(Location location) {
        final String provider = location.getProvider();
        // Seconds since the last delay reset, computed before lastFixTime changes; the same gap is
        // written to the recording log.
        final long secondsSinceLastFix = location.getTime() / 1000 - lastFixTime;

        // Three tiers decide rejection: accepted outright with Play services, when the fix has no
        // provider yet, or for GPS; a network update replaces a GPS fix once more than 30 seconds
        // passed since the last reset; otherwise it is compared with the current fix.
        boolean rejected;
        // If google play is not available we need to handle location updates ourselves
        if (playServicesAvailable || fix.provider == null || TextUtils.equals(provider, "gps")) {
            rejected = false;
            // Reset delay if we are providing the location
            lastFixTime = location.getTime() / 1000;
        } else if (lastFixTime > 0 && secondsSinceLastFix > 30 && TextUtils.equals(provider, "network") && TextUtils.equals(fix.provider, "gps")) {
            // Network is allowed to provide fix if gps hasn't been available for a while
            rejected = false;
            // Reset delay
            lastFixTime = location.getTime() / 1000;
        } else {
            // In the comparison tier, lastFixTime is not reset, so the network fallback window
            // keeps counting.
            LocationFix oldFix = fix;
            boolean isNewFixBetter;

            if (oldFix == null) {
                isNewFixBetter = true;
            } else {
                long deltaTime = location.getTime() - oldFix.timestamp;
                // A fix more than 60 seconds newer wins whatever its accuracy; an older one never
                // wins.
                boolean isSignificantlyNewer = deltaTime > 60000L;
                boolean isOlder = deltaTime < 0L;
                boolean isNewer = deltaTime > 0;

                if (isSignificantlyNewer) {
                    isNewFixBetter = true;
                } else if (isOlder) {
                    isNewFixBetter = false;
                } else {
                    // Accuracy difference truncated to whole units; a positive value means the new
                    // fix is worse.
                    int accuracyDelta = (int) (location.getAccuracy() - oldFix.accuracy);
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    String providerNew = location.getProvider();
                    String providerOld = oldFix.provider;

                    // Example: current network fix with accuracy 50, new network fix five seconds
                    // later with accuracy 180 gives delta 130, which is less accurate but newer,
                    // within 200 and from the same provider, so it is accepted; accuracy 300
                    // (delta 250) is rejected.
                    boolean isSameProvider = providerNew == null ? providerOld == null : providerNew.equals(providerOld);

                    if (isMoreAccurate) {
                        isNewFixBetter = true;
                    } else if (isNewer && !isLessAccurate) {
                        isNewFixBetter = true;
                    } else
                        isNewFixBetter = isNewer && !isSignificantlyLessAccurate && isSameProvider;
                }
            }

            rejected = !isNewFixBetter;
        }
        long realTime = System.currentTimeMillis();

        if (rejected) {
            DebugTrace.traceLong(String.format("onLocationChanged() - '%s' rejected!", provider));
        } else {
            DebugTrace.traceLong(StringUtils.formatUsLocale("onLocationChanged() - '%s' accepted with %d at %d (delta:%d)", provider, location.getTime(), realTime, realTime - location.getTime()));
            DebugTrace.traceLong("altitude:" + location.hasAltitude() + " " + location.getAltitude() + ", accuracy: " + location.hasAccuracy() + " " + location.getAccuracy());

            // The map activity gets the raw Location before the shared fix is updated.
            Application.getMapActivity().updateLocation(location);

            // Updates the shared fix in place; lastFix below is the same object.
            fix.update(location, playServicesAvailable);
            LocationFix lastFix = fix;
            trackLogger.trackLocation(mode, lastFix);

            // In the engine's order: longitude, latitude, accuracy, altitude and its accuracy,
            // speed, satellite figures (not known here) and time.
            NavigationManager.instance.updateLocation(lastFix.longitude, lastFix.latitude, Float.valueOf(lastFix.accuracy).intValue(),
                    Float.valueOf(lastFix.altitude).intValue(), Float.valueOf(lastFix.verticalAccuracy).intValue(), lastFix.speed, 0,
                    0, 0, lastFix.timestamp);

            // Recording is rechecked on every update through file existence and is skipped
            // whenever a replay log exists; write errors are only printed.
            if (locationLog != null && hasSaveLog()) {
                // add update to log
                try {
                    locationLog.write(secondsSinceLastFix, fix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Switching GPS off restarts the 30 second window after which network updates may replace
        // the GPS fix.
        if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
            lastFixTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {

        Coordinate newCoordinate;
        // Acts only when both coordinates are still unset, unlike the constructor check, which
        // needs just one; the enabled provider's last fix is tried first, then the best coarse
        // provider's.
        if (fix.longitude == 4.2949673E9F && fix.latitude == 4.2949673E9F) {
            final LocationFix lastFix = getLastKnownFix(provider);
            newCoordinate = lastFix != null ? new Coordinate(lastFix.longitude, lastFix.latitude) : new Coordinate(4.2949673E9F, 4.2949673E9F);
            if (newCoordinate.isValid()) {
                fix = lastFix;
            } else {
                final LocationFix bestFix = getBestLastKnownFix();
                newCoordinate = bestFix != null ? new Coordinate(bestFix.longitude, bestFix.latitude) : new Coordinate(4.2949673E9F,
                        4.2949673E9F);
                if (newCoordinate.isValid()) {
                    fix = bestFix;
                }
            }
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

        String state = "Unknown";
        // Status codes other than the three platform constants are logged as Unknown.
        switch (status) {
            case android.location.LocationProvider.AVAILABLE:
                state = "Available";
                break;
            case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
                state = "temporarily unavailable";
                break;
            case android.location.LocationProvider.OUT_OF_SERVICE:
                state = "out of service";
                break;
        }
        DebugTrace.traceLong("Provider " + provider + " has changed status to " + state);
    }

    /**
     * Only records the mode; it is applied by the next resume that finds the mode NONE.
     */
    public synchronized void setSavedMode(final TrackingMode mode) {
        this.savedMode = mode;
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    public synchronized void applyMode(final TrackingMode mode) {
        // Replay takes priority: no source is requested, this.mode is left unchanged, and replay
        // restarts from the first frame of a freshly opened file.
        if (hasReadLog()) {
            try {
                openLogFile();
                handler.removeCallbacksAndMessages(null);
                readNextLogEntry();
            } catch (Exception e) {
                Log.e("mi9", String.format("Suppose to read from log file %sgps/log/hl/%s but file doesn't exist... application is crashing...",
                        Application.getListener().resolveExternalPath(null), logFileName));
            }

        } else {

            // Fused path: NONE tears the client down, a missing client is connected and gets its
            // updates later through onConnected, and an already connected client is registered at
            // once.
            if (playServicesAvailable) {
                if (mode == TrackingMode.NONE) {
                    disconnectApiClient();
                } else if (apiClient == null) {
                    // connectApiClient may call disableGooglePlay synchronously; Java monitors are
                    // reentrant, so the nested synchronized calls on this object do not block.
                    connectApiClient(Application.getInstance());
                    if (!playServicesAvailable) {
                        // Play services turned out unavailable, so the mode goes to the platform providers.
                        applyMode(mode);
                    }
                } else if (apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, fusedListener, Looper.getMainLooper());
                }
            } else {
                // Platform listeners are registered or removed only when a provider flag differs
                // from the current mode; updates come every 1000 ms with no distance threshold,
                // delivered on the main looper.
                if (this.mode.usesGps != mode.usesGps) {
                    try {
                        if (mode.usesGps) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 1000, 0, gpsListener,
                                    Looper.getMainLooper());
                        } else {
                            locationManager.removeUpdates(gpsListener);
                        }
                    } catch (IllegalArgumentException ex) {
                        DebugTrace.logException("Exceptions", ex);
                    }
                }

                if (this.mode.usesNetwork != mode.usesNetwork) {
                    try {
                        if (mode.usesNetwork) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 1000, 0,
                                    networkListener, Looper.getMainLooper());
                        } else {
                            locationManager.removeUpdates(networkListener);
                        }
                    } catch (IllegalArgumentException ex) {
                        DebugTrace.logException("Exceptions", ex);
                    }
                }
            }

            // A mode change updates this.mode and notifies listeners; reapplying the same mode
            // does neither.
            if (this.mode != mode) {

                this.mode = mode;
                updateProviderState(true);
            }
        }
    }

    private synchronized void updateProviderState(boolean post) {
        // The value passed to setDemonstrationSpeed depends on API level, Play services, mode and
        // which providers are enabled; with mode NONE nothing is passed.
        int demonstrationSpeed = 3;
        if (this.mode != TrackingMode.NONE) {

            // On API level 8 a mode using network gives 40 without checking whether network is
            // enabled.
            if (Build.VERSION.SDK_INT == 8) {
                if (mode.usesNetwork) {
                    demonstrationSpeed = 40;
                } else if (isNetworkEnabled()) {
                    demonstrationSpeed = 40;
                } else if (isGpsEnabled()) {
                    demonstrationSpeed = 3;
                } else {
                    demonstrationSpeed = 0;
                }
            } else if (playServicesAvailable) {
                // With Play services, NAVIGATION reads the platform GPS setting directly, while
                // FREEROAD prefers network at 20 over GPS at 3.
                if (this.mode == TrackingMode.NAVIGATION) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        demonstrationSpeed = 3;
                    } else {
                        demonstrationSpeed = 0;
                    }
                } else if (mode == TrackingMode.FREEROAD) {
                    if (isNetworkEnabled()) {
                        demonstrationSpeed = 20;
                    } else if (isGpsEnabled()) {
                        demonstrationSpeed = 3;
                    } else {
                        demonstrationSpeed = 0;
                    }
                } else {
                    demonstrationSpeed = 0;
                }
            } else {
                // Example without Play services: FREEROAD with a connected, enabled network
                // provider gives 40, with only GPS enabled 3, with neither 0; in NAVIGATION
                // isNetworkEnabled is always false because that mode does not use network.
                if (isNetworkEnabled()) {
                    demonstrationSpeed = 40;
                } else if (isGpsEnabled()) {
                    demonstrationSpeed = 3;
                } else {
                    demonstrationSpeed = 0;
                }
            }
            NavigationManager.instance.setDemonstrationSpeed(demonstrationSpeed);
        }

        // Listeners are notified asynchronously on the main thread; refresh and resume pass false
        // and skip the notification.
        if (post) {
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (LocationUpdateListener listener : listeners) {
                            listener.onLocationUpdated();
                        }
                    }
                }
            });
        }
    }

    public final void refresh() {
        // Hands the raw fix to the engine, even while it still holds the unset marker.
        NavigationManager.instance.updateToLastKnownLocation(fix.longitude, fix.latitude);
        updateProviderState(false);
    }

    public final void stop() {
        // Does nothing when already stopped, so a second stop keeps the saved mode; platform and
        // fused sources are all removed whichever was active, and the position is persisted from
        // fix.
        if (this.mode != TrackingMode.NONE) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            disconnectApiClient();
            setLastPosition(null);
            this.savedMode = this.mode;
            this.mode = TrackingMode.NONE;
        }
    }

    public final void resume() {
        // Restores the saved mode only when stopped; listeners are notified only if applyMode
        // changes the mode.
        if (this.mode == TrackingMode.NONE) {
            if (this.savedMode != null) {
                applyMode(this.savedMode);
            }
        }
        updateProviderState(false);
    }

    private synchronized void connectApiClient(Context context) {
        // Availability is rechecked at connect time; failure switches to the platform providers
        // through disableGooglePlay.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0) {
            apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            apiClient.connect();
        } else {
            disableGooglePlay();
        }
    }

    private synchronized void disconnectApiClient() {
        if (apiClient != null) {
            // Updates are removed only from a connected client; clearing the field makes the next
            // applyMode build a new client.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, fusedListener);
            }
            apiClient.disconnect();
            apiClient = null;
        }
    }

    /**
     * Current fix, or the last stored user position when the fix has no coordinates.
     */
    private LocationFix getValidFix() {
        LocationFix validFix;
        if (fix.longitude != 4.2949673E9F && fix.latitude != 4.2949673E9F) {
            validFix = fix;
        } else {
            validFix = new LocationFix();
            validFix.latitude = AppSettings.locationSettings.lastPosition.getLatitude();
            validFix.longitude = AppSettings.locationSettings.lastPosition.getLongitude();
        }
        return validFix;
    }

    public final Coordinate getPosition() {
        return new Coordinate(getValidFix().longitude, getValidFix().latitude);
    }

    public final void setLastPosition(Coordinate coordinate) {
        // Stores the given coordinate if both parts are set, otherwise the current fix if set;
        // with neither, the stored position stays as it was.
        if (coordinate != null && coordinate.getLon() != 4.2949673E9F && coordinate.getLat() != 4.2949673E9F) {
            AppSettings.locationSettings.lastPosition.setLongitude(coordinate.getLon());
            AppSettings.locationSettings.lastPosition.setLatitude(coordinate.getLat());
        } else if (fix.longitude != 4.2949673E9F && fix.latitude != 4.2949673E9F) {
            AppSettings.locationSettings.lastPosition.setLongitude(fix.longitude);
            AppSettings.locationSettings.lastPosition.setLatitude(fix.latitude);
        }
    }

    /**
     * Unlike getPosition, this can return the unset marker.
     */
    public final Coordinate getRawPosition() {
        return new Coordinate(fix.longitude, fix.latitude);
    }

    public final void resetOrientation() {
        fix.setHeading(-1.0F, -1.0F);
    }

    /**
     * False whenever the current mode does not use GPS, even if the device has it on; an
     * IllegalArgumentException from the platform also gives false.
     */
    public final boolean isGpsEnabled() {
        boolean enabled = false;
        if (mode.usesGps) {
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return enabled;
    }

    private boolean isNetworkEnabled() {
        boolean enabled = false;
        // Needs a network-using mode and an active connection before the platform is asked.
        if (mode.usesNetwork && NetworkStateMonitor.instance.isConnected()) {
            try {
                enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return enabled;
    }

    public final boolean isAnyProviderEnabled() {
        return isGpsEnabled() || isNetworkEnabled();
    }

    /**
     * Any exception gives null, the same as a missing cached location.
     */
    private final LocationFix getLastKnownFix(String provider) {
        try {
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                LocationFix lastFix = new LocationFix();
                lastFix.update(lastKnownLocation, false);
                return lastFix;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    private final LocationFix getBestLastKnownFix() {
        try {
            Criteria criteria = new Criteria();
            // With enabledOnly false the chosen provider may be switched off; its cached location
            // is still used.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            Location lastKnownLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (lastKnownLocation != null) {
                LocationFix bestFix = new LocationFix();
                bestFix.update(lastKnownLocation, false);
                return bestFix;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    final void readNextLogEntry() throws IOException {
        // Each frame is 80 bytes decoded little-endian by LocationLog.readLocation; openLogFile
        // and a non-null locationLog are needed first.
        byte[] entry = new byte[80];
        new StringBuilder(" Reading a log entry at position ").append(logReader.getFilePointer()).append(" frame #")
                .append(logReader.getFilePointer() / 80L);
        if (logReader.read(entry) == -1) {
            // End of the log reached: start over from the beginning
            locationLog.reset();
            openLogFile();
            logReader.read(entry);
        }
        ByteBuffer buffer = ByteBuffer.wrap(entry);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        lastLocation = locationLog.readLocation(buffer);
        // The decoded time is used as the delay in milliseconds before the handler delivers this
        // entry, after which the handler replaces it with the current time.
        handler.sendEmptyMessageDelayed(0, lastLocation.getTime() / 1L);
        new StringBuilder("Next read Log update in:").append(lastLocation.getTime()).append("ms");
    }

    private boolean openLogFile() throws IOException {
        if (logReader != null) {
            // Pending replay messages are removed, so only one delivery chain runs after
            // reopening.
            handler.removeCallbacksAndMessages(null);
            logReader.close();
            logReader = null;
        }
        File file = new File(String.format("%sgps/log/hl/%s", Application.getListener().resolveExternalPath(null), logFileName));
        logReader = new RandomAccessFile(file, "r");
        return true;
    }

    private static boolean hasSaveLog() {
        boolean exists = false;
        // Recording is off whenever a replay log exists, so a session never replays and records at
        // once.
        if (!hasReadLog()) {
            try {
                exists = new File(String.format("%sgps/log/hl/save.log", Application.getListener().resolveExternalPath(null))).exists();
            } catch (OutOfMemoryError | Exception ignore) {
            }
        }
        return exists;
    }

    /**
     * Checked on every call, not cached, so creating or deleting the file affects later calls to
     * applyMode and onLocationChanged.
     */
    private static boolean hasReadLog() {
        boolean exists = false;
        try {
            exists = new File(String.format("%sgps/log/hl/readLog.log", Application.getListener().resolveExternalPath(null))).exists();
        } catch (OutOfMemoryError | Exception ignore) {
        }
        return exists;
    }

    public final void setOrientation(float bearing, float screenY) {
        fix.setHeading(bearing, screenY);
        LocationFix lastFix = fix;
        // Heading and its accuracy are truncated to ints for the engine.
        NavigationManager.instance.updateCompassHeading(Float.valueOf(lastFix.heading).intValue(), Float.valueOf(lastFix.headingAccuracy).intValue());
    }

    /**
     * Dead reckoning is delegated entirely to the DeadReckoning instance built in the constructor.
     */
    public final boolean startDeadReckoning(LocationSource listener) {
        return deadReckoning.start(listener);
    }

    public final void stopDeadReckoning() {
        deadReckoning.stop();
    }

    public final boolean isDeadReckoningActive() {
        return deadReckoning.isActive();
    }

    public final float getBearing() {
        return fix.bearing;
    }

    /**
     * Falls back to the platform location providers.
     */
    private void disableGooglePlay() {
        disconnectApiClient();
        // Clearing the flag first keeps the fallback from running twice; setting mode to NONE
        // makes applyMode see every provider flag as changed, so it registers all platform
        // listeners the mode needs and notifies listeners.
        if (playServicesAvailable) {
            playServicesAvailable = false;
            TrackingMode currentMode = this.mode;
            this.mode = TrackingMode.NONE;
            applyMode(currentMode);
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        disableGooglePlay();
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        // Connection completes asynchronously; reapplying the current mode now registers fused
        // updates on the connected client.
        applyMode(mode);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // Drops the suspended client and builds a new one while Play services are still in use.
        disconnectApiClient();
        if (playServicesAvailable) {
            connectApiClient(Application.getInstance());
        }
        // Reconnecting may have disabled Google Play services
        if (!playServicesAvailable) {
            applyMode(mode);
        }
    }
}
