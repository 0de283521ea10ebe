/*
 * Bridges an address adapter's item callback to GoogleAddressFragment: each item reported through
 * onItemRemoved is cast to GeoAddress and handed to the fragment's selection handler.
 */
package com.sysator.ui.go_to.connectors;

import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.utils.geo.address.GeoAddress;

final class AddressSelectionListener implements ItemRemoveListener {

    final GoogleAddressFragment fragment;

    AddressSelectionListener(GoogleAddressFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void onItemRemoved(final MapPoi item) {
        GeoAddress address = (GeoAddress) item;
        fragment.handleAddressSelection(address);
    }
}
