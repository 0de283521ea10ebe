/*
 * Focus callbacks; canDuck is true only when ducking is allowed.
 */
package com.sysator.soundplayer;

public interface AudioFocusListener {
    void onLostAudioFocus(boolean canDuck);
    void onGainedAudioFocus();
}
