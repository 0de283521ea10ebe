/*
 * Abstract base for items placed on the map. Subclasses supply the title, details and type. This
 * class keeps the name, a location with an optional override, a score and an image payload. It
 * also gives defaults for display text, zoom range, icons and interaction flags that subclasses
 * may override. getEffectiveLocation resolves position by preferring the override over
 * getLocation.
 */
package com.sysator.common.services.model;

import com.sysator.common.services.search.RequestFactory;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

import java.io.Serializable;

public abstract class MapPoi implements Serializable {
    private final String name;

    /** location of this item */
    protected Coordinate location = null;

    /** location used instead of {@link #location} when set */
    protected Coordinate overrideLocation = null;

    /**
     * Starts at zero until setScore is called.
     */
    protected float score = .0f;

    protected ImageItem payload = null;

    public MapPoi(final String name) {
        this.name = name;
    }

    /**
     * Copy constructor; copies the name, location and score.
     * 
     * @param model
     *            the item to copy
     */
    public MapPoi(final MapPoi model) {
        // overrideLocation and payload are not copied and stay null in the copy. The copy's
        // effective location therefore falls back to the location, which is the same Coordinate
        // object as the model's.
        this.name = model.name;
        this.location = model.location;
        this.score = model.score;
    }

    public final String getName() {
        return name;
    }

    public abstract String getTitle();

    public abstract ItemDetails getDetails();

    public abstract int getType();

    public void setLocation(final Coordinate location) {
        this.location = location;
    }

    public Coordinate getLocation() {
        return location;
    }

    public final void setScore(final float score) {
        this.score = score;
    }

    public final float getScore() {
        return score;
    }

    public int getMinZoom() {
        // Zero for both minimum and maximum zoom is the default when a subclass does not restrict
        // zoom.
        return 0; // DEFAULT
    }

    public int getMaxZoom() {
        return 0; // DEFAULT
    }

    /**
     * 
     * @return the override location if one is set, otherwise {@link #getLocation()}.
     */
    public final Coordinate getEffectiveLocation() {
        // Calls getLocation rather than reading the field, so when no override is set a subclass's
        // getLocation is honoured.
        return (overrideLocation == null) ? getLocation() : overrideLocation;
    }

    public final void setOverrideLocation(final Coordinate loc) {
        this.overrideLocation = loc;
    }

    public Integer getRank() {
        return null;
    }

    public boolean isClickable() {
        return true;
    }

    /**
     * The default body does nothing.
     */
    public synchronized void bind(final RequestFactory requestFactory) {
    }

    public boolean isVisible() {
        return true;
    }

    public String getDisplayTitle() {
        // Defaults to getTitle, so a subclass that overrides only getTitle changes the displayed
        // title too.
        return getTitle();
    }

    public int getFlags() {
        return 0; // DEFAULT
    }

    public String getSubtitle() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }

    public String getDisplaySubtitle() {
        // Defaults to getSubtitle, which is null here unless a subclass overrides it.
        return getSubtitle();
    }

    public int getExtra() {
        return 0;
    }

    public String getDescription() {
        return null;
    }

    public boolean isSelectable() {
        return true;
    }

    public String getLabelAt(final int index) {
        return null;
    }

    public int getMoreInfoIcon() {
        // Resolves the theme attribute through MenuButtonFactory, unlike getIconRes, which returns
        // a drawable id directly.
        return MenuButtonFactory.getStyleResourceId(R.attr.more_info_icon);
    }

    public int getIconRes() {
        return R.drawable.selector_day_map_list_view_row;
    }

    public final ImageItem getPayload() {
        return payload;
    }

    public final void setPayload(final ImageItem payload) {
        this.payload = payload;
    }
}
