/*
 * Immutable description of one filter-menu entry: an id, which list screens use as the menu
 * selection and the key for remembered sorting, plus order, label and icon resource ids, a default
 * flag and optional sorting options.
 */
package com.sysator.ui.go_to;

import com.sysator.ui.go_to.quicksearch.SearchSection;

import java.util.List;

public final class GoToFilter {
    public final int id;
    public final int labelId;
    public final int iconId;
    public final int order;
    public final boolean isDefault;
    public final List<SearchSection> options;

    /**
     * Creates a non-default filter without sorting options, so list screens hide the sorting
     * selector for it.
     */
    public GoToFilter(int id, int order, int labelId, int iconId) {
        this(id, order, labelId, iconId, (byte) 0);
    }

    private GoToFilter(int id, int order, int labelId, int iconId, byte marker) {
        this(id, order, labelId, iconId, false, null);
    }

    public GoToFilter(int id, int order, int labelId, int iconId, boolean isDefault, List<SearchSection> options) {
        this.id = id;
        this.labelId = labelId;
        this.iconId = iconId;
        this.order = order;
        this.isDefault = isDefault;
        this.options = options;
    }
}
