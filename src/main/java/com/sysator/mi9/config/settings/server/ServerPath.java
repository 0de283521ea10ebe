package com.sysator.mi9.config.settings.server;

import com.sysator.mi9.settings.StoredSettings;

/**
 * The path of the account server's interface.
 */
public final class ServerPath extends StoredSettings {

    public static String getPath() {
        return read(3106);
    }
}
