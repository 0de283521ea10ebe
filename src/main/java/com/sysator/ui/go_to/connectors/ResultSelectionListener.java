/*
 * Forwards an item reported by GeocodeConnectorsAdapter to ServiceResultFragment.handleSelection
 * after casting it to the services SearchResult type; any other MapPoi type throws
 * ClassCastException.
 */
package com.sysator.ui.go_to.connectors;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;

final class ResultSelectionListener implements ItemRemoveListener {

    final ServiceResultFragment fragment;

    ResultSelectionListener(ServiceResultFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void onItemRemoved(final MapPoi item) {
        SearchResult result = (SearchResult) item;
        fragment.handleSelection(result);
    }
}
