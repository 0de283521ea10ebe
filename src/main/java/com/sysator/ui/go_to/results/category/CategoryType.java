package com.sysator.ui.go_to.results.category;

/**
 * Which part of an address a category row picks.
 */
public final class CategoryType {
    public static final int DEFAULT = 0;
    public static final int COUNTRY = 1;
    public static final int STATE = 2;
    public static final int CITY = 3;
    public static final int STREET = 4;
    public static final int POSTCODE = 5;
    public static final int COORDINATES = 6;

    private CategoryType() {
    }
}
