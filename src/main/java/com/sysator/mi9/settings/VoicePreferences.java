package com.sysator.mi9.settings;

/**
 * The voice the speech engine uses.
 */
public final class VoicePreferences extends StoredSettings {
    public final String getCurrEngineVoiceLanguage() {
        return read(3037);
    }

    public final boolean setCurrEngineVoiceLanguage(final String value) {
        return write(3037, value);
    }

    public final String getLastUsedVoiceLanguage() {
        return read(3038);
    }

    /**
     * Whether the voice follows the device language: the automatic voice of the general settings.
     */
    public final boolean isDefaultVoiceSelected() {
        return readBoolean(3029);
    }

    public final boolean setDefaultVoiceSelected(final boolean value) {
        return write(3029, value);
    }

    /**
     * Whether this device takes the voices bundled with the app before the phone's own.
     */
    public final boolean prefersBundledVoice() {
        return readBoolean(3119);
    }
}
