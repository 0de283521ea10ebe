/*
 * Orders pairs of SearchItem entries by their HistoryEntry change time, newest first, and puts
 * entries with a positive time before those without. Any other pair ties. Each SearchItem's
 * getValue() must be a HistoryEntry, or the cast throws ClassCastException.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.recents.SearchItem;
import com.sysator.common.services.model.MapPoi;
import com.sysator.history.HistoryEntry;

import java.util.Comparator;

final class ByChangeTime implements Comparator<MapPoi> {
    @Override
    public int compare(MapPoi lhs, MapPoi rhs) {
        int result = 0;
        if (lhs instanceof SearchItem && rhs instanceof SearchItem) {
            final HistoryEntry l = (HistoryEntry) ((SearchItem) lhs).getValue();
            final HistoryEntry r = (HistoryEntry) ((SearchItem) rhs).getValue();

            int dx = l.getChangeTime();
            int dy = r.getChangeTime();

            // Example: times 5 and 9 give 9 - 5 = 4, so the entry with 9 sorts first. If only one
            // time is above zero, that entry comes first. Two non-positive times tie.
            result = dx > 0 && dy > 0 ? dy - dx : dx > 0 ? -1 : dy > 0 ? 1 : 0;
        }
        return result;
    }

}
