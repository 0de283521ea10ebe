package com.sysator.soundplayer;

import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in, as a Robolectric shadow, for SoundManager's natives (library mi9), which turn the
 * engine's guidance into spoken prompts. Prompts go to the SpeechSynthesizerService given at
 * construction, that is Android's TextToSpeech, in the language of the voice opened (a voice
 * product file's locale): once a voice and the instructions resource are open, each new
 * instruction of a guidance update is spoken, unless the voice is muted. The instructions resource
 * (a properties file) gives each maneuver its words, with {street} for the street's name; without
 * it, or for a maneuver it doesn't name, texts pass unchanged.
 */
@Implements(SoundManager.class)
public class ShadowSoundManager {
    private static SpeechSynthesizerService speech;
    private static String spokenInstruction;
    private static String currentInstruction;
    private static boolean voiceOpen;
    private static boolean instructionsOpen;
    private static Properties phrases = new Properties();

    @Implementation
    protected static Voice[] getAvailableVoices() {
        return new Voice[0];
    }

    @Implementation
    protected static boolean openVoice(String voiceName) {
        voiceOpen = voiceName != null && new File(voiceName).exists();
        String locale = voiceOpen ? read(voiceName).getProperty("locale") : null;
        if (locale != null && speech != null) {
            speech.selectVoiceForLocale(locale);
        }
        return voiceOpen;
    }

    @Implementation
    protected static boolean openSystemVoiceWithLocale(String languageCode) {
        voiceOpen = speech != null && speech.selectVoiceForLocale(languageCode);
        return voiceOpen;
    }

    @Implementation
    protected static void closeSystemVoice() {
        voiceOpen = false;
    }

    @Implementation
    protected static boolean openInstructionsResource(String name) {
        instructionsOpen = name != null && new File(name).exists();
        phrases = instructionsOpen ? read(name) : new Properties();
        return instructionsOpen;
    }

    @Implementation
    protected static void closeInstructionsResource() {
        instructionsOpen = false;
        phrases = new Properties();
    }

    /** A product file's properties, or none. */
    private static Properties read(String path) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        } catch (IOException | IllegalArgumentException e) {
            // no properties
        }
        return properties;
    }

    /** The instruction's words for its maneuver, with its street, or the instruction as the engine gave it. */
    private static String phrase(MessageMap instruction) {
        String id = instruction.getString("route_instruction_id");
        String street = instruction.getString("current_street_name") != null ? instruction.getString("current_street_name")
                : instruction.getString("destination_street_name");
        String words = id != null ? phrases.getProperty(id) : null;
        return words != null ? words.replace("{street}", street != null ? street : "") : instruction.getString("route_instruction");
    }

    @Implementation
    protected static void closeVoice() {
        voiceOpen = false;
    }

    @Implementation
    protected static void setLocale(String localeString) {
    }

    @Implementation
    protected static boolean construct(SpeechSynthesizerService synthClass) {
        speech = synthClass;
        voiceOpen = false;
        instructionsOpen = false;
        return true;
    }

    /** The last argument carries the engine's guidance update. */
    @Implementation
    protected static boolean navigationObserver(boolean imperialUnits, boolean voiceMuted, boolean alarmMuted,
                                                boolean speedCamAlarmEnabled, boolean speedLimitWarningEnabled, String update) {
        MessageMap map;
        try {
            map = new MessageParser(update).getMap();
        } catch (RuntimeException e) {
            return false;
        }
        String instruction = map != null ? map.getString("route_instruction") : null;
        String id = map != null ? map.getString("route_instruction_id") : null;
        if (instruction != null) {
            currentInstruction = phrase(map);
        }
        if (id != null && !id.equals(spokenInstruction) && currentInstruction != null) {
            spokenInstruction = id;
            return voiceMuted || !voiceOpen || !instructionsOpen || speech == null || speech.speak(currentInstruction);
        }
        return true;
    }

    @Implementation
    protected static void setVolume(float volume) {
        if (speech != null) {
            speech.setVolume(volume);
        }
    }

    @Implementation
    protected static void beginInterruption() {
        if (speech != null) {
            speech.stop();
        }
    }

    @Implementation
    protected static void endInterruption() {
    }

    @Implementation
    protected static boolean voiceOpenHasSupportForFeet() {
        return true;
    }

    @Implementation
    protected static String translateCurrentNotification() {
        return currentInstruction;
    }

    @Implementation
    protected static String translateRoadBookEntry(String originText) {
        return originText;
    }
}
