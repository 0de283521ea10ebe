/*
 * Orders points alphabetically by title, ignoring case, and places titled points before untitled
 * ones. Two null titles tie.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class ByTitle implements Comparator<MapPoi> {

    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        return (null != lhs.getTitle() && null != rhs.getTitle()) ? lhs.getTitle()
                .compareToIgnoreCase(rhs.getTitle()) : null != lhs.getTitle() ? -1 : null != rhs.getTitle() ? 1 : 0;
    }
}
