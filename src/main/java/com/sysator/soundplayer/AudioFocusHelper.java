/*
 * Adapts platform audio-focus change codes into the two callbacks of AudioFocusListener, passing
 * whether ducking is allowed. The constructor looks up the AudioManager from the given context and
 * keeps the listener. A null listener makes every focus change a no-op.
 */
package com.sysator.soundplayer;

import android.content.Context;
import android.media.AudioManager;

import com.sysator.utils.string.StringUtils;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    AudioFocusListener listener;
    private final String tag = "AudioFocusHelper";


    public AudioFocusHelper(Context context, AudioFocusListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        StringUtils.formatUsLocale("onAudioFocusChange(%d)", focusChange);
        if (listener != null) {
            // Both transient and permanent loss report canDuck as false, so listeners handle them
            // the same way. Any other code, such as a transient gain, falls through with no
            // callback.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    listener.onGainedAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    listener.onLostAudioFocus(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    listener.onLostAudioFocus(true);
                    break;
            }
        }
    }
}
