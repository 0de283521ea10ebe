/*
 * Checks the starting volume of 80, opens the volume screen, drags its SeekBar with synthetic
 * touch events and checks the volume stored in AppSettings.locationSettings.voice.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.SeekBar;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The volume row leads to the volume slider; the volume dragged to is kept where the sound manager and the volume row read it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceVolumeFragmentTest {

    @Test
    public void draggedVolumeIsKept() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        GeneralSettingsFragment general = StartedApp.settings(activity, SettingsSection.GENERAL, GeneralSettingsFragment.class);
        assertEquals(80, AppSettings.locationSettings.voice.getVolume());

        StartedApp.tap(StartedApp.row(StartedApp.list(general.getView()), R.id.general_settings_voice_volume_lbl));
        StartedApp.waitForTop(VoiceVolumeFragment.class);
        SeekBar slider = (SeekBar) FragmentNavigator.getTopFragment().getView().findViewById(R.id.volume_seek_bar);
        // Touch positions are derived from the bar's size, so the drag waits until layout has
        // given it a width.
        StartedApp.waitFor(() -> slider.getWidth() > 0);
        float y = slider.getHeight() / 2f;
        // Worked drag: down at half the width, then move and up at getPaddingLeft(), the left end
        // of the track, which gives the expected volume 0. Event times 0, 10 and 20 keep the
        // gesture in order.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, slider.getPaddingLeft(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, slider.getPaddingLeft(), y, 0));
        assertEquals(0, AppSettings.locationSettings.voice.getVolume());
    }
}
