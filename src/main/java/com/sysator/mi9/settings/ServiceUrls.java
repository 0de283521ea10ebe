package com.sysator.mi9.settings;

/**
 * Addresses of the legal pages (terms, privacy policy, notices, licence agreement), on this
 * machine; the getters keep the names their callers use.
 */
public final class ServiceUrls extends StoredSettings {
    public final String getLoginUrl() {
        return read(3025);
    }

    public final String getSignUpUrl() {
        return read(3026);
    }

    public final String getBillingUrl() {
        return read(3027);
    }

    public final String getStatusUrl() {
        return read(3028);
    }
}
