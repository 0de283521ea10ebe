package com.sysator.mi9.settings;

/**
 * The signed-in account as the account server named it, read from the session that sign-in and
 * sign-up store: its account name and its e-mail, which is also the name it signs in with.
 */
public final class AccountIdentity {

    public final String getDisplayName() {
        return AppSettings.serviceSettings.session.getAccountName();
    }

    public final String getUsername() {
        return getEmail();
    }

    public final String getEmail() {
        return AppSettings.serviceSettings.session.getPendingCode();
    }
}
