/*
 * Describes one cell of the places grid. The id, type, title, count and mode are fixed at
 * construction, while the rank, last-use time, payload and subtitle can be set later.
 * PlacesAdapter treats type and id together as an item's key, and PlaceItemComparator sorts by
 * rank, last use and title.
 */
package com.sysator.ui.go_to.places.lists.adapters;

public final class PlaceItem {
    private final long id;
    private final int type;
    private final String title;
    /**
     * PlacesAdapter uses a positive count as an icon resource id; zero or less means no count
     * icon.
     */
    private final int count;
    private final int mode;
    /**
     * Items never given a rank or last-use time stay at 0, so they tie on both and are ordered by
     * title.
     */
    private long rank = 0;
    private long lastUsed = 0;
    private Object payload = null;
    /**
     * For a CATEGORY item without a positive count, PlacesAdapter loads this value as the icon
     * URL.
     */
    private String subtitle;

    public PlaceItem(long id, int type, String title, int count, int mode) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.count = count;
        this.mode = mode;
    }

    public PlaceItem(long id, int type, String title) {
        // A count of -1 leaves the item with no count icon in PlacesAdapter.
        this(id, type, title, -1);
    }

    public PlaceItem(long id, int type, String title, int count) {
        this(id, type, title, count, SortOrder.MODE_DEFAULT);
    }

    public final long getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setRank(long rank) {
        this.rank = rank;
    }

    public final long getRank() {
        return this.rank;
    }

    public final void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public final long getLastUsed() {
        return this.lastUsed;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
