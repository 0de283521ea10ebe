package com.sysator.common.services;

/**
 * The kind of network the device is connected through.
 */
public final class ConnectionType {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    private ConnectionType() {
    }
}
