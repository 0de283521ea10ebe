/*
 * Grants a licence and passes the wizard by tapping its right button and ticking the check box on
 * the offer list. It then opens General › Voice and reads the list's last two rows. Next it turns
 * off the automatic switch, taps the last row and backs out to General, where it checks the row
 * text and VoiceSettings.getVoiceCode(). Finally it runs a demo drive and inspects the last
 * TextToSpeech shadow for the spoken text and its language.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.config.settings.voice.VoiceSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.account.OfferListFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.widgets.buttons.SwitchButton;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Behind the licence check, the voices the wizard installs (its terms accepted) are listed under General › Voice; the
 * one chosen is kept, and on a drive it speaks the instructions' words in its language.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsFragmentTest {

    @Test
    public void chosenVoiceSpeaksTheInstructions() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 401, 402, 501);
        // the wizard offers the voices and their instructions, and installs them
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button));
        StartedApp.pastSignIn();
        StartedApp.waitForTop(OfferListFragment.class);
        ((CheckBox) FragmentNavigator.getTopFragment().getView().findViewById(R.id.check_box_check_box)).setChecked(true);
        assertTrue(StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button)));

        GeneralSettingsFragment general = StartedApp.settings(activity, SettingsSection.GENERAL, GeneralSettingsFragment.class);
        StartedApp.tap(StartedApp.row(StartedApp.list(general.getView()), R.id.general_settings_voice_btn));
        StartedApp.waitForTop(VoiceSettingsFragment.class);
        VoiceSettingsFragment voices = (VoiceSettingsFragment) FragmentNavigator.getTopFragment();
        final ListView list = StartedApp.list(voices.getView());
        // getView(count - 1, null, list) asks the adapter for a fresh view of the last row,
        // independent of what the ListView has laid out; the wait ends when its texts read exactly
        // [pt][Joana (Portuguese)].
        StartedApp.waitFor(() -> StartedApp.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).equals("[pt][Joana (Portuguese)]"));
        // The row before the last must be the Spanish voice, which fixes the order of the two
        // installed voices.
        assertEquals("[es][Lucía (Spanish)]", StartedApp.texts(list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list)));

        // not the automatic voice, but Joana's
        StartedApp.find(voices.getView(), SwitchButton.class).performClick();
        StartedApp.tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        // Up to three back presses, stopping once the voice screen is no longer on top; each waits
        // for the navigator to go idle so the next check sees the settled stack.
        for (int i = 0; i < 3 && FragmentNavigator.getTopFragment() instanceof VoiceSettingsFragment; i++) {
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            StartedApp.waitFor(() -> FragmentNavigator.getInstance().isIdle());
        }
        // Both casts fail with a ClassCastException if back left some other screen on top or
        // another settings tab current.
        final GeneralSettingsFragment back = (GeneralSettingsFragment) ((SettingsFragment) FragmentNavigator.getTopFragment()).getCurrentFragment();
        final ListView rows = StartedApp.list(back.getView());

        StartedApp.waitFor(() -> StartedApp.texts(StartedApp.row(rows, R.id.general_settings_voice_btn)).contains("[Joana (Portuguese)]"));
        assertEquals("40201", VoiceSettings.getVoiceCode());

        StartedApp.demo();
        // The last TextToSpeech instance is read afresh on each poll, so an instance created after
        // demo() is still seen.
        StartedApp.waitFor(() -> shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains("Drive on to your destination"));
        assertEquals(new Locale("pt", "PT"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
    }
}
