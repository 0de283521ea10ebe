package com.sysator.common.services.search.result;

/**
 * How the engine's geocoding of an address text ended.
 */
public final class GeocodeStatus {
    public static final int NOT_SET = 0;
    public static final int FOUND = 1;
    public static final int AMBIGUOUS = 2;
    public static final int CANCELLED = 3;
}
