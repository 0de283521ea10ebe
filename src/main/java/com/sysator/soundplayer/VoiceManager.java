/*
 * Keeps the list of selectable voices and opens the chosen one. Three readiness signals and an
 * open-instructions check gate each rebuild; each signal triggers an update on a worker thread. A
 * rebuild gathers voice products plus system TTS locales the engine can synthesize. It picks a
 * default through a language fallback ladder, and picks the actual voice from the stored settings.
 * When the chosen code changes, it closes the old voice and opens the new one. It then publishes
 * the list and notifies listeners on the main thread.
 */
package com.sysator.soundplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.mi9.Application;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.settings.model.LanguageOption;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Manages the list of available voices and handles the selection of the current voice
 *
 */
public final class VoiceManager {
	/**
	 * Created eagerly at class load, so the constructor's settings migration and receiver
	 * registration run once.
	 */
	private final static VoiceManager instance = new VoiceManager();

	/**
	 * Guarded by its own monitor rather than the instance lock; readers get copies from getVoices.
	 */
	private final List<LanguageOption> voices = new ArrayList<LanguageOption>();
	/**
	 * currentVoice is the default candidate from the fallback ladder. selectedVoice is the voice
	 * actually opened, or null when none is open.
	 */
	private LanguageOption currentVoice;
	private LanguageOption selectedVoice = null;
	
	/**
	 * Set once by their signal methods and never cleared; updateVoices does nothing until all
	 * three are true.
	 */
	private boolean engineReady = false;
	private boolean voiceDataReady = false;
	private boolean localeDataReady = false;
	
	Set<VoiceChangeListener> listeners = new HashSet<VoiceChangeListener>();
    
	/**
	 * New TTS data on the device triggers a fresh evaluation, so newly installed system locales
	 * appear.
	 */
	private final BroadcastReceiver dataInstalledReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			requestUpdate();
		}
	};
    
	private VoiceManager() {
		// When no engine voice language is stored but a last-used one exists, the last-used one is
		// copied over. Default selection is turned off so pickVoice honours it.
		if (AppSettings.locationSettings != null && TextUtils.isEmpty( AppSettings.locationSettings.voiceSettings.getCurrEngineVoiceLanguage() ) && !TextUtils.isEmpty( AppSettings.locationSettings.voiceSettings.getLastUsedVoiceLanguage() )) {
			AppSettings.locationSettings.voiceSettings.setCurrEngineVoiceLanguage( AppSettings.locationSettings.voiceSettings.getLastUsedVoiceLanguage() );
			AppSettings.locationSettings.voiceSettings.setDefaultVoiceSelected( false );
		}
		
		Application.getInstance().registerReceiver(dataInstalledReceiver,
				new IntentFilter( TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED ) );
	}

	/**
	 * @return the only instance of this class
	 */
	public static VoiceManager getInstance() {
		return instance;
	}

	/**
	 * register a listener for voice list changes
	 */
	public void addListener(VoiceChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * remove a listener for voice list changes
	 */
	public void removeListener(VoiceChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * @return the currently available list of voices
	 */
	public List<LanguageOption> getVoices() {
		synchronized (voices) {
			// Callers get a snapshot copy, so later rebuilds never change a list they hold.
			return new ArrayList<LanguageOption>(voices);
		}
	}

	/*
	 * re-evaluate available voices and try to select an actual voice
	 */
	@SuppressWarnings("null")
	synchronized void updateVoices() {
		if (voiceDataReady && engineReady && localeDataReady && LicensingManager.isInstructionsOpen()) {
			final List<LanguageOption> list = new ArrayList<LanguageOption>();

			for (Product product : LicensingManager.getProducts(EnumSet.of(ProductKind.VOICE))) {
				if (product.getStatus() == ProductStatus.INSTALLED || product.getStatus() == ProductStatus.UPDATE_AVAILABLE) {
					Collection<ProductItem> items = LicensingManager.getProductItems(product, false);
					if (items != null && !items.isEmpty()) {
						// Only the first item of each product is used, and its "locale" property
						// gives the voice locale.
						final ProductItem item = items.iterator().next();
						String l = Application.readEpaProperty(item, "locale");
						final boolean isNuance = "nuance".equals(Application.readEpaProperty(item, "type"));
						if (l != null) {
							// The locale property is "lang" or "lang-country"; for example,
							// "de-AT" yields Locale("de","AT").
							String spl[] = l.split("-");
							String lang = spl[0];
							String country = null;
							if (spl.length > 1)
								country = spl[1];
							final Locale locale = country == null ? new Locale(lang) : new Locale(lang, country);
							list.add(new LanguageOption(product, item,
									isNuance, locale));
						}
					}
				}
			}

			// check available voices on the phone:
			if (SoundManager.getInstance().isSpeechServiceOperational()) {
				for (Voice v : SoundManager.getAvailableVoices()) {
					if ( v.getLocale() != null ) {
					
						Locale loc = parseLocale( v.getLocale() );
						// A system locale is listed only if the engine reports it available and,
						// from API 15, offers embedded synthesis.
						if( SoundManager.getInstance().isLanguageAvailable( loc ) ) {
							
							String.format("Locale %s is supported", loc.toString());
							
							if( loc != null ) {
								list.add( new LanguageOption( loc ) );
							}
							
						} else {
							String.format("Locale %s not supported", loc.toString()); 
						}
					}
				}
			}

			// find the default member of list to select it at first:
			final Locale loc = java.util.Locale.getDefault();
			String lang = loc.getLanguage();
			final String country = loc.getCountry();

			// The device's "nb" language becomes "no" so it matches voices labelled Norwegian.
			if (lang.equals("nb")) { // Norwegian Bokmal is matched as Norwegian
				lang = "no";
			}
			// The fallback ladder tries visible automatic (system-opened) voices first. Next come
			// visible non-automatic and then hidden non-automatic ones, each first with language
			// and country, then language alone. For a device locale of fr_CA, visible automatic
			// fr-CA is tried first, then any visible automatic French voice.
			LanguageOption languageOption = findVoice( list, true, true, lang, country );

			if (languageOption == null)
				languageOption = findVoice(list, true, true, lang, null);
			
			if (languageOption == null)
				languageOption = findVoice(list, true, false, lang, country);
			
			if (languageOption == null)
				languageOption = findVoice(list, true, false, lang, null);
			
			if (languageOption == null)
				languageOption = findVoice(list, false, false, lang, country);
			
			if (languageOption == null)
				languageOption = findVoice(list, false, false, lang, null);

			// With no device-language match, the same tiers are tried for English by language
			// alone.
			if (languageOption == null)
				languageOption = findVoice(list, true, true, Locale.ENGLISH.getLanguage(), null);
			
			if (languageOption == null)
				languageOption = findVoice(list, true, false, Locale.ENGLISH.getLanguage(), null);
			
			if (languageOption == null)
				languageOption = findVoice(list, false, false, Locale.ENGLISH.getLanguage(), null);
			
			// As a last resort the first listed voice becomes the default; an empty list leaves
			// currentVoice null.
			if (languageOption == null) {
				Iterator<LanguageOption> it = list.iterator();
				if (it.hasNext()) {
					languageOption = it.next();
				}
			}
			
			currentVoice = languageOption;
			final LanguageOption voice = pickVoice(list);
			
			if (voice != null) AppSettings.locationSettings.voiceSettings.setCurrEngineVoiceLanguage( voice.getCode() );
			
			// A reopen happens when a voice is picked and none is open, or when the open voice's
			// code differs or nothing was picked. For example, open "en-US" and picked "de-DE"
			// gives a reopen.
			boolean reload = selectedVoice == null ? (voice != null) : (voice == null || !selectedVoice.getCode().equals(voice.getCode()));
		
			if (reload) {
				releaseVoice();
				if (voice != null) {
					// Automatic voices open through the system engine with a "lang-country"
					// string; others open their product item. A failed open leaves selectedVoice
					// null, so the next update tries again.
					selectedVoice = voice.isAutomatic() ?
							SoundManager.openSystemVoiceWithLocale(StringUtils.formatUsLocale("%s-%s", voice.getLanguage(), voice.getCountry())) ?
								voice : null
							: LicensingManager.openItem(voice.getItem()) ? voice : null;
				}
			}

			synchronized (voices) {
				voices.clear();
				voices.addAll(list);
			}

			// Listeners are notified on the main looper, so callbacks may touch UI even though
			// this method runs on a worker.
			new Handler( Looper.getMainLooper() ).post( new Runnable() {
				@Override public void run() {
					for (VoiceChangeListener listener: listeners) {
						listener.onVoicesChanged();
					}
				}
			});

		}
	}

	/**
	 * Splits on "-"; "pt-BR" gives Locale("pt","BR"), "de" gives Locale("de"), and parts past the
	 * second are ignored. Null input returns null.
	 */
	public static final Locale parseLocale(String str) {
		Locale loc = null;
		if ( str != null ) {
			String spl[] = str.split("-");
			String lang = spl[0];
			String country = null;
			if (spl.length > 1)
				country = spl[1];
			loc = country == null ? new Locale(lang) : new Locale(lang, country);
		}
		return loc;
	}
	
	private LanguageOption pickVoice(final List<LanguageOption> list) {
		// Once the default flag is set, the default candidate is used without looking at the list.
		if (AppSettings.locationSettings.voiceSettings.isDefaultVoiceSelected()) {
			return currentVoice;
		}

		for (LanguageOption voice : list) {
			// With bundled voices preferred, a zh_TW device takes the first non-automatic voice
			// named "MingZH…". Other devices take the first non-automatic voice not so named. The
			// choice is saved as the engine voice language.
			if (AppSettings.locationSettings.voiceSettings.prefersBundledVoice()) {
				if (java.util.Locale.getDefault().equals(java.util.Locale.TAIWAN)) {
					if (!voice.isAutomatic()
							&& getVoiceName(voice.getItem()).startsWith("MingZH")) {
						AppSettings.locationSettings.voiceSettings.setCurrEngineVoiceLanguage( String.valueOf( voice.getCode() ) );
						return voice;
					}
				} else if (!voice.isAutomatic() && !getVoiceName(voice.getItem()).startsWith("MingZH")) {
					AppSettings.locationSettings.voiceSettings.setCurrEngineVoiceLanguage( voice.getCode() );
					return voice;
				}
			} else if (voice.getCode().equals( AppSettings.locationSettings.voiceSettings.getCurrEngineVoiceLanguage() ) ) {
				return voice;
			}
		}

		// When nothing matches, the default flag is persisted, so later updates keep using the
		// default until settings change it.
		AppSettings.locationSettings.voiceSettings.setDefaultVoiceSelected( true );
		return currentVoice;
	}

	// Get the first element from the filter list
	private static LanguageOption findVoice(final List<LanguageOption> list,
			final boolean visibility,
			final boolean automatic,
			final String lang,
			final String country) {
		// Returns the first voice, in list order, with the given visibility and automatic flags
		// and the same language. A null country matches any country.
		for (LanguageOption voice : list) {
			if (voice.isVisible() == visibility &&
					voice.isAutomatic() == automatic) {
				final String l = voice.getLanguage();
				final String c = voice.getCountry();
				if (l != null &&
						l.equals(lang) &&
						(country == null || (c != null && c.equals(country)))) {
					return voice;
				}
			}
		}
		return null;
	}

	/**
	 * @return the default voice chosen from the available list, or null if there is none
	 */
	public LanguageOption getCurrentVoice() {
		return currentVoice;
	}

	/**
	 * re-evaluate voices in a worker thread
	 */
	public void requestUpdate() {
		// updateVoices is synchronized, so overlapping requests from several ready signals run one
		// after another.
		new SimpleTask() {
			@Override protected void doWork() {
				updateVoices();
			}
		}.execute();
	}

	/**
	 * release the currently selected voice
	 */
	public void releaseVoice() {
		if (selectedVoice != null) {
			// Automatic voices were opened as system voices, so they are closed through the system
			// voice path.
			if (selectedVoice.isAutomatic()) {
				SoundManager.closeSystemVoice();
			} else {
				SoundManager.closeVoice();
			}
			selectedVoice = null;
		}
	}

	/**
	 * check current voice and if refers to product, release currently selected voice
	 */
	public void releaseIfSelected(Product product) {
		if (selectedVoice != null && product != null) {
			// System voices may carry no product; the null check skips them, and only a matching
			// product id releases.
			Product p = selectedVoice.getEntry();
			if (p != null && p.getId() == product.getId()) releaseVoice();
		}
	}
	
	/**
	 * signal to manager that voice engine is ready
	 */
	public void onEngineReady() {
		engineReady = true;
		requestUpdate();
	}
	
	/**
	 * signal to manager that voice data is ready
	 */
	public void onVoiceDataReady() {
		voiceDataReady = true;
		requestUpdate();
	}

	/**
	 * signal to manager that locale data is ready
	 */
	public void onLocaleDataReady() {
		localeDataReady = true;
		requestUpdate();
	}

	private static String getVoiceName(ProductItem item)
	{
		// Uses the last path segment up to its first dot; "voices/MingZH_f.dat" gives "MingZH_f".
		// An empty array only comes from a name made solely of slashes.
		String[] str = item.getName().split("/");
		if(str.length > 0)
		{
			str = str[str.length -1].split("\\.");
			return str[0];
		}
		return "";
	}
}
