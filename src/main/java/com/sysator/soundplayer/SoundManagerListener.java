/*
 * Forwards speech-start notices to one static callback, except for speed limit and radar zone
 * announcements.
 */
package com.sysator.soundplayer;

import android.text.TextUtils;

public class SoundManagerListener
{
    /**
     * Only one callback is kept; setListener replaces it, and null turns notices off.
     */
    private static ActionCallback listener = null;

    public SoundManagerListener()
    {

    }

    public static void willSpeak( final String soundResourceToPlay )
    {
        if ( listener != null )
        {
            // TextUtils.equals accepts null, so a null resource name still notifies the listener.
            if ( !TextUtils.equals( soundResourceToPlay, "SpeedLegalLimitWarning" )
                 && !TextUtils.equals( soundResourceToPlay, "ExitingControlledSpeedZone" )
                 && !TextUtils.equals( soundResourceToPlay, "EndOfFixedRadar" )
                 && !TextUtils.equals( soundResourceToPlay, "ApproachingFixedRadar" )
                 && !TextUtils.equals( soundResourceToPlay, "ApproachingControlledSpeedZone" )
                 && !TextUtils.equals( soundResourceToPlay, "EnteringControlledSpeedZone" ) )
                listener.onUpdated();
        }

    }

    public static void didSpeak()
    {
    }

    public static void setListener( final ActionCallback Listener )
    {
        listener = Listener;
    }
}
