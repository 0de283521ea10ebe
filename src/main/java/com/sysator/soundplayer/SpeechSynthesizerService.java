/*
 * Wraps the platform TextToSpeech engine for spoken prompts. init creates the engine
 * asynchronously, and onInit records its status. On success, onInit builds the shared speak
 * parameters and registers utterance callbacks. It then tells VoiceManager the engine is ready,
 * whether init succeeded or not. selectVoiceForLocale must set a locale before speak will enqueue
 * anything. Utterance start and stop events go through the static self reference. They request or
 * abandon audio focus via SoundManager and call the native audio-loop hooks.
 */
package com.sysator.soundplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.sysator.mi9.Application;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class SpeechSynthesizerService implements TextToSpeech.OnInitListener {
	private static final String	TAG									= "SpeechSynthesizerService";
	/**
	 * Holds the most recently constructed instance. The static utterance callbacks dereference it,
	 * so an instance must exist before any utterance event arrives.
	 */
	private static SpeechSynthesizerService	self	= null;

	/**
	 * Static, so it is shared by every instance and kept across speak calls. A successful onInit
	 * clears it, which drops any volume set before init completed.
	 */
	private static HashMap<String, String>	speakParams	= new HashMap<String, String>();
	private static String	defaultUtteranceId									= "SpeechSynthesizerServiceUtteranceId";
	private TextToSpeech	tts											= null;
	private int	status											= -1;	// TTS init status, -1 until onInit is called

	private AudioManager	audioManager								= null;
	private ArrayList<String> availableVoices						= null;
	private Locale currentVoiceLocale								= null;
	
	private final Locale SPANISH = new Locale("es", "ES");

	public SpeechSynthesizerService() {
		self = this;
	}

	public void init(Context context, ArrayList<String> voices) {
		availableVoices = voices;
		tts = new TextToSpeech(context, this);
	}

	public void destroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	@Override
	public void onInit(int status) {
		this.status = status;
		StringUtils.formatUsLocale("SpeechSynthesizerService initialized with %d", status);
		if (this.status == TextToSpeech.SUCCESS) {
			audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
			speakParams.clear();
			speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID , defaultUtteranceId);
			registerListener();
		}
		// Called on failure as well, so VoiceManager sets its engine-ready flag even when the
		// engine is unusable.
		VoiceManager.getInstance().onEngineReady();
	}

	@SuppressLint("NewApi")
	private void registerListener() {
		// From API 15 the progress listener reports start, done and error. Older levels only
		// report completion, which is why speak signals the start itself there.
		if (android.os.Build.VERSION.SDK_INT >= 15) {
			if (tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public final void onDone(String utteranceId) { onUtteranceDone(); }
				@Override
				public final void onError(String utteranceId) { onUtteranceError(); }
				@Override
				public final void onStart(String utteranceId) { onUtteranceStart(); }
			}) != TextToSpeech.SUCCESS) {
				Log.e(TAG, "failed to add utterance progress listener");
			}
		} else {
			if (tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				@Override public final void onUtteranceCompleted(String utteranceId) { onUtteranceDone(); }
			}) != TextToSpeech.SUCCESS) {
				Log.e(TAG, "failed to add utterance completed listener");
			}
		}
	}

	public boolean speak(String prompt) {
		boolean result = false;
		// Speaking needs both a successful init and a locale chosen through selectVoiceForLocale;
		// otherwise this returns false.
		if (status != TextToSpeech.SUCCESS) {
			Log.w(TAG, "speak called but service is not ready");
		} else
		if (currentVoiceLocale != null) {
			// Only an exact es_ES locale matches, not plain "es". Commas become spaces, so "1,5
			// km" is spoken from "1 5 km".
			if ( currentVoiceLocale.equals( SPANISH ) ) {
				prompt = prompt.replaceAll(",", " "); 
				String.format("Normalized prompt is %s", prompt);
			}
			if (android.os.Build.VERSION.SDK_INT < 15)
				onUtteranceStart();
			
			String.format("Speaking [%s] with voice locale (%s)", prompt, currentVoiceLocale);
			if (tts.speak(prompt, TextToSpeech.QUEUE_ADD, speakParams) != TextToSpeech.SUCCESS) {
				String.format("Failed to enqueue new utterance for %s", prompt);
			}
			// The result reflects readiness and locale selection, and is set after any enqueue
			// status.
			result = true;
		}
		return result;
	}

	public native static void audioLoopWillStart();
	public native static void audioLoopDidStop();

	/**
	 * Start and both end events map to focus request and abandon, so each utterance holds focus
	 * only while it plays.
	 */
	public static void onUtteranceStart() { self.WillStart(); }
	public static void onUtteranceError() { self.DidStop(); }
	public static void onUtteranceDone()  { self.DidStop(); }

	private void WillStart() {
		SoundManager.getInstance().requestAudioFocus();
		audioLoopWillStart();
	}

	private void DidStop() {
		SoundManager.getInstance().abandonAudioFocus();
		audioLoopDidStop();
	}

	public void stop() {
		if (tts != null) {
			tts.stop();
		}
	}

	public boolean isPlaying() {
		return tts.isSpeaking();
	}

	public void beginInterruption() {
	}

	public void endInterruption() {
	}

	public boolean isOperational() { return status == TextToSpeech.SUCCESS; }

	@SuppressLint("NewApi")
	public boolean isLanguageAvailable(Locale lang) {
		if (isOperational()) {
			// The local status shadows the init status field and holds the per-locale availability
			// code.
			int status = tts.isLanguageAvailable(lang);
			StringUtils.formatUsLocale("Status for locale %s is %d", lang.toString(), status);
			if (android.os.Build.VERSION.SDK_INT < 15) {
			    return isLanguageStatusValidForUse(status);
			} else
			if (isLanguageStatusValidForUse(status)) {
				StringUtils.formatUsLocale("Features for locale %s are %s",
						lang.toString(), tts.getFeatures(lang).toString());

				Set<String> features = tts.getFeatures(lang);
				// An empty feature set, or one that includes embedded synthesis, counts as usable.
				// For example, a locale whose only feature is network synthesis returns false.
				return features.size() == 0 || features.contains(TextToSpeech.Engine.KEY_FEATURE_EMBEDDED_SYNTHESIS);
			}
		}
		return false;
	}

	// A language status used in {@link TextToSpeech#isLanguageAvailable} and
    // {@link TextToSpeech#setLanguage}.
	public boolean isLanguageStatusValidForUse( int status ) {
		// Missing-data and not-supported results are negative and are rejected.
		return status == TextToSpeech.LANG_AVAILABLE ||
		       status == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
		       status == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
	}

	public boolean selectVoiceForLocale(String language_code) {
		String.format("SelectVoiceForLocale(%s)", language_code);
		
		Locale locale = VoiceManager.parseLocale(language_code);
		// A locale like "en-US" is parsed into language "en" and country "US" before being
		// applied.
		final int statusSetLanguage = tts.setLanguage(locale);
		
		StringUtils.formatUsLocale("setLanguage(%s) with status %d", locale.toString(), statusSetLanguage);
		
		
		// Stored even when setLanguage reports failure, so speak still proceeds with this locale.
		// The return value is the only failure signal.
		currentVoiceLocale = locale;
		
		return isLanguageStatusValidForUse( statusSetLanguage );
	}

	public void setVolume(float volume) {
		StringUtils.formatUsLocale("SetVolume(%f)", volume);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// Kept as a string in the shared params, so it applies to every later utterance. Below
			// API 11 the call changes nothing.
			speakParams.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, Float.toString(volume));
		}
	}
}
