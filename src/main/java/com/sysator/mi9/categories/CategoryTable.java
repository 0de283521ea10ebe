/*
 * Holds a fixed table of map categories, one row per category, that callers index directly. Each
 * row pairs a numeric id with the Android resources used to show that category: a string resource
 * for its label and two theme attributes for its normal and disabled icons. The table is a public
 * static final array, but its rows can still be changed in place.
 */
package com.sysator.mi9.categories;

import com.sysator.nlifeiberiatb.R;

public final class CategoryTable {
    /**
     * Every row has exactly four ints in this order: numeric id, R.string label, R.attr enabled
     * icon, R.attr disabled icon, and code that reads a column by index depends on that order.
     * There are 16 rows. The last row has its own id and label but the same two icon attributes as
     * the row with id 295, so both rows draw the same icons.
     */
    public static final int[][] CATEGORIES = { { 251, R.string.main_cat_sports, R.attr.main_cat_sports_icon, R.attr.main_cat_sports_disabled_icon }, { 151,
            R.string.main_cat_shopping, R.attr.main_cat_shopping_icon, R.attr.main_cat_shopping_disabled_icon }, { 286, R.string.main_cat_automotive, R.attr.main_cat_automotive_icon,
            R.attr.main_cat_automotive_disabled_icon }, { 191, R.string.main_cat_transport, R.attr.main_cat_transport_icon, R.attr.main_cat_transport_disabled_icon }, { 219,
                    R.string.main_cat_business, R.attr.main_cat_business_icon, R.attr.main_cat_business_disabled_icon }, { 156, R.string.main_cat_leisure, R.attr.main_cat_leisure_icon,
                            R.attr.main_cat_leisure_disabled_icon }, { 295, R.string.main_cat_meo_stores, R.attr.main_cat_meo_icon, R.attr.main_cat_meo_disabled_icon }, { 205,
                                    R.string.main_cat_medical_services, R.attr.main_cat_medical_services_icon, R.attr.main_cat_medical_services_disabled_icon }, { 278,
                                            R.string.main_cat_place_worship, R.attr.main_cat_place_worship_icon,
                                            R.attr.main_cat_place_worship_disabled_icon }, { 212, R.string.main_cat_parking, R.attr.main_cat_parking_icon, R.attr.main_cat_parking_disabled_icon },
                                                    { 216, R.string.main_cat_gas_station, R.attr.main_cat_gas_station_icon, R.attr.main_cat_gas_station_disabled_icon },
                                                    { 180, R.string.main_cat_accommodation, R.attr.main_cat_accommodation_icon, R.attr.main_cat_accommodation_disabled_icon }, { 232,
                                                            R.string.main_cat_public_services, R.attr.main_cat_public_services_icon,
                                                            R.attr.main_cat_public_services_disabled_icon }, { 2, R.string.main_cat_restaurants, R.attr.main_cat_restaurants_icon,
                                                                    R.attr.main_cat_restaurants_disabled_icon }, { 259, R.string.main_cat_tourism, R.attr.main_cat_tourism_icon, R.attr.main_cat_tourism_disabled_icon },
                                                                    { 296, R.string.main_cat_oi_stores, R.attr.main_cat_meo_icon, R.attr.main_cat_meo_disabled_icon } };
}
