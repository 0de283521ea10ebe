package com.sysator.mi9.settings;

/**
 * Whether the screen goes to sleep on its own while idle, and after how many seconds.
 */
public final class AutoSleepSettings extends StoredSettings {
    public final boolean isEnabled() {
        return readBoolean(3004);
    }

    public final int getDelaySeconds() {
        return readInt(3005);
    }
}
