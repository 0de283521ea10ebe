package com.sysator.common.services.places2;

import com.sysator.nlifeiberiatb.R;

/**
 * Stand-in for the partner places service's categories, in carousel order: the label, the large
 * icon's attribute name, the map data's POI category number for the fallback search, and the
 * partner's category codes (none known).
 */
public enum PlaceCategory {
    RESTAURANTS(R.string.main_cat_restaurants, "main_cat_restaurants_icon", 2),
    PARKING(R.string.main_cat_parking, "main_cat_parking_icon", 212),
    GAS_STATION(R.string.main_cat_gas_station, "main_cat_gas_station_icon", 216),
    TOURISM(R.string.main_cat_tourism, "main_cat_tourism_icon", 259),
    TRANSPORT(R.string.main_cat_transport, "main_cat_transport_icon", 191);

    public final int labelResId;
    public final String iconLargeKey;
    public final Integer radius;
    public final String[] categoryCodes = null;

    PlaceCategory(int labelResId, String iconLargeKey, Integer radius) {
        this.labelResId = labelResId;
        this.iconLargeKey = iconLargeKey;
        this.radius = radius;
    }
}
