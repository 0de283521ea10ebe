package com.sysator.mi9.config.settings.server;

import com.sysator.mi9.settings.StoredSettings;

/**
 * The account server: scheme, host and port of its service and of its sign-in.
 */
public final class ServerAddress extends StoredSettings {

    public static String getScheme() {
        return read(3100);
    }

    public static String getHost() {
        return read(3101);
    }

    public static int getPort() {
        return readInt(3102);
    }

    public static String getLoginScheme() {
        return read(3103);
    }

    public static String getLoginHost() {
        return read(3104);
    }

    public static int getLoginPort() {
        return readInt(3105);
    }
}
