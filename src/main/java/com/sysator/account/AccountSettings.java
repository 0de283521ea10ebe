package com.sysator.account;

import com.sysator.mi9.settings.StoredSettings;

/**
 * The ad server's address and paths, and the ad settings its configuration sets: how often ads
 * change, whether banner ads show, and the speed under which they may show while navigating.
 */
public final class AccountSettings extends StoredSettings {

    public final String getScheme() {
        return read(3070);
    }

    public final String getHost() {
        return read(3071);
    }

    public final int getPort() {
        return readInt(3072);
    }

    public final String getConfigPath() {
        return read(3073);
    }

    public final String getAdPath() {
        return read(3074);
    }

    public final boolean isAdsEnabled() {
        return readBoolean(3075);
    }

    public final boolean isSlideshowEnabled() {
        return readBoolean(3076);
    }

    /**
     * Seconds between ads.
     */
    public final int getRequestInterval() {
        return readInt(3077);
    }

    public final boolean setRequestInterval(final int seconds) {
        return write(3077, seconds);
    }

    public final boolean shouldShowAds() {
        return readBoolean(3078);
    }

    public final boolean setShowInterstitial(final boolean show) {
        return write(3078, show);
    }

    public final float getAdSpeedThreshold() {
        return readFloat(3079);
    }

    public final boolean setNavigationSpeedTrigger(final float speed) {
        return write(3079, speed);
    }

    public final boolean load() {
        return true;
    }
}
