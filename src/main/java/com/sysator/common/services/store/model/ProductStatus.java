package com.sysator.common.services.store.model;

/**
 * A product's state for this device. The licence groups products as STANDARD (installed),
 * PARTIAL (licensed but not installed), THIRD (update available) and OTHER (partly installed);
 * these share the values of the installation states they stand for.
 */
public final class ProductStatus {
    public static final int INITIAL = 0;
    public static final int AVAILABLE = 1;
    public static final int OWNED = 2;
    public static final int INSTALLED = 3;
    public static final int LICENSED = INSTALLED;
    public static final int STANDARD = INSTALLED;
    public static final int NOT_INSTALLED = 4;
    public static final int PARTIAL = NOT_INSTALLED;
    public static final int PARTIALLY_INSTALLED = 5;
    public static final int OTHER = PARTIALLY_INSTALLED;
    public static final int UPDATE_AVAILABLE = 6;
    public static final int THIRD = UPDATE_AVAILABLE;
    public static final int TRIAL = 7;
    public static final int EXPIRED = 8;
    public static final int NOT_OWNED = 9;
    public static final int PENDING = 10;
    public static final int PENDING_INSTALL = 11;
    public static final int PENDING_UPDATE = 12;
    public static final int DOWNLOADING = 13;
    public static final int DISABLED = 14;
    public static final int UNAVAILABLE = 15;
    public static final int NONE = 16;
}
