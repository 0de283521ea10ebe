/*
 * Reads a partner's client id from the attribute number given at construction.
 */
package com.sysator.c;

import com.sysator.mi9.settings.StoredSettings;

/**
 * The app's credentials with a partner places service.
 */
public final class PartnerCredentials extends StoredSettings {
    private final int clientIdAttribute;

    PartnerCredentials(final int clientIdAttribute) {
        this.clientIdAttribute = clientIdAttribute;
    }

    public final String getClientId() {
        return read(clientIdAttribute);
    }

    public final String getClientSecret() {
        // The secret sits at the next attribute number, so an id at n means a secret at n + 1.
        return read(clientIdAttribute + 1);
    }
}
