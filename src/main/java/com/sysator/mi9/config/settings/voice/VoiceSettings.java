package com.sysator.mi9.config.settings.voice;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.settings.StoredSettings;

/**
 * The guidance voice: whether it follows the device language, the chosen voice (the engine's
 * current voice, as the voice manager keeps it) and its volume, kept where the general settings
 * and the sound manager read them.
 */
public final class VoiceSettings extends StoredSettings {

    private VoiceSettings() {
    }

    public static boolean isAutoVoice() {
        return AppSettings.locationSettings.voice.isAutomatic();
    }

    public static boolean setAutoVoice(final boolean auto) {
        return AppSettings.locationSettings.voice.setAutomatic(auto);
    }

    public static String getVoiceCode() {
        return AppSettings.locationSettings.voiceSettings.getCurrEngineVoiceLanguage();
    }

    public static boolean setVoiceCode(final String code) {
        return AppSettings.locationSettings.voiceSettings.setCurrEngineVoiceLanguage(code);
    }

    public static int getVolume() {
        return AppSettings.locationSettings.voice.getVolume();
    }

    public static boolean setVolume(final int volume) {
        return AppSettings.locationSettings.voice.setVolume(volume);
    }
}
