/*
 * Reads five start-up switches from stored settings, each from its own fixed attribute. Four turn
 * a step off when true; the GPS check is turned on when true.
 */
package com.sysator.c;

import com.sysator.mi9.settings.StoredSettings;

/**
 * What the start-up sequence shows: offers, trial warning, sign-in, the GPS check.
 */
public final class StartupConfig extends StoredSettings {

    /**
     * Package-private, so only classes in com.sysator.c can create it.
     */
    StartupConfig() {
    }

    public final boolean isTrialOfferDisabled() {
        return readBoolean(3146);
    }

    public final boolean isInstallOfferDisabled() {
        return readBoolean(3147);
    }

    public final boolean isTrialWarningDisabled() {
        return readBoolean(3148);
    }

    public final boolean isSignInDisabled() {
        return readBoolean(3149);
    }

    public final boolean isGpsCheckEnabled() {
        return readBoolean(3150);
    }
}
