package com.sysator.c;

import com.sysator.mi9.settings.StoredSettings;

/**
 * The branded layout with interstitial ads: whether it is on, the menu side, and the ad server's
 * address, slot, format and delay.
 */
public final class AdServerConfig extends StoredSettings {

    AdServerConfig() {
    }

    public final boolean isEnabled() {
        return readBoolean(3140);
    }

    public final boolean isMenuOnLeft() {
        return readBoolean(3141);
    }

    public final String getAdUrl() {
        return read(3142);
    }

    public final String getAdSlotId() {
        return read(3143);
    }

    public final String getAdFormatId() {
        return read(3144);
    }

    public final int getAdDelaySeconds() {
        return readInt(3145);
    }
}
