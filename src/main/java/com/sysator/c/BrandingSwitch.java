package com.sysator.c;

import com.sysator.mi9.settings.StoredSettings;

/**
 * A branded feature: whether the product offers it and whether it is switched on.
 */
public final class BrandingSwitch extends StoredSettings {
    private final int enabledAttribute;
    private final int availableAttribute;

    BrandingSwitch(final int enabledAttribute, final int availableAttribute) {
        this.enabledAttribute = enabledAttribute;
        this.availableAttribute = availableAttribute;
    }

    public final boolean isEnabled() {
        return readBoolean(enabledAttribute);
    }

    public final boolean isAvailable() {
        return readBoolean(availableAttribute);
    }
}
