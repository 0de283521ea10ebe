/*
 * Drives a map view by sending named map commands (pan, zoom, highlight, mode, colours, itinerary
 * overview, shield export) through the inherited log, request and isEnabled calls, on itself and
 * on child tags for the POI, landmark, smoke and root layers. The mode field switches between
 * store mode (ROUTE_PARTIAL), where the navigation layer and itinerary layers are hidden and taps
 * pick countries, and default mode, where they are shown and taps pick map items. Viewport size
 * and visible rect live in one ViewSize object that the setters, CreateMap and the zoom commands
 * lock on. A tap runs as a background task held in pendingTask, and a new tap cancels one still
 * running: StoreTapTask opens a product offer, while MapTapTask fills the tooltip with picked
 * results. Itinerary layers handed out by getItinerary are kept so that mode changes can show or
 * hide them.
 */
package com.sysator.common.services.cor3.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;
import com.sysator.common.services.cor3.navigation.ItineraryProvider;
import com.sysator.common.services.cor3.navigation.NavigationLayer;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.common.services.cor3.navigation.routing.ItineraryLayer;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.widgets.navigation.SignpostData;
import com.sysator.ui.widgets.navigation.SignpostShield;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.me.ProductOfferFragment;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.widgets.TooltipView;
import java.util.Collections;
import java.util.Iterator;
public final class MapController extends MessageTag implements ItineraryProvider {
    /**
     * With widthRatio, the fraction of the viewport used by getCenterPoint: 0.5 across and 0.7
     * down.
     */
    private final float heightRatio;
    private final MessageTag landmarksLayer;
    /**
     * Current RouteStatus mode; it starts as ROUTE_PARTIAL and only applyMode and resetMode change
     * it.
     */
    private int mode;
    /**
     * Package-visible so MapTapTask can turn picked strings into SearchResult objects.
     */
    final RequestFactory session;
    private final MessageTag smokeLayer;
    /**
     * Last colour the smoke layer accepted; setSmokeColor skips the command when asked for the
     * same colour again.
     */
    private int smokeColor;
    private final float widthRatio;
    /**
     * Most recent tap task; loadPois cancels it while it is still RUNNING before replacing it.
     */
    private BackgroundTask<?, ?, ?> pendingTask = null;
    /**
     * Cached smoke visibility; setSmokeVisible sends a command only when the requested value
     * differs.
     */
    private boolean smokeVisible = false;
    /**
     * Tag with no parent, used here only to issue CreateMap for this map's name.
     */
    private final MessageTag rootLayer;
    private final MessageTag poisLayer = new MessageTag(this, "PoisLayer");
    private final MessageTag staticPoisGroup = new MessageTag(this.poisLayer, "StaticPoisGroup");
    /**
     * Created on the map side by createUserGroup, which sends the command through this group's
     * parent, poisLayer.
     */
    private final MessageTag userPoisGroup = new MessageTag(this.poisLayer, "UserPoisGroup");
    private final ViewSize viewport = new ViewSize();
    /**
     * Shown in default mode and hidden in store mode; setPoisEnabled, setCompassVisible and
     * createNavigationLayer also use it.
     */
    private final NavigationLayer layerManager = new NavigationLayer(this);
    /**
     * Every ItineraryLayer returned by getItinerary; iteration and insertion both lock on this
     * set.
     */
    private final Set<ItineraryLayer> observers = new HashSet();
    /**
     * True while an itinerary overview is running; it selects Start or Update and decides whether
     * Stop is sent.
     */
    private boolean itineraryActive = false;
    /**
     * Volatile because it is written and read without a lock.
     */
    private volatile boolean touchEnabled = true;

    public MapController(Cor3Mux cor3Mux, RequestFactory session) {
        // Registers this tag as "Map"; the child tags below take this object as their parent.
        super("Map", cor3Mux);
        this.widthRatio = 0.5f;
        this.heightRatio = 0.7f;
        this.smokeColor = 0;
        this.mode = RouteStatus.ROUTE_PARTIAL;
        this.landmarksLayer = new MessageTag(this, "LandmarksLayer");
        this.smokeLayer = new MessageTag(this, "SmokeLayer");
        this.rootLayer = new MessageTag(null, cor3Mux);
        this.session = session;
    }

    public final synchronized void startPan(int x, int y) {
        log("StartPan", Integer.valueOf(x), Integer.valueOf(y));
    }

    public final synchronized void panChanged(int x, int y) {
        log("PanChanged", Integer.valueOf(x), Integer.valueOf(y));
    }

    public final synchronized void endPan() {
        log("EndPan", new Object[0]);
    }

    /**
     * Ignored in store mode; otherwise rotates about the point with no animation and zero
     * duration.
     */
    public final synchronized void rotateOn(float angle, int x, int y) {
        if (this.mode != RouteStatus.ROUTE_PARTIAL) {
            log("RotateOn", Float.valueOf(angle), Integer.valueOf(x), Integer.valueOf(y), new MessageString("None"), 0);
        }
    }

    /**
     * Unlike loadPois this takes no lock; a task that has finished or not yet started is left
     * alone.
     */
    public final void cancelPending() {
        if (this.pendingTask != null && this.pendingTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.pendingTask.cancel();
        }
    }

    /**
     * Locked so that checking, cancelling and replacing pendingTask cannot interleave between two
     * taps.
     */
    public final synchronized void loadPois(int x, int y) {
        if (this.pendingTask != null && this.pendingTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.pendingTask.cancelTask(true);
        }
        FragmentNavigator.getInstance();
        NavigableFragment topFragment = FragmentNavigator.getTopFragment();
        // Store mode starts a country pick only when no fragment is shown or the top one is modal;
        // ROUTE_OK starts a map pick only when no fragment is shown or the top one allows back
        // navigation; any other mode starts nothing.
        if (getMode() == RouteStatus.ROUTE_PARTIAL) {
            if (topFragment == null || topFragment.isModal()) {
                this.pendingTask = new StoreTapTask(this, x, y).execute(new Void[0]);
            }
        } else if (getMode() == RouteStatus.ROUTE_OK && (topFragment == null || topFragment.allowsBackNavigation())) {
            this.pendingTask = new MapTapTask(this, x, y).execute(new Void[0]);
        }
    }

    public final void moveTo(int x, int y) {
        // Ignored in store mode; otherwise moves linearly over a duration of 1.0.
        if (this.mode != RouteStatus.ROUTE_PARTIAL) {
            log("MoveTo", Integer.valueOf(x), Integer.valueOf(y), new MessageString("Linear"), Float.valueOf(1.0f), Boolean.TRUE);
        }
    }

    public final void zoomOn(float factor, float x, float y, String animation, float duration) {
        // The float position is cut to int, so x = 12.9 is sent as 12.
        log("ZoomOn", Float.valueOf(factor), Integer.valueOf((int) x), Integer.valueOf((int) y), new MessageString(animation), Float.valueOf(duration));
    }

    public final synchronized void setWorldPosition(Coordinate coordinate) {
        // Moves at once, with animation "None" and duration 0.
        setWorldPosition(coordinate, "None", 0.0f);
    }

    public final void setWorldPosition(Coordinate coordinate, String animation, float duration) {
        // Longitude is sent before latitude.
        log("SetWorldPosition", Float.valueOf(coordinate.getLon()), Float.valueOf(coordinate.getLat()), new MessageString(animation), Float.valueOf(duration));
    }

    /**
     * Returns null when the status is anything other than kErrNone; it returns the sentinel
     * coordinate when the reply has no array or any exception is thrown.
     */
    public final synchronized Coordinate getWorldPosition() {
        Coordinate coordinate = null;
        try {
            MessageParser request = request("GetWorldPosition", new Object[0]);
            if (TextUtils.equals(request.getStatus(), "kErrNone")) {
                MessageArray copy = request.getArray();
                // 4.2949673E9f marks an unknown position
                coordinate = copy != null ? new Coordinate(copy.getFloat(1), copy.getFloat(2)) : new Coordinate(4.2949673E9f, 4.2949673E9f);
            }
        } catch (Exception e) {
            coordinate = new Coordinate(4.2949673E9f, 4.2949673E9f);
        }
        return coordinate;
    }

    private synchronized int getMode() {
        return this.mode;
    }

    /**
     * Does nothing when the mode is unchanged.
     */
    public final synchronized void setMode(int mode) {
        applyMode(mode, false);
    }

    /**
     * Forces the full mode switch again for the current mode, but keeps any highlight.
     */
    public final synchronized void reapplyMode() {
        applyMode(this.mode, true);
    }

    /**
     * When z is true the commands are sent even if i equals the current mode; the highlight is
     * reset only for a real change.
     */
    private synchronized void applyMode(int i, boolean z) {
        if (z || this.mode != i) {
            if (!z) {
                resetHighlight();
            }
            stopAnimations();
            // Store mode hides the navigation layer and every itinerary layer.
            if (i == RouteStatus.ROUTE_PARTIAL) {
                log("EnableMode", new MessageString("store"));
                this.layerManager.setVisible(false);
                setListenersEnabled(false);
            } else {
                // Leaving store mode clears the per-country states set by applyCountryStates or
                // setCountryItems before default mode is enabled.
                resetCountryCodeStates();
                log("EnableMode", new MessageString("default"));
                this.layerManager.setVisible(true);
                setListenersEnabled(true);
            }
            updateBounds();
            // The new mode is stored only after its commands are sent, so getMode callers block on
            // this lock until the switch is finished.
            this.mode = i;
        }
    }

    public final void setListenersEnabled(boolean enabled) {
        // Locking the set stops getItinerary from adding a layer while this loop runs, which would
        // break the iteration.
        synchronized (this.observers) {
            for (ItineraryLayer itineraryLayer : this.observers) {
                itineraryLayer.setVisible(enabled);
            }
        }
    }

    /**
     * While off, the map view swallows touches, so the map cannot be moved behind a prompt.
     */
    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public final boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Toggles the same navigation layer that applyMode shows and hides, without changing the mode.
     */
    public final void setPoisEnabled(boolean enabled) {
        this.layerManager.setVisible(enabled);
    }

    /**
     * Always clears the highlight first; a null or empty list leaves nothing highlighted. Regions
     * 12 and 34 give "C12,C34".
     */
    public final void highlightItems(List<Region> items) {
        resetHighlight();
        String idList = buildIdList(items);
        if (idList != null) {
            log("Highlight", new MessageArray(new MessageString(idList)));
        }
    }

    /**
     * Sends one state, "installing", mapped to every region id; a null or empty list only clears
     * the highlight.
     */
    private synchronized void setInstallingItems(List<Region> items) {
        resetHighlight();
        if (items != null && items.size() > 0) {
            List<Long> ids = new ArrayList<>();
            for (Region item : items) {
                ids.add(Long.valueOf(item.getId()));
            }
            Map<String, Object> stateMap = new HashMap<>();
            stateMap.put(ItemState.INSTALLING.toString().toLowerCase(Locale.ENGLISH), new MessageArray(ids));
            log("SetCountryCodeState", stateMap);
        }
    }

    /**
     * Order: stop animations, clear all country states, mark the given regions as installing, then
     * zoom to them.
     */
    public final synchronized void setCountryItems(List<Region> items) {
        stopAnimations();
        resetCountryCodeStates();
        setInstallingItems(items);
        zoomToItems(items);
    }

    public final void resetHighlight() {
        log("ResetHighlight", new Object[0]);
    }

    public final void highlight(String id) {
        // A null id sends nothing.
        if (id != null) {
            log("Highlight", new MessageArray(new MessageString(id)));
        }
    }

    public final void highlightCoordinates(String coordinates) {
        if (coordinates != null) {
            log("HighlightCoordinates", new MessageArray(new MessageString(coordinates)));
        }
    }

    private synchronized void setCountryCodeStates(Set<Long> licensedIds, Set<Long> notInstalledIds, Set<Long> updateAvailableIds, Set<Long> trialIds, Set<Long> trialNotInstalledIds, Set<Long> expiredIds) {
        // The builder takes the sets in a different parameter order, and this call passes each set
        // by its matching name; a null from the builder is sent as the payload.
        MessageMap payload = buildCountryStates(licensedIds, notInstalledIds, trialIds, trialNotInstalledIds, expiredIds, updateAvailableIds);
        log("SetCountryCodeState", payload);
    }

    public final synchronized void applyCountryStates() {
        // Collects six id sets from LicensingManager and sends them as one SetCountryCodeState
        // command.
        setCountryCodeStates(LicensingManager.getIdsOfType(ProductStatus.LICENSED), LicensingManager.getIdsOfType(ProductStatus.NOT_INSTALLED), LicensingManager.getIdsOfType(ProductStatus.UPDATE_AVAILABLE), LicensingManager.getMapIds(), LicensingManager.getAddOnIds(), LicensingManager.getVoiceIds());
    }

    public final void resetCountryCodeStates() {
        log("ResetCountryCodeStates", new Object[0]);
    }

    public final synchronized boolean setDpi(int dpi) {
        // Returns whether the map accepted the dpi.
        return isEnabled("SetDpi", Integer.valueOf(dpi));
    }

    public final void setIconSizes() {
        Map<String, Object> iconSizes = new HashMap<>();
        iconSizes.put("default", MenuButtonFactory.getStyleDimension(R.attr.map_poi_icon_size));
        iconSizes.put("highlight", MenuButtonFactory.getStyleDimension(R.attr.map_poi_highlight_icon_size));
        // Sent to the POI layer, not the map, with the default and highlighted icon sizes taken
        // from style dimensions.
        this.poisLayer.log("SetIconSizes", iconSizes);
    }

    public final synchronized boolean setStoreColors() {
        boolean applied = false;
        try {
            Resources resources = Application.getInstance().getResources();
            Map<String, Object> parameters = new HashMap<>();
            // names[i] is paired with colors[i] below, so both arrays must keep the same order and
            // length.
            String[] names = {ItemState.STORE_BACKGROUND.toString().toLowerCase(Locale.ENGLISH), ItemState.STORE_BOUNDARY_LINE.toString().toLowerCase(Locale.ENGLISH), ItemState.DEFAULT_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.HIGHLIGHT_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.LICENSED_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.TRIAL_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.TRIAL_NOT_INSTALLED_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.EXPIRED_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.NOT_INSTALLED_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.UPDATE_AVAILABLE_STATE.toString().toLowerCase(Locale.ENGLISH), ItemState.INSTALLING.toString().toLowerCase(Locale.ENGLISH)};
            int[] colors = {resources.getColor(R.color.STORE_MAP_BACKGROUND), resources.getColor(R.color.STORE_MAP_BOUNDARY_LINE), resources.getColor(R.color.STORE_MAP_DEFAULT_STATE), resources.getColor(R.color.STORE_MAP_HIGHLIGHT_STATE), resources.getColor(R.color.STORE_MAP_LICENSED_STATE), resources.getColor(R.color.STORE_MAP_TRIAL_STATE), resources.getColor(R.color.STORE_MAP_TRIAL_NOT_INSTALLED_STATE), resources.getColor(R.color.STORE_MAP_EXPIRED_STATE), resources.getColor(R.color.STORE_MAP_NOT_INSTALLED_STATE), resources.getColor(R.color.STORE_MAP_UPDATE_AVAILABLE_STATE), resources.getColor(R.color.STORE_MAP_INSTALLING_STATE)};
            for (int i = 0; i < names.length; i++) {
                parameters.put(names[i], new MessageString(toColorString(colors[i])));
            }
            // Returns false, with nothing sent, if a colour resource is missing or formatting
            // fails. An opaque red 0xFFFF0000 is sent as "#FF0000FF".
            applied = isEnabled("SetStoreColors", parameters);
        } catch (Resources.NotFoundException | IllegalFormatException e) {
        }
        return applied;
    }

    public final synchronized boolean createUserGroup() {
        // Sent through poisLayer, the group's parent, with the group's own name and the value 254.
        return this.userPoisGroup.getParent().isEnabled("CreateUserGroup", this.userPoisGroup.getName(), 254);
    }

    public final boolean setNavigationOptions(Map<String, Object> options) {
        // The options are applied to the static POI group.
        return this.staticPoisGroup.isEnabled("Set", options);
    }

    public final void startFollowingNavigation(DefaultMonitor monitor) {
        this.landmarksLayer.log("StartFollowingNavigationMonitor", monitor);
    }

    public final void stopFollowingNavigation(DefaultMonitor monitor) {
        this.landmarksLayer.log("StopFollowingNavigationMonitor", monitor);
    }

    public final void setSmokeColor(int color) {
        // The cache is updated only when the command succeeds, so a failed colour is sent again on
        // the next call.
        if (this.smokeColor != color && this.smokeLayer.isEnabled("SetSmokeColor", new MessageString(toColorString(color)))) {
            this.smokeColor = color;
        }
    }

    /**
     * Returns true when nothing needed to change or the map accepted the change; it returns false
     * only when the command fails, and the cache is then left as it was.
     */
    public final boolean setSmokeVisible(boolean visible) {
        boolean isVisible = true;
        if (this.smokeVisible != visible) {
            Map<String, Object> smokeParams = new HashMap<>(1);
            smokeParams.put("visible", Boolean.valueOf(visible));
            if (this.smokeLayer.isEnabled("Set", smokeParams)) {
                this.smokeVisible = visible;
            } else {
                isVisible = false;
            }
        }
        return isVisible;
    }

    /**
     * The navigation layer is told only if the map accepted the compass setting first; the result
     * is the navigation layer's answer.
     */
    public final synchronized boolean setCompassVisible(boolean visible) {
        boolean value = false;
        Map<String, Object> visibilityMap = new HashMap<>(1);
        visibilityMap.put("compass", Boolean.valueOf(visible));
        if (isEnabled("Set", visibilityMap)) {
            NavigationLayer navigationLayer = this.layerManager;
            Map<String, Object> compassMap = new HashMap<>(1);
            compassMap.put("compass", Boolean.valueOf(visible));
            value = navigationLayer.isEnabled("Set", compassMap);
        }
        return value;
    }

    public final boolean setCategoryVisible(String category, boolean visible) {
        Map<String, Object> visibility = new HashMap<>(1);
        visibility.put(category, Boolean.valueOf(visible));
        return this.staticPoisGroup.isEnabled("SetCategoriesVisibility", visibility);
    }

    public final synchronized boolean showDefaultCategories() {
        Map<String, Object> visibility = new HashMap<>();
        // A setting of "a,b" sends {a: true, b: true}; categories not listed are not switched off
        // here.
        String[] categories = AppSettings.connectorSettings.categories.get().split(",");
        for (String category : categories) {
            visibility.put(category, Boolean.TRUE);
        }
        return this.staticPoisGroup.isEnabled("SetCategoriesVisibility", visibility);
    }

    public final void stopAnimations() {
        log("StopAnimations", new Object[0]);
    }

    public final synchronized void zoomToWorldOverview() {
        log("ZoomToWorldOverview", new MessageString("None"), Float.valueOf(0.0f));
    }

    public final synchronized boolean startItineraryOverview(Itinerary itinerary, int left, int top, int right, int bottom) {
        // A single itinerary is always animated.
        return startItineraryOverview(Arrays.asList(new Itinerary[]{itinerary}), left, top, right, bottom, true);
    }

    /**
     * Each itinerary is sent as the pair ["I", itinerary]; the first call starts the overview and
     * later calls update it.
     */
    public final synchronized boolean startItineraryOverview(List<Itinerary> itineraries, int left, int top, int right, int bottom, boolean animated) {
        List<Object> entries = new ArrayList<>();
        for (Itinerary itinerary : itineraries) {
            entries.add(new MessageArray(new MessageString("I"), itinerary));
        }
        MessageString animation = new MessageString(animated ? "Orbit" : "None");
        MessageParser response = request(this.itineraryActive ? "UpdateItineraryOverview" : "StartItineraryOverview", entries, new MessageArray(Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)), animation, Float.valueOf(1.0f));
        // kErrAlreadyInitialized also counts as running, so a start sent while the map already has
        // an overview still sets the flag.
        this.itineraryActive = response.isNoError() || response.getStatus().equals("kErrAlreadyInitialized");
        return this.itineraryActive;
    }

    /**
     * Returns true when no overview was active; kErrNotInitialized counts as stopped, and any
     * other error keeps the flag set and returns false.
     */
    public final boolean stopItineraryOverview() {
        boolean stopped = true;
        if (this.itineraryActive) {
            MessageParser response = request("StopItineraryOverview", new Object[0]);
            this.itineraryActive = !response.isNoError() && !response.getStatus().equals("kErrNotInitialized");
            if (this.itineraryActive) {
                stopped = false;
            }
        }
        return stopped;
    }

    public final void setFeatureEnabled(MapFeature feature, boolean enabled) {
        Map<String, Object> options = new HashMap<>(1);
        // The enum constant's name is the option key, for example "buildings3d".
        options.put(feature.name(), Boolean.valueOf(enabled));
        log("Set", options);
    }

    public final void setTheme(ThemeMode mode) {
        Map<String, Object> options = new HashMap<>(1);
        // The theme is sent as its lower-cased enum name under "style".
        options.put("style", new MessageString(mode.name().toLowerCase(Locale.ENGLISH)));
        log("Set", options);
    }

    /**
     * Width and height are read under the viewport lock and the command is sent outside it. Before
     * setViewportSize the fields hold whatever ViewSize starts with.
     */
    public final boolean createMap() {
        int width;
        int height;
        synchronized (this.viewport) {
            width = this.viewport.width;
            height = this.viewport.height;
        }
        List<Object> parameters = new ArrayList<>();
        parameters.add(0);
        parameters.add(0);
        parameters.add(Integer.valueOf(width));
        parameters.add(Integer.valueOf(height));
        // The root tag creates the map under this tag's name, "Map", with the rectangle 0, 0,
        // width, height.
        return this.rootLayer.isEnabled("CreateMap", getName(), parameters);
    }

    public final void setViewportSize(int width, int height) {
        synchronized (this.viewport) {
            this.viewport.width = width;
            this.viewport.height = height;
        }
        // The new size reaches the map at once through SetBounds, if boot has completed.
        updateBounds();
    }

    private void updateBounds() {
        // Before boot completes nothing is sent; applyMode and setViewportSize call this again
        // later.
        if (AppBoot.isBootCompleted()) {
            // Sends the full viewport rectangle and the fixed pair 50, 70.
            log("SetBounds", new MessageArray(0, 0, Integer.valueOf(this.viewport.width), Integer.valueOf(this.viewport.height)), new MessageArray(50, 70));
        }
    }

    public final void setVisibleRect(Rect rect) {
        synchronized (this.viewport) {
            // The Rect reference is stored as given; zoomToPoint and zoomTo do nothing while it is
            // null.
            this.viewport.bounds = rect;
        }
    }

    public final Point getCenterPoint() {
        Point point;
        synchronized (this.viewport) {
            // For a 1080x1920 viewport this gives (540, 1344).
            point = new Point((int) (this.widthRatio * this.viewport.width), (int) (this.viewport.height * this.heightRatio));
        }
        return point;
    }

    /**
     * A null or empty list sends nothing; otherwise it zooms to the "C<id>" list built by
     * buildIdList.
     */
    public final void zoomToItems(List<Region> items) {
        String idList = buildIdList(items);
        if (idList != null) {
            zoomTo(idList);
        }
    }

    public final void zoomToPoint(Coordinate point) {
        int left;
        int right;
        int top;
        int bottom;
        synchronized (this.viewport) {
            // With no visible rect yet there is nothing to fit, so the call is dropped.
            if (this.viewport.bounds == null) {
                return;
            }
            left = this.viewport.bounds.left;
            right = this.viewport.bounds.right;
            top = this.viewport.bounds.top;
            bottom = this.viewport.bounds.bottom;
        }
        // The bounds are copied under the lock and the command is sent outside it, with an Orbit
        // animation over 2.0.
        log("ZoomToPoint", point, new MessageArray(Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)), new MessageString("Orbit"), Float.valueOf(2.0f));
    }

    public final void zoomTo(String coordinates) {
        int left;
        int right;
        int top;
        int bottom;
        synchronized (this.viewport) {
            if (this.viewport.bounds == null) {
                return;
            }
            left = this.viewport.bounds.left;
            right = this.viewport.bounds.right;
            top = this.viewport.bounds.top;
            bottom = this.viewport.bounds.bottom;
        }
        // Same fitting as zoomToPoint, but the target is an id or name string rather than a
        // coordinate.
        log("ZoomTo", new MessageArray(new MessageString(coordinates)), new MessageArray(Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)), new MessageString("Orbit"), Float.valueOf(2.0f));
    }

    public final void showResult(SearchResult result) {
        // A road with a location zooms to the point; a road with a road id zooms to that id; every
        // other result zooms to its name.
        if ((result instanceof RoadResult) && result.getLocation() != null) {
            zoomToPoint(result.getLocation());
        } else {
            zoomTo((!(result instanceof RoadResult) || result.getRoadId() == null) ? result.getName() : result.getRoadId());
        }
    }

    public final void highlightResult(SearchResult result, Context context) {
        // A result labelled with the unknown-street text is highlighted by its road id when it has
        // one; otherwise by its name.
        if (context.getString(R.string.map_current_street_unknown).equals(result.getLabel()) && result.getRoadId() != null) {
            highlight(result.getRoadId());
        } else {
            highlight(result.getName());
        }
    }

    public final synchronized boolean isAnimationsRunning() {
        boolean z;
        MessageParser response = request("AreAnimationsRunning", new Object[0]);
        // True only when the request succeeds and the reply is Boolean.TRUE; an error counts as
        // not running.
        if (!response.isNoError() || response.getBoolean() != Boolean.TRUE) {
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    /**
     * A set that is null or empty gives no key, so the map receives only the states that have ids;
     * the method returns null if building throws NullPointerException or IllegalFormatException.
     */
    private static MessageMap buildCountryStates(Set<Long> licensedStates, Set<Long> notInstalledStates, Set<Long> trialStates, Set<Long> trialNotInstalledStates, Set<Long> expiredStates, Set<Long> updateAvailableStates) {
        Map<String, Object> states = new HashMap<>();
        try {
            if (licensedStates != null && !licensedStates.isEmpty()) {
                states.put(ItemState.LICENSED_STATE.toString().toLowerCase(Locale.ENGLISH), new MessageArray(licensedStates.toArray()));
            }
            if (notInstalledStates != null && !notInstalledStates.isEmpty()) {
                states.put(ItemState.NOT_INSTALLED_STATE.toString().toLowerCase(Locale.ENGLISH), new MessageArray(notInstalledStates.toArray()));
            }
            if (trialStates != null && !trialStates.isEmpty()) {
                states.put(ItemState.TRIAL_STATE.toString().toLowerCase(Locale.ENGLISH), new MessageArray(trialStates.toArray()));
            }
            if (trialNotInstalledStates != null && !trialNotInstalledStates.isEmpty()) {
                states.put(ItemState.TRIAL_NOT_INSTALLED_STATE.toString().toLowerCase(Locale.ENGLISH), new MessageArray(trialNotInstalledStates.toArray()));
            }
            if (expiredStates != null && !expiredStates.isEmpty()) {
                states.put(ItemState.EXPIRED_STATE.toString().toLowerCase(Locale.ENGLISH), new MessageArray(expiredStates.toArray()));
            }
            if (updateAvailableStates != null && !updateAvailableStates.isEmpty()) {
                states.put(ItemState.UPDATE_AVAILABLE_STATE.toString().toLowerCase(Locale.ENGLISH), new MessageArray(updateAvailableStates.toArray()));
            }
            return new MessageMap(states);
        } catch (NullPointerException e) {
            return null;
        } catch (IllegalFormatException e2) {
            return null;
        }
    }

    // Formats a color as #RRGGBBAA
    private static final String toColorString(int i) {
        // The colour 0x80FF0000 gives "#FF000080", with alpha last.
        return String.format("#%02X%02X%02X%02X", Integer.valueOf(Color.red(i)), Integer.valueOf(Color.green(i)), Integer.valueOf(Color.blue(i)), Integer.valueOf(Color.alpha(i)));
    }

    /**
     * Returns null for a null or empty list, so callers can skip the command.
     */
    private static final String buildIdList(List<Region> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuffer str = new StringBuffer("");
        for (Region mi : list) {
            str.append(String.format("C%s,", String.valueOf(mi.getId())));
        }
        // Drops the trailing comma: ids 5 and 7 give "C5,C7".
        str.deleteCharAt(str.length() - 1);
        return str.toString();
    }

    /**
     * Does nothing for null data. The shields folder is created on first use and otherwise
     * emptied, so only PNGs from this call are left in it.
     */
    public final void request(SignpostData signpostData) {
        if (signpostData != null) {
            File shieldDir = new File(Application.getInstance().getFilesDir(), "shields/");
            if (!shieldDir.exists()) {
                shieldDir.mkdirs();
            } else {
                for (File file : shieldDir.listFiles()) {
                    file.delete();
                }
            }
            signpostData.setSelectedIndex(MenuButtonFactory.getStyleDimension(R.attr.small_medium_text_size));
            for (SignpostShield shield : signpostData.getShields()) {
                // Each shield is exported into the folder at the small-medium text size in pixels.
                MessageParser res = request("ExportShieldToPng", Integer.valueOf(shield.getShieldId()), shield.getRouteNumber(), shield.getShieldNumber(), shieldDir.getAbsolutePath(), Integer.valueOf(MenuButtonFactory.getStyleDimension(R.attr.small_medium_text_size)), "px");
                if (res.isNoError()) {
                    MessageArray data = res.getArray();
                    // Only a reply of exactly three elements is used: file path, width, height;
                    // the bitmap is then decoded from that path.
                    if (data != null && data.size() == 3) {
                        shield.setName(data.getString(0));
                        shield.setWidth(data.getInt(1).intValue());
                        shield.setHeight(data.getInt(2).intValue());
                        shield.setBitmap(BitmapFactory.decodeFile(shield.getName()));
                    }
                }
            }
        }
    }

    /**
     * Sets the mode without sending EnableMode or taking the lock, so a later
     * setMode(ROUTE_PARTIAL) sees no change and does nothing.
     */
    public final void resetMode() {
        this.mode = RouteStatus.ROUTE_PARTIAL;
    }

    public final MessageTag getUserPoisGroup() {
        return this.userPoisGroup;
    }

    /**
     * Each call makes a new layer and registers it, so later mode switches show or hide it with
     * the rest.
     */
    @Override
    public final ItineraryLayer getItinerary(String itineraryId) {
        ItineraryLayer observer = new ItineraryLayer(this, itineraryId);
        synchronized (this.observers) {
            this.observers.add(observer);
        }
        return observer;
    }

    public final boolean createNavigationLayer(DefaultMonitor monitor) {
        NavigationLayer navigationLayer = this.layerManager;
        // The navigation layer's parent creates it under the layer's name, bound to the given
        // monitor.
        return navigationLayer.getParent().isEnabled("CreateNavigationLayer", navigationLayer.getName(), monitor);
    }

    /**
     * compute picks at the tapped point and returns a Product for the country found, or null;
     * onResult opens the offer screen for a non-null product.
     */
    static final class StoreTapTask extends ResultTask {
        final MapController controller;
        final int first;
        final int second;

        StoreTapTask(MapController controller, int first, int second) {
            this.controller = controller;
            this.first = first;
            this.second = second;
        }

        @Override
        protected final void onResult(Object result) {
            Product product = (Product)result;
            if (product != null) {
                FragmentNavigator.getInstance();
                NavigableFragment top = FragmentNavigator.getTopFragment();
                // An offer already on top is replaced rather than stacked.
                ShowMode mode = top != null && top instanceof ProductOfferFragment ? ShowMode.REPLACE : ShowMode.ON_TOP;
                FragmentNavigator navigator = FragmentNavigator.getInstance();
                navigator.show(ProductOfferFragment.class, ProductOfferFragment.createArguments(product), mode);
            }

        }

        @Override
        protected final Object compute() {
            MessageParser response = controller.request("Pick", Integer.valueOf(first), Integer.valueOf(second));
            Product product = null;
            // A cancelled task or a missing reply gives no product.
            if (this.isCancelled() || response == null) {
                return product;
            }

            if(response.isNoError() && response.getArray() != null) {
                ParsedEntries parsedEntries = new ParsedEntries(first, second, response.getArray().getStrings());
                if (parsedEntries.isValid()) {
                    String country = parsedEntries.getCategoryValue();
                    if (country != null) {
                        FragmentNavigator.getInstance();
                        NavigableFragment topFragment = FragmentNavigator.getTopFragment();
                        // The top fragment is checked again because the screen may have changed
                        // since the tap.
                        if (topFragment == null || topFragment.allowsBackNavigation()) {
                            // The first character of the category value is dropped and the rest is
                            // parsed as the id, so "C123" gives region 123; a non-numeric rest
                            // throws NumberFormatException.
                            Region countryObject = new Region(Long.valueOf(country.substring(1)).longValue());
                            product = new Product(ProductKind.NOT_SET,0L,null);
                            product.addCountry(countryObject);
                            // A task cancelled while building the product returns null.
                            if (!this.isCancelled()) {
                                return product;
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * compute picks at the tapped point and returns a sorted list of map items, or null; onResult
     * shows them in the tooltip.
     */
    static final class MapTapTask extends ResultTask {
        final MapController controller;
        final int first;
        final int second;

        MapTapTask(MapController controller, int first, int second) {
            this.controller = controller;
            this.first = first;
            this.second = second;
        }

        @Override
        protected final void onResult(final Object result) {
            final List<MapPoi> results = (List)result;
            FragmentNavigator.getInstance();
            final NavigableFragment topFragment = FragmentNavigator.getTopFragment();
            if (topFragment != null) {
                // The same idle and acceptsMapPicks checks as compute are made again, since the
                // top fragment may have changed in the meantime.
                if (FragmentNavigator.getInstance().isIdle() && topFragment.acceptsMapPicks()) {
                    topFragment.hideKeyboard(true);
                    if (topFragment instanceof SearchResultDetailsFragment) {
                        ((SearchResultDetailsFragment)topFragment).isSheetExpanded();
                    }

                    TooltipView tooltipView = Application.getMapActivity().getTooltipView();
                    // A null or empty list shows nothing.
                    if (tooltipView != null && results != null && results.size() > 0) {
                        tooltipView.showResults(results);
                    }

                }
            }
        }

        @Override
        protected final Object compute() {
            MessageParser response = controller.request("Pick", Integer.valueOf(first), Integer.valueOf(second));
            if (this.isCancelled() || response == null) {
                return null;
            }

            if(!response.isNoError() || response.getArray() == null) {
                return null;
            }

            ParsedEntries parsedEntries = new ParsedEntries(first, second, response.getArray().getStrings());
            if(!parsedEntries.isValid()) {
                return null;
            }

            FragmentNavigator.getInstance();
            final NavigableFragment topFragment = FragmentNavigator.getTopFragment();
            // Picks are ignored while navigation is busy or the top fragment does not accept them.
            if(topFragment == null || !FragmentNavigator.getInstance().isIdle() || !topFragment.acceptsMapPicks()) {
                return null;
            }

            // The previous highlight is cleared before new results are anchored at the tap.
            controller.resetHighlight();
            TooltipView tooltipView = Application.getMapActivity().getTooltipView();
            if(tooltipView != null) {
                final String[] results = parsedEntries.getStrings();
                if(results == null) {
                    return null;
                }

                tooltipView.setAnchorPosition(parsedEntries);
                List<SearchResult> items = controller.session.parseStrings(results);
                if(this.isCancelled()) {
                    return null;
                }

                List<MapPoi> filteredList = new ArrayList<>();
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    MapPoi result = (MapPoi)iterator.next();
                    // Country results are dropped from a map pick.
                    if(!(result instanceof CountryResult)) {
                        if(result instanceof RoadResult) {
                            // Traffic is filled in for each road before the duplicate check.
                            TrafficManager.instance.fillRouteTraffic((RoadResult)result);
                        }

                        if(this.isCancelled()) {
                            return null;
                        }

                        if(result instanceof RoadResult) {
                            Iterator listedIterator = filteredList.iterator();

                            boolean itemExists = false;

                            // a road already listed under the same name is not added again
                            while(listedIterator.hasNext()) {
                                MapPoi fItem = (MapPoi)listedIterator.next();
                                if(result instanceof RoadResult) {
                                    itemExists = TextUtils.equals(fItem.getName(), result.getName()) || itemExists;
                                }
                            }

                            // Two road segments named "Main St" give one entry; results of other
                            // kinds are never merged.
                            if(!itemExists) {
                                filteredList.add(result);
                            }
                        } else {
                            filteredList.add(result);
                        }

                        if(this.isCancelled()) {
                            return null;
                        }
                    }
                }

                // Sorted by ResultComparators.favoritesThenPois before return; a cancellation
                // during sorting still gives null.
                Collections.sort(filteredList, ResultComparators.favoritesThenPois());
                if(!this.isCancelled()) {
                    return filteredList;
                }
            }

            return null;
        }
    }
}
