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
 * instruction of a guidance update is spoken, and again once within 100 m of its maneuver, unless
 * the voice is muted; the app's listener hears of each prompt before it is spoken. The instructions resource
 * (a properties file) gives each maneuver its words, with {street} for the street's name; without
 * it, or for a maneuver it doesn't name, an instruction reads as its maneuver's name and its
 * street. Roadbook entries are put in words the same way.
 */
@Implements(SoundManager.class)
public class ShadowSoundManager {
    private static SpeechSynthesizerService speech;
    private static String spokenInstruction;
    private static String currentInstruction;
    /** How near its maneuver an instruction is prompted once more, in metres. */
    private static final float FINAL_PROMPT = 100;
    private static boolean finalPromptSpoken;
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

    /**
     * The instruction's words: those the instructions resource gives its maneuver, or else the
     * maneuver's name in words, after a comma the street it leads to; {street} is the street the
     * instruction names (where the driver is, or where the maneuver leads).
     */
    private static String phrase(MessageMap instruction) {
        String id = instruction.getString("route_instruction_id");
        String street = instruction.getString("current_street_name") != null ? instruction.getString("current_street_name")
                : instruction.getStringOr("destination_street_name", "");
        if (id == null) {
            return instruction.getString("route_instruction");
        }
        String words = phrases.getProperty(id);
        if (words == null) {
            String name = id.replaceAll("([a-z])([A-Z0-9])", "$1 $2").toLowerCase(java.util.Locale.ROOT);
            words = Character.toUpperCase(name.charAt(0)) + name.substring(1)
                    + (instruction.getStringOr("destination_street_name", "").isEmpty() ? "" : ", {street}");
        }
        return words.replace("{street}", street);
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
        Float distance = map != null ? map.getFloatOr("distance_to_instruction", null) : null;
        boolean near = distance != null && distance <= FINAL_PROMPT;
        boolean fresh = id != null && !id.equals(spokenInstruction);
        if ((fresh || id != null && near && !finalPromptSpoken) && currentInstruction != null) {
            spokenInstruction = id;
            finalPromptSpoken = near;
            SoundManagerListener.willSpeak(id);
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

    /** A roadbook entry, as the engine sent it, in words. */
    @Implementation
    protected static String translateRoadBookEntry(String originText) {
        try {
            MessageMap map = new MessageParser(originText).getMap();
            return map != null ? phrase(map) : originText;
        } catch (RuntimeException e) {
            return originText;
        }
    }
}
