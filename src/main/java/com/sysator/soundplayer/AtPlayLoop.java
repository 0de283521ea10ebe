/*
 * Streams 16-bit PCM produced by native code to an AudioTrack on a dedicated thread. The
 * constructor opens the native side and starts the thread only if that open succeeds. run then
 * waits on idleCondition until startLoop opens it, pulls buffers through renderCallback and writes
 * them to the track. stopLoop, the end of data, or the playback marker advanced by bytes written
 * leads to onPlayerStop, which pauses and flushes the track and gives up audio focus. Every static
 * method goes through the single instance stored in self, so one must be constructed first.
 */
package com.sysator.soundplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;
import android.util.Log;

import com.sysator.mi9.Application;
import com.sysator.utils.string.StringUtils;

import java.nio.ByteBuffer;

public class AtPlayLoop extends Thread
{
    /**
     * Converts between bytes and the frame units of the notification marker; a value of 2 fits one
     * 16-bit sample, multiplied by the track's channel count to give bytes per frame.
     */
    private static final int FRAMES_TO_BYTES = 2;
    /**
     * Holds the last constructed instance; every static method dereferences it, so calling one
     * before any constructor has run throws a NullPointerException.
     */
    private static AtPlayLoop self;
    private final AudioTrack player;
    private final ByteBuffer pcmBuffer;
    private final int pcmBufferSize;
    private final int sampleRate;
    private final AudioManager audioManager;
    /**
     * Set by stopLoop and read by run and the marker listener, which run on different threads; run
     * clears it each time playback resumes.
     */
    boolean stop;
    private float volume;
    private boolean running;
    /**
     * Starts closed so run blocks until startLoop opens it; stopLoop and onPlayerStop close it
     * again.
     */
    private final ConditionVariable idleCondition = new ConditionVariable( false );

    public static native void audioLoopWillStart();

    public static native void audioLoopDidStop();

    public static native int renderCallback( byte[] buffer, int sampleCount );

    public static native boolean close();

    public static native boolean open();

    public AtPlayLoop( final int sampleRate, final int inChannelFormat )
    {
        super();
        this.sampleRate = sampleRate;

        // The minimum buffer size is used both for the Java buffer and for the track, so each
        // render call fills at most one track buffer.
        pcmBufferSize = AudioTrack.getMinBufferSize( this.sampleRate, inChannelFormat, AudioFormat.ENCODING_PCM_16BIT );
        pcmBuffer = ByteBuffer.allocate( pcmBufferSize );
        stop = false;
        volume = 1.0f;
        player = new AudioTrack( AudioManager.STREAM_MUSIC, this.sampleRate, inChannelFormat,
                AudioFormat.ENCODING_PCM_16BIT, pcmBufferSize,
                AudioTrack.MODE_STREAM );
        audioManager = (AudioManager) Application.getMapActivity().getSystemService( Context.AUDIO_SERVICE );

        setName( AtPlayLoop.class.getName() );
        setPriority( Thread.MAX_PRIORITY );

        android.os.Process.setThreadPriority( android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE );
        // self must be set before setVolume runs, because setVolume is static and reaches the
        // track through self.
        self = this;
        setVolume( volume );
        // When the native open fails, running stays false and the thread is never started.
        running = open();
        player.setPlaybackPositionUpdateListener( new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification( final AudioTrack track )
            {

            }

            @Override
            public void onMarkerReached( AudioTrack track )
            {
                StringUtils.formatUsLocale( "OnMarkerReached at %d", track.getPlaybackHeadPosition() );
                // Once stop is set, reaching the marker, which tracks the end of the bytes written
                // so far, ends playback only after the queued audio has played out.
                if ( stop )
                {
                    onPlayerStop();
                }
            }
        } );

        if ( running )
        {
            start();
        }
    }

    public AtPlayLoop( int sampleRate )
    {
        this( sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO );
    }

    public AtPlayLoop()
    {
        // Defaults to 16000 Hz stereo.
        this( 16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO );
    }

    @Override
    public void run()
    {
        while ( running )
        {
            StringUtils.formatUsLocale( "*** At audio loop paused with running %b", running );
            // Waits here until startLoop opens the condition, or until finalize opens it so the
            // thread can exit.
            idleCondition.block();
            StringUtils.formatUsLocale( "*** At audio loop started with running %b", running );

            stop = false;
            while ( running )
            {
                // The native side fills the backing array of pcmBuffer and returns how many bytes
                // it wrote, or a negative value when it has no more data.
                final int bytesToCopy = renderCallback( pcmBuffer.array(), pcmBufferSize );
                StringUtils.formatUsLocale( "at play loop render callback bytes copied  = %d and stop = %s", bytesToCopy, stop );
                if ( bytesToCopy < 0 )
                {
                    StringUtils.formatUsLocale( "at play loop no more bytes to copy %d and stop = %s and isPlaying = %s", bytesToCopy, stop
                            ? "true" : "false", isPlaying() ? "true" : "false" );
                    // stopLoop only sets stop and closes the condition, so the track keeps playing
                    // what was queued; onPlayerStop then comes from the marker listener when
                    // playback reaches the last written byte.
                    stopLoop();
                    break;
                }
                if ( stop )
                {
                    StringUtils.formatUsLocale( "at play loop will stop with bytes copied  = %d and stop = %s and isPlaying = %s", bytesToCopy, stop, isPlaying() );
                    onPlayerStop();
                    break;
                }
                else
                {
                    StringUtils.formatUsLocale( "setNotificationMarkerPositionInBytes(%d)", getNotificationMarkerPositionInBytes() + bytesToCopy );
                    // The marker moves by the bytes about to be written. In stereo, at 4 bytes per
                    // frame, a marker at frame 1000 plus 3200 bytes gives 7200 bytes, which is
                    // frame 1800.
                    setNotificationMarkerPositionInBytes( getNotificationMarkerPositionInBytes() + bytesToCopy );

                    adjustVolume();
                    player.write( pcmBuffer.array(), 0, bytesToCopy );
                    StringUtils.formatUsLocale( "At audio loop write %d", bytesToCopy );
                }
            }
        }

        // Reached only after running turns false, and only finalize sets it false.
        close();
    }

    protected void adjustVolume()
    {
        StringUtils.formatUsLocale( "=== volume adjusted to %f\n", volume );
        player.setStereoVolume( volume, volume );
    }


    public static void stopLoop()
    {
        // The condition is closed first so that run blocks at the top of its outer loop instead of
        // going straight into another render pass.
        self.idleCondition.close();
        self.stop = true;
        self.interrupt();
    }

    public static void startLoop()
    {
        if ( self.player.getPlayState() != AudioTrack.PLAYSTATE_PLAYING )
        {
            // Audio focus and the native start notice happen only when the track was not already
            // playing, but the condition is opened in both cases.
            self.WillStart();
            self.player.play();
        }
        else
        {
            Log.w( "atloop", "Player is already running" );
        }
        self.idleCondition.open();
    }

    private void WillStart()
    {
        final SoundManager sm = SoundManager.getInstance();
        sm.requestAudioFocus();

        audioLoopWillStart();
    }

    private void didStop()
    {
        final SoundManager sm = SoundManager.getInstance();
        sm.abandonAudioFocus();

        audioLoopDidStop();
    }

    final void onPlayerStop()
    {
        player.pause();
        // Flush drops any data written but not yet played, so a later start does not replay old
        // audio.
        player.flush();
        idleCondition.close();
        didStop();
    }

    public static boolean isPlaying()
    {
        return self.player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }


    @Override
    protected void finalize()
    {
        running = false;
        // Opening the condition wakes a blocked run, so it sees running is false and reaches
        // close.
        idleCondition.open();
        interrupt();
        player.release();
    }

    public static void setVolume( final float volume )
    {
        StringUtils.formatUsLocale( "setVolume(%f", volume );
        self.volume = volume;
        self.adjustVolume();
    }

    public static float getVolume()
    {
        return self.volume;
    }

    private void setNotificationMarkerPositionInBytes( final int position )
    {
        // Converts bytes to frames by dividing by 2 bytes per sample times the channel count; any
        // remainder is dropped, so 7202 bytes in stereo gives frame 1800.
        player.setNotificationMarkerPosition( position / ( FRAMES_TO_BYTES * player.getChannelCount() ) );
    }

    private int getNotificationMarkerPositionInBytes()
    {
        return player.getNotificationMarkerPosition() * FRAMES_TO_BYTES * player.getChannelCount();
    }
}
