/*
 * Orders recent search items newest first by their stored change time. Items whose change time is
 * zero or negative sort after dated ones.
 */
package com.sysator.common.services.recents;

import java.util.Comparator;

final class ResultComparator implements Comparator<SearchItem> {

    @Override
    public int compare(SearchItem lhs, SearchItem rhs) {
        int lhsDate = lhs.getValue().getChangeTime();
        int rhsDate = rhs.getValue().getChangeTime();

        // When both items are dated, a larger time comes first: lhs 200 and rhs 100 gives diff
        // -100, so this returns -1.
        if (lhsDate > 0 && rhsDate > 0) {
            int diff = rhsDate - lhsDate;
            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
        }
        // A dated item wins over an undated one, and two undated items compare equal.
        return lhsDate > 0 ? -1 : rhsDate > 0 ? 1 : 0;
    }
}
