package com.sysator.mi9.settings;

/**
 * General preferences: units, temperature, power saving and the guidance voice.
 */
public final class GeneralPreferences extends StoredSettings {
    public final boolean isAutomatic() {
        return readBoolean(3029);
    }

    public final boolean setAutomatic(final boolean value) {
        return write(3029, value);
    }

    public final boolean isAutoDistance() {
        return readBoolean(3219);
    }

    public final boolean setAutoDistance(final boolean value) {
        return write(3219, value);
    }

    public final boolean isMetric() {
        return readBoolean(3030);
    }

    public final boolean setMetric(final boolean value) {
        return write(3030, value);
    }

    public final boolean isCelsius() {
        return readBoolean(3031);
    }

    public final boolean setCelsius(final boolean value) {
        return write(3031, value);
    }

    public final boolean isPowerSave() {
        return readBoolean(3032);
    }

    public final boolean setPowerSave(final boolean value) {
        return write(3032, value);
    }

    /** The flag the power save switch sets beside power save itself: the Celsius flag. */
    public final boolean isPowerSaveAuto() {
        return readBoolean(3031);
    }

    public final int getVolume() {
        return readInt(3034);
    }

    public final boolean setVolume(final int value) {
        return write(3034, value);
    }

    public final int getNotificationDelay() {
        return readInt(3035);
    }

    /**
     * The chosen voice's code: the speech engine's voice, as the voice preferences keep it.
     */
    public final String getVoiceId() {
        return read(3037);
    }

    public final boolean setVoice(final String value) {
        return write(3037, value);
    }
}
