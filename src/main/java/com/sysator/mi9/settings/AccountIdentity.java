package com.sysator.mi9.settings;

/**
 * The signed-in account as the account server names it.
 */
public final class AccountIdentity extends StoredSettings {

    public final String getDisplayName() {
        return read(3107);
    }

    public final String getUsername() {
        return read(3108);
    }

    public final String getEmail() {
        return read(3109);
    }
}
