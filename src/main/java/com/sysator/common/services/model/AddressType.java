package com.sysator.common.services.model;

/**
 * Kinds of search results. A result's getType() and a filter tab's order share these values, and
 * tab counts are kept under the value minus one; 0 is not counted.
 */
public final class AddressType {

    public static final int ADDRESS = 1;
    public static final int PLACES = 2;
    public static final int GENERAL = 3;
    public static final int FAVOURITES = 4;
    public static final int CONTACTS = 5;

    public static final int PLACE = PLACES;
    public static final int POI = PLACES;
    public static final int COMPANY = PLACES;
    public static final int OTHER = GENERAL;
    public static final int SEARCH_RESULT = GENERAL;
    public static final int FAVOURITE = FAVOURITES;
    public static final int FAVORITES = FAVOURITES;
    public static final int USER = CONTACTS;
    public static final int PERSON = CONTACTS;
    public static final int SOCIAL = CONTACTS;
    public static final int CATEGORY = 0;

    private AddressType() {
    }

    public static int[] values() {
        return new int[] { ADDRESS, PLACES, GENERAL, FAVOURITES, CONTACTS };
    }
}
