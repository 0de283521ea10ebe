/*
 * A map point titled by its name alone, typed as a place.
 */
package com.sysator.common.services.places2;

import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;

/**
 * Stand-in for a place the partner places service returns: a named map point.
 */
public final class TuttoCittaPlace extends MapPoi {

    public TuttoCittaPlace(String name) {
        super(name);
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public ItemDetails getDetails() {
        final ItemDetails details = new ItemDetails();
        details.setTitleAndSubtitle(getName(), null);
        return details;
    }

    @Override
    public int getType() {
        return AddressType.PLACES;
    }
}
