package com.sysator.soundplayer;

/**
 * this interface allows listening to changes in the list of currently available voices.
 *
 */
public interface VoiceChangeListener {
	/**
	 * method which is called when the list of voices change.
	 */
	public void onVoicesChanged();
}
