/*
 * Shows a seek bar that sets the voice volume. onCreateView inflates the layout, starts the bar at
 * the stored volume and gives it a thumb drawn from a scaled style icon. Releasing the bar writes
 * the value to VoiceSettings and applies it through SoundManager.
 */
package com.sysator.ui.settings;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.config.settings.voice.VoiceSettings;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.SoundManager;
import com.sysator.ui.common.fragments.ActionBarFragment;

public class VoiceVolumeFragment extends ActionBarFragment {
    private SeekBar volumeSeekBar;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rv = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.voice_volume_fragment, getBodyContainer(), true);

        volumeSeekBar = (SeekBar) getBodyContainer().findViewById(R.id.volume_seek_bar);
        int cellSize = MenuButtonFactory.getStyleDimension(R.attr.cell_size);
        // The thumb offset is half a cell, e.g. a cell size of 48 gives 24.
        volumeSeekBar.setThumbOffset(cellSize / 2);
        volumeSeekBar.setProgress(VoiceSettings.getVolume());

        int cellIconSize = MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size);
        // The cast requires the style icon to be a bitmap drawable.
        BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(
                MenuButtonFactory.getStyleResourceId(R.attr.volume_setting_cs1x3_icon));
        // The icon is scaled with filtering to cellIconSize wide and three times that high, e.g.
        // 32 gives 32 by 96.
        volumeSeekBar.setThumb(new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon.
                getBitmap(), cellIconSize, cellIconSize * 3, true)));

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is stored and applied only when a drag ends; the progress changes in
                // between are ignored, so each drag produces one update.
                VoiceSettings.setVolume(seekBar.getProgress());
                SoundManager.getInstance().setVolume(seekBar.getProgress());
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        return rv;
    }

    @Override
    protected final void setupActionBar() {
        this.showActionBarTitleRes(R.string.general_settings_voice_volume_header, 0);
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.SETTINGS_GENERAL_VOICE_VOLUME;
    }
}
