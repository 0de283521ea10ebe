package com.sysator.common.connectors;

/**
 * What a connector can do or has switched on, asked through supportsOption, hasCapability and
 * setCapability.
 */
public final class ConnectorCapability {
    public static final int ENABLED = 1;
    public static final int SEARCH = 2;
    public static final int SHARE = 3;
    public static final int SHARE_ANY_RESULT = 4;
    public static final int CHECK_IN = 5;
    public static final int PHOTOS = 6;
    public static final int NOTIFY = 7;
    public static final int NOTIFY_ON_SHARE = 8;
    public static final int PUBLISH = 9;
    public static final int AUTO_POST = 10;
    public static final int AUTO_SHARING = 11;
    public static final int DEFAULT_SHARING = 12;

    private ConnectorCapability() {
    }
}
