/*
 * Coordinates voice guidance between the app and native speech code through an eagerly created
 * singleton. The constructor prepares the speech synthesizer service and an audio focus helper.
 * create builds the phone call listener; setup then registers it and constructs the native side,
 * and on success pushes the saved volume and the default locale before telling VoiceManager that
 * locale data is ready. Call states map to native calls that begin and end interruptions, and
 * AtPlayLoop asks this class for audio focus around playback. navigationObserver turns app
 * settings into the flags that the native navigation observer takes.
 */
package com.sysator.soundplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.utils.string.DistanceFormatter;

import java.util.Locale;

public class SoundManager implements AudioFocusListener
{
    private static final String TAG = "SoundManager";

    /**
     * Request code sent with the TTS data check, so the map activity's result handler can
     * recognise the reply.
     */
    public static final int APP_TTS_DATA_CHECK_CODE = 1234;
    // instance part
    private static final SoundManager instance = new SoundManager();
    private final SpeechSynthesizerService speechService;
    private PhoneStateListener phoneStateListener;

    private final AudioFocusHelper audioFocusHelper;

    public static native Voice[] getAvailableVoices();

    public static native boolean openVoice( final String voiceName );

    public static native boolean openSystemVoiceWithLocale( final String languageCode );

    public static native void closeSystemVoice();

    public static native boolean openInstructionsResource( final String name );

    public static native void closeInstructionsResource();

    public static native void closeVoice();

    public static native void setLocale( final String localeString );

    public static native boolean construct( final SpeechSynthesizerService synthClass );

    public static native boolean navigationObserver( boolean bImperialUnits, boolean voiceAdviserMuted, boolean alarmMuted, boolean speedCamAlarmEnabled, boolean speedLimitWarningEnabled, String language );

    public static native void setVolume( final float volume );

    public static native void beginInterruption();

    public static native void endInterruption();

    public static native boolean voiceOpenHasSupportForFeet();

    public static native String translateCurrentNotification();

    public static native String translateRoadBookEntry( String originText );

    private SoundManager()
    {

        speechService = new SpeechSynthesizerService();
        speechService.init( Application.getInstance(), null );

        audioFocusHelper = new AudioFocusHelper( Application.getInstance(), this );
    }

    public static SoundManager getInstance()
    {
        return instance;
    }

    public void create()
    {
        // create must run before setup or registerPhoneCallStateListener, because both hand this
        // field to the telephony service.
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged( final int state, String incomingNumber )
            {
                // Ringing and an active call both start an interruption and only a return to idle
                // ends it, so a ringing call that is then answered calls beginInterruption twice.
                if ( state == TelephonyManager.CALL_STATE_RINGING )
                {
                    beginInterruption();
                }
                else if ( state == TelephonyManager.CALL_STATE_IDLE )
                {
                    endInterruption();
                }
                else if ( state == TelephonyManager.CALL_STATE_OFFHOOK )
                {
                    beginInterruption();
                }
                super.onCallStateChanged( state, incomingNumber );
            }
        };
    }

    public boolean setup()
    {
        registerPhoneCallStateListener();
        // Returns the native construct result; on failure the phone listener stays registered and
        // neither volume nor locale is set.
        final boolean result = construct( speechService );
        if ( result )
        {
            setVolume( AppSettings.locationSettings.voice.getVolume() );
            // Passes the default locale in its toString form, for example en_US.
            setLocale( Locale.getDefault().toString() );
            VoiceManager vm = VoiceManager.getInstance();
            vm.onLocaleDataReady();
        }
        return result;
    }

    public void registerPhoneCallStateListener()
    {
        final TelephonyManager telephonyManager = (TelephonyManager) Application.getInstance().getSystemService( Context.TELEPHONY_SERVICE );
        if ( telephonyManager != null )
        {
            telephonyManager.listen( phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE );
        }
    }

    public void unregisterPhoneCallStateListener()
    {
        final TelephonyManager telephonyManager = (TelephonyManager) Application.getInstance().getSystemService( Context.TELEPHONY_SERVICE );
        if ( telephonyManager != null )
        {
            telephonyManager.listen( phoneStateListener, PhoneStateListener.LISTEN_NONE );
        }
    }

    public void checkTts()
    {
        final Intent checkIntent = new Intent();
        checkIntent.setAction( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA );
        Application.getMapActivity().startActivityForResult( checkIntent, APP_TTS_DATA_CHECK_CODE );
    }

    public void handleCheckTtsDataResult( final int resultCode, final int resultCode2, final Intent data )
    {
    }

    public boolean isLanguageAvailable( final Locale locale )
    {
        return speechService != null && speechService.isLanguageAvailable( locale );
    }

    public boolean isSpeechServiceOperational()
    {
        return speechService != null && speechService.isOperational();
    }


    public boolean requestAudioFocus()
    {
        final AudioFocusHelper helper = this.audioFocusHelper;
        // Requests transient focus on the music stream that lets other audio duck; returns true
        // only when the request is granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == helper.audioManager.requestAudioFocus( helper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK );
    }

    public boolean abandonAudioFocus()
    {
        final AudioFocusHelper helper = this.audioFocusHelper;
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == helper.audioManager.abandonAudioFocus( helper );
    }

    public void setVolume( final int volume )
    {
        // Treats the int as a percentage, so 75 becomes 0.75f for the native float overload.
        setVolume( volume / 100f );
    }


    @Override
    public void onGainedAudioFocus()
    {
    }

    @Override
    public void onLostAudioFocus( final boolean canDuck )
    {
        final String description = String.format( "onLostAudioFocus(%s)", Boolean.toString( canDuck ) );
    }

    public static boolean openInstructionsResource( final ProductItem pi )
    {
        // Uses the product's display name as the resource name.
        return openInstructionsResource( pi.getDisplayName() );
    }

    public static boolean openVoice( final ProductItem pi )
    {
        return openVoice( pi.getDisplayName() );
    }

    public static void navigationObserver( String language )
    {
        // When a demonstration is both running and paused, no flags are sent at all.
        final boolean demonstrationPaused = NavigationManager.instance.isDemonstrating() && NavigationManager.instance.isDemonstrationPaused();

        if ( !demonstrationPaused )
        {
            final boolean imperialSystemSelected = !DistanceFormatter.usesMetricUnits();
            // Voice counts as disabled whenever the itinerary's avoid options do not have
            // avoidUnpaved set.
            final boolean disableVoice = !ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
            // The alarms are muted with the voice.
            final boolean disableReminder = disableVoice;

            final String announceSetting = AppSettings.locationSettings.alerts.getSafetyCameraAlert();

            // Enhanced road voice is on unless the safety camera setting is "false", "OFF" or
            // "OnScreen". A null setting counts as on, because equals is called on the literals.
            // With "OnScreen" it is off.
            boolean enableEnhancedRoadVoice = !( "false".equals( announceSetting ) || "OFF".equals( announceSetting ) || "OnScreen".equals( announceSetting ) );
            enableEnhancedRoadVoice = enableEnhancedRoadVoice && !disableVoice;

            final String alertSetting = AppSettings.locationSettings.alerts.getMode();
            final boolean enhabledAlertEngine = !( "false".equals( alertSetting ) || "OFF".equals( alertSetting ) || "OnScreen".equals( alertSetting ) );
            // Reminders need both the alert engine setting turned on and voice enabled.
            final boolean enableReminder = enhabledAlertEngine && !disableVoice;

            // Arguments bind by position: disableVoice becomes voiceAdviserMuted, disableReminder
            // becomes alarmMuted, enableEnhancedRoadVoice becomes speedCamAlarmEnabled and
            // enableReminder becomes speedLimitWarningEnabled.
            navigationObserver( imperialSystemSelected, disableVoice, disableReminder, enableEnhancedRoadVoice, enableReminder, language );
        }
    }
}
