/*
 * The base type for the edits a loader hands to its callback. Each subclass changes the given list
 * of map points in place.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.services.model.MapPoi;

import java.util.List;

public abstract class ListFilter<E extends MapPoi> {
    public ListFilter() {
        super();
        return;
    }

    public abstract void apply(List<E> items);

    /**
     * A linear scan that returns the index of the first item whose name equals text, or -1 when
     * text is null or nothing matches. For example, names [A, B, B] with text B give 1. Items with
     * a null name never match, because equals is called on text.
     */
    protected static int indexOf(final List<? extends MapPoi> items, final String text) {
        int indexOf = -1;
        if (text != null) {
            for (int i = 0; i < items.size(); ++i) {
                if (text.equals(items.get(i).getName())) {
                    indexOf = i;
                    break;
                }
            }
        }
        return indexOf;
    }
}
