/*
 * Comparator that PlacesAdapter.sortItems applies to its visible list of PlaceItem objects.
 */
package com.sysator.ui.go_to.places.lists.adapters;

import java.util.Comparator;

// Orders by rank, then by last use (both descending), then by title ignoring case.
final class PlaceItemComparator implements Comparator {
    final PlacesAdapter adapter;

    PlaceItemComparator(PlacesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        // ret stays -1 when item2's value is larger, so the smaller rank or last-use time sorts
        // first. For ranks 3 and 7, 7 - 3 = 4 > 0 gives -1, and the rank-3 item comes first.
        int ret = -1;
        PlaceItem item1 = (PlaceItem) object1;
        PlaceItem item2 = (PlaceItem) object2;
        if (item1.getRank() == item2.getRank()) {
            if (item1.getLastUsed() == item2.getLastUsed()) {
                if (item1.getTitle() != null && item2.getTitle() != null) {
                    return item1.getTitle().compareToIgnoreCase(item2.getTitle());
                }
                // Reached only when at least one title is null. Two null titles compare equal, and
                // a null title sorts before a non-null one.
                if ((item1.getTitle() == null || item2.getTitle() != null) && (item1.getTitle() != null || item2.getTitle() == null)) {
                    return 0;
                }
                return item1.getTitle() != null ? 1 : ret;
            }
            long comparisonResult = item2.getLastUsed() - item1.getLastUsed();
            if (comparisonResult <= 0) {
                if (comparisonResult < 0) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
            return ret;
        } else {
            long comparisonResult = item2.getRank() - item1.getRank();
            if (comparisonResult <= 0) {
                if (comparisonResult < 0) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
            return ret;
        }
    }
}
