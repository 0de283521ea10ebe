package com.sysator.common.connectors;

/**
 * What a connector can do or has switched on, asked through supportsOption, hasCapability and
 * setCapability. Names that the connectors and the screens use for one switch share its value:
 * sharing is a connector's check-in or post (SHARE, CHECK_IN), the default-sharing switch is the
 * automatic post or share notice (DEFAULT_SHARING, AUTO_SHARING, AUTO_POST, NOTIFY_ON_SHARE,
 * NOTIFY) and marks a connector that shares any result, and an enabled connector publishes
 * (ENABLED, PUBLISH).
 */
public final class ConnectorCapability {
    public static final int ENABLED = 1;
    public static final int PUBLISH = ENABLED;
    public static final int SEARCH = 2;
    public static final int SHARE = 3;
    public static final int CHECK_IN = SHARE;
    public static final int SHARE_ANY_RESULT = 4;
    public static final int DEFAULT_SHARING = SHARE_ANY_RESULT;
    public static final int AUTO_SHARING = SHARE_ANY_RESULT;
    public static final int AUTO_POST = SHARE_ANY_RESULT;
    public static final int NOTIFY_ON_SHARE = SHARE_ANY_RESULT;
    public static final int NOTIFY = SHARE_ANY_RESULT;
    public static final int PHOTOS = 6;

    private ConnectorCapability() {
    }
}
