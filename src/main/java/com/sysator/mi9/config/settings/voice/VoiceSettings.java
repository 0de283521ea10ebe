package com.sysator.mi9.config.settings.voice;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.settings.StoredSettings;

/**
 * The guidance voice: whether it follows the device language, the chosen voice (the engine's
 * current voice, as the voice manager keeps it) and its volume.
 */
public final class VoiceSettings extends StoredSettings {

    private VoiceSettings() {
    }

    public static boolean isAutoVoice() {
        return readBoolean(3132);
    }

    public static boolean setAutoVoice(final boolean auto) {
        return write(3132, auto);
    }

    public static String getVoiceCode() {
        return AppSettings.locationSettings.voiceSettings.getCurrEngineVoiceLanguage();
    }

    public static boolean setVoiceCode(final String code) {
        return AppSettings.locationSettings.voiceSettings.setCurrEngineVoiceLanguage(code);
    }

    public static int getVolume() {
        return readInt(3133);
    }

    public static boolean setVolume(final int volume) {
        return write(3133, volume);
    }
}
