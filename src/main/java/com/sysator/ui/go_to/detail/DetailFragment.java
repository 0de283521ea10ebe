/*
 * A point details screen that treats its point as a search history item. It reports itself as
 * empty unless that item has a payload and a non-empty postal code. The item is captured only in
 * onCreate, so isEmpty returns true until onCreate has run.
 */
package com.sysator.ui.go_to.detail;

import android.os.Bundle;

import com.sysator.common.services.recents.SearchItem;
import com.sysator.history.HistoryEntry;
import com.sysator.ui.go_to.details.PointDetailsFragment;

public class DetailFragment extends PointDetailsFragment {
    public DetailFragment() {
        super();
        this.searchRequest = null;
        return;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate so it sees any setup of poi done there. A poi that is not
        // a SearchItem throws ClassCastException here.
        this.searchRequest = (SearchItem) poi;
        return;
    }

    @Override
    protected final boolean isEmpty() {
        if (this.searchRequest != null) {
            if (this.searchRequest.getPayload() == null) {
                return true;
            }
            // The value is cast to HistoryEntry. The postal code must be non-null and at least one
            // character long, so an empty string counts as empty just like null.
            if (((HistoryEntry) this.searchRequest.getValue()).getPostalCode() == null) {
                return true;
            }
            if (((HistoryEntry) this.searchRequest.getValue()).getPostalCode().length() <= 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private SearchItem searchRequest;
}
