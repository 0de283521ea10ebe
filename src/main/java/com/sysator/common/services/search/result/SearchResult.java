/*
 * Base of all search result kinds, extending MapPoi with the fields the message parsers fill:
 * kind, label, distance, subtitle, tags, region, country and note. It also links a result to a
 * parent result, from which getRoadId and HouseNumberResult's title draw. Subclasses override the
 * icon, flags, details and display texts as needed.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class SearchResult extends MapPoi implements Serializable {
    protected ResultType type = ResultType.UNKNOWN;
    protected String label = null;
    /**
     * Defaults to Long.MAX_VALUE until a parser or setDistance sets it; UpdateResult stores its
     * update time here.
     */
    protected long distance = Long.MAX_VALUE;
    protected String subtitle = null;
    protected ArrayList<String> tags = null;
    protected String region = null;
    protected String country = null;
    protected String alias = null;

    protected boolean pinned = false;
    protected SearchResult parent = null;
    protected String tag = null;
    protected String note = null;

    public SearchResult(String id, ResultType type) {
        super(id);
        this.type = type;
    }

    /**
     * Shallow copy: the tags list and parent are shared with the source, not duplicated.
     */
    public SearchResult(SearchResult other) {
        super(other);
        this.type = other.type;
        this.label = other.label;
        this.distance = other.distance;
        this.subtitle = other.subtitle;
        this.tags = other.tags;
        this.region = other.region;
        this.country = other.country;
        this.alias = other.alias;
        this.pinned = other.pinned;
        this.parent = other.parent;
        this.tag = other.tag;
        this.note = other.note;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getRegion() {
        return this.region;
    }

    public final String getCountry() {
        return this.country;
    }

    public final ResultType getType2() {
        return this.type;
    }

    /**
     * Every kind reports ADDRESS unless overridden, as PoiResult does with POI.
     */
    @Override
    public int getType() {
        return AddressType.ADDRESS;
    }

    public final void setParent(SearchResult result) {
        this.parent = result;
    }

    public final SearchResult getParent() {
        return this.parent;
    }

    /**
     * The id of the road this result lies on: its own for a road, else its parent road's.
     */
    public final String getRoadId() {
        // For example a house number whose parent is a road returns that road's name; with no
        // parent or a non-road parent it returns null.
        if (this instanceof RoadResult) {
            return getName();
        }
        return parent instanceof RoadResult ? parent.getName() : null;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(final String label) {
        this.label = label;
    }

    public final void setDistance(final long distance) {
        this.distance = distance;
    }

    public final long getDistance() {
        return this.distance;
    }

    public final String getSubtitle2() {
        return this.subtitle;
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * Null by default; PoiResult returns its header here.
     */
    @Override
    public ItemDetails getDetails() {
        return null;
    }

    @Override
    public String getTitle() {
        return this.label;
    }

    @Override
    public String getDisplayTitle() {
        return Application.getInstance().getString(R.string.details_address_header);
    }

    @Override
    public int getFlags() {
        return R.attr.address_icon;
    }

    /**
     * Returns the region, not the subtitle field; that one is read through getSubtitle2.
     */
    @Override
    public final String getSubtitle() {
        return this.region;
    }
}
