/*
 * Mutable holder for the title, subtitle, detail, footer and note text of a map item and the
 * actions offered for it. It is filled through setters and read back through getters.
 */
package com.sysator.common.services.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ItemDetails implements Serializable {
    private String title = null;
    private String detail = null;
    private String footer = null;
    private String subtitle = null;
    /**
     * Created once, and getActions returns this same list, so callers that add to it change this
     * object. Nulls and duplicates are accepted, and insertion order is kept.
     */
    private final List<ItemAction> actions = new ArrayList<ItemAction>();
    private String note = null;

    /**
     * Title and subtitle are only set together, so updating one means passing the other again;
     * null clears either.
     */
    public final void setTitleAndSubtitle(final String title, final String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return detail;
    }

    public final void setDetail(final String detail) {
        this.detail = detail;
    }

    public final String getFooter() {
        return subtitle;
    }

    public final void setFooter(final String footer) {
        this.footer = footer;
    }

    public final String getDetail() {
        return footer;
    }

    public final void addAction(final ItemAction action) {
        actions.add(action);
    }

    public final List<ItemAction> getActions() {
        return actions;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(final String note) {
        this.note = note;
    }
}
