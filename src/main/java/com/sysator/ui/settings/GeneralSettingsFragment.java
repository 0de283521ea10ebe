/*
 * Shows the general settings list: voice, voice volume, distance units, a power-save switch, and
 * restore defaults. The fragment listens to SettingsManager between onStart and onStop, and to
 * VoiceManager between onResume and onPause. Both onSettingsChanged and onVoicesChanged call show,
 * which clears the adapter's entries and rebuilds them with the latest voices. Restore works in
 * steps: showRestoreConfirmation opens a popup, onResultReceived handles its result and records
 * the current voice id before AppSettings.activate, and onSettingsChanged then re-applies that
 * voice, reloads favourites and rebuilds the list.
 */
package com.sysator.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.settings.SettingsListener;
import com.sysator.mi9.settings.SettingsManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.VoiceChangeListener;
import com.sysator.soundplayer.VoiceManager;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.settings.model.LanguageOption;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.TextEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;
import com.sysator.utils.string.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsFragment extends AdapterListFragment
        implements SettingsListener, VoiceChangeListener {

    /**
     * Filled from VoiceManager in show. Until then it is empty, so getSavedVoiceName returns null.
     */
    private List<LanguageOption> voices = new ArrayList<>();
    /**
     * Created in getHeaderChild. show does nothing until it exists.
     */
    private SwitchSettingsAdapter voiceAdapter = null;
    /**
     * Voice id kept across a restore. onSettingsChanged re-applies it and then clears it.
     */
    private String savedVoice;
    /**
     * Set to true in show. Until then the voice row does not open the voice screen and shows a
     * blank subtitle.
     */
    boolean voicesLoaded = false;

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.SETTINGS_GENERAL;
    }

    @Override
    public void onStart() {
        super.onStart();
        SettingsManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SettingsManager.removeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void show() {
        super.show();

        if (voiceAdapter != null) {
            // Entries are cleared before onItemAdded adds them again, so the rows are not
            // duplicated.
            voiceAdapter.clearEntries();
            onItemAdded(voiceAdapter);
            // onItemAdded has just run against the previous voices list, so the voice subtitle is
            // set again below from the refreshed list.
            voices = VoiceManager.getInstance().getVoices();
            voicesLoaded = true;

            // The voice entry exists only when voice is not disabled, and then it is item 0, which
            // is why the cast below is guarded by the same check.
            if (voiceAdapter != null && !AppSettings.navigationSettings.isVoiceDisabled()) {
                // This is the display name for the stored voice id in the refreshed list, or null;
                // it is a local and not the savedVoice field.
                String savedVoice = getSavedVoiceName();
                TextEntry s = (TextEntry) voiceAdapter.getItem(0);
                // Subtitle priority: no voices installed, then the automatic label, then the saved
                // voice's name, otherwise a single space.
                if (voices.isEmpty()) {
                    s.setSubtitle(getResources()
                            .getString(R.string.general_settings_no_voices_installed_lbl));
                } else if (AppSettings.locationSettings.voice.isAutomatic()) {
                    s.setSubtitle(getResources().getString(R.string.general_settings_voice_auto_lbl));
                } else if (savedVoice != null) {
                    s.setSubtitle(savedVoice);
                } else {
                    s.setSubtitle(" ");
                }
                voiceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        voiceAdapter = new SwitchSettingsAdapter(new SettingsItemListener() {

            @Override
            public final void onEntryClick(SettingsEntry entry) {
                // Entry ids are longs and are narrowed to int to compare with the rows' view ids.
                int id = Long.valueOf(entry.getEntryId()).intValue();
                if (id == R.id.general_settings_distance_units_lbl) {
                    showFragment(DistanceUnitsSettingsFragment.class);
                } else if (id == R.string.general_settings_temperature_units_lbl) {
                    // Temperature units have no screen of their own
                } else if (id == R.id.general_settings_voice_volume_lbl) {
                    showFragment(VoiceVolumeFragment.class);
                } else if (id == R.id.general_settings_voice_btn) {
                    // The voice screen opens only after show has loaded the voices list.
                    if (voicesLoaded) {
                        showFragment(VoiceSettingsFragment.class);
                    }
                } else if (id == R.id.general_settings_restore_settings_btn) {
                    showRestoreConfirmation();
                } else if (id == R.id.general_settings_power_save_mode) {

                    // The switch's new state drives both the power-save and celsius flags.
                    boolean isChecked = ((SwitchEntry) entry).isChecked();

                    AppSettings.locationSettings.voice.setPowerSave(isChecked);
                    AppSettings.locationSettings.voice.setCelsius(isChecked);

                    // Scheduled messages are always cancelled first, then scheduled again with
                    // arguments that depend on the switch state.
                    Application.getInstance().cancelScheduledMessages();

                    eventTracker.logFlag("<power_save>", isChecked);

                    if (isChecked) {
                        // The notification delay is multiplied by 1000, so a delay of 30 gives
                        // 30000.
                        Application.instance.scheduleNotifications(false,
                                AppSettings.locationSettings.voice.getNotificationDelay() * 1000, true, false, false);
                    } else {
                        Application.instance.scheduleNotifications(true, 0L, false,
                                false, false);
                    }
                }
                // Runs for every click. refreshRow updates only distance, temperature and voice
                // text entries.
                refreshRow(entry);
            }

        }, new SwitchButtonColors(new SwitchHandleColors()));

        return voiceAdapter;
    }

    @Override
    protected final void onItemAdded(BaseAdapter adapter) {
        // Voice subtitle priority: the saved voice's name, then the no-voices label once voices
        // have loaded, otherwise a single space.
        TextEntry voiceSettingsEntry;
        String savedVoice = getSavedVoiceName();
        if (savedVoice != null) {
            voiceSettingsEntry = new TextEntry(R.id.general_settings_voice_btn,
                    getResources().getString(R.string.general_settings_voice_btn), savedVoice);
        } else if (voicesLoaded) {

            voiceSettingsEntry = new TextEntry(R.id.general_settings_voice_btn,
                    getResources().getString(R.string.general_settings_voice_btn),
                    getResources()
                            .getString(R.string.general_settings_no_voices_installed_lbl));
        } else {
            voiceSettingsEntry = new TextEntry(R.id.general_settings_voice_btn,
                    getResources().getString(R.string.general_settings_voice_btn), " ");
        }
        voiceSettingsEntry.setEnabled(true);

        // Skipped when voice is disabled, so the volume entry then becomes the first row.
        if (!AppSettings.navigationSettings.isVoiceDisabled()) {
            ((SwitchSettingsAdapter) adapter).addEntry(voiceSettingsEntry);
        }

        // The subtitle is the volume with a percent sign, for example 80 gives "80%".
        TextEntry volumeEntry = new TextEntry(R.id.general_settings_voice_volume_lbl,
                getResources().getString(R.string.general_settings_voice_volume_lbl),
                AppSettings.locationSettings.voice.getVolume() + "%");
        ((SwitchSettingsAdapter) adapter).addEntry(volumeEntry);

        TextEntry distanceSettingsEntry = new TextEntry(R.id.general_settings_distance_units_lbl,
                getResources().getString(R.string.general_settings_distance_units_lbl),
                getResources().getString(distanceUnitsLabel(DistanceFormatter.usesMetricUnits())));
        ((SwitchSettingsAdapter) adapter).addEntry(distanceSettingsEntry);

        SwitchEntry powerSave = new SwitchEntry(R.id.general_settings_power_save_mode,
                getResources().getString(R.string.general_settings_power_save_mode_lbl));

        // If the power-save flag and its auto flag disagree, both power save and celsius are reset
        // to false. For example, power save true with auto false is reset and the switch is
        // unchecked.
        if (AppSettings.locationSettings.voice.isPowerSave() != AppSettings.locationSettings.voice
                .isPowerSaveAuto()) {
            AppSettings.locationSettings.voice.setCelsius(false);
            AppSettings.locationSettings.voice.setPowerSave(false);
        }
        // The switch is checked only when both flags are true.
        powerSave.setChecked((AppSettings.locationSettings.voice.isPowerSave() && AppSettings.locationSettings.voice
                .isPowerSaveAuto()));
        ((SwitchSettingsAdapter) adapter).addEntry(powerSave);

        TextEntry restoreSettingsEntry = new TextEntry(R.id.general_settings_restore_settings_btn,
                getResources().getString(R.string.general_settings_restore_settings_btn));
        ((SwitchSettingsAdapter) adapter).addEntry(restoreSettingsEntry);
    }

    /**
     * Finds the current entry with the same id and updates its subtitle from the settings. Switch
     * entries fail the TextEntry check and are left unchanged, and the voice row is only redrawn.
     */
    public final void refreshRow(SettingsEntry totalChange) {
        SwitchSettingsAdapter listAdapter = (SwitchSettingsAdapter) this.adapter;
        if (listAdapter != null) {
            SettingsEntry old = listAdapter.findEntryById(totalChange.getEntryId());
            if (old != null && old instanceof TextEntry) {
                TextEntry s = (TextEntry) old;
                int id = Long.valueOf(s.getEntryId()).intValue();
                if (id == R.id.general_settings_distance_units_lbl) {
                    s.setSubtitle(getResources().getString(distanceUnitsLabel(DistanceFormatter.usesMetricUnits())));
                    listAdapter.notifyDataSetChanged();
                } else if (id == R.string.general_settings_temperature_units_lbl) {
                    s.setSubtitle(getResources().getString(
                            AppSettings.locationSettings.voice.isCelsius() ? R.string.general_settings_temperature_celsius
                                    : R.string.general_settings_temperature_fahrenheit));
                    listAdapter.notifyDataSetChanged();
                } else if (id == R.id.general_settings_voice_btn) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only a result from PopupFragment that carries BUTTON_CLICKED is handled, and only the value
     * 2 starts a restore.
     */
    @Override protected final void onResultReceived(Bundle data) {
        Bundle resultData = data;

        if (resultData != null
                && resultData.getString("ResultFragmentName").equals(PopupFragment.class.getName())
                && resultData.containsKey("BUTTON_CLICKED")) {

            int buttonClicked = resultData.getInt("BUTTON_CLICKED");
            if (buttonClicked == 2) {
                eventTracker.logEvent("restore");

                // The voice id is read before AppSettings.activate so that onSettingsChanged can
                // put it back afterwards.
                savedVoice = AppSettings.locationSettings.voice.getVoiceId();
                // Favourites registrations are cleared as part of the restore.
                FavouritesManager.getInstance().clearRegistrations();
                AppSettings.activate();
            }
        }
    }

    /**
     * The popup has a cancel button and a restore button, and its result returns through
     * onResultReceived.
     */
    public final void showRestoreConfirmation() {
        showFragment(
                PopupFragment.class,
                PopupFragment.buildArgs(getActivity()
                                .getString(R.string.general_settings_restore_settings_confirmation_title),
                        getActivity().getString(R.string.general_settings_restore_settings_confirmation_msg),
                        getActivity().getString(R.string.cancel_btn), getActivity()
                                .getString(R.string.restore_btn),
                        MenuEntry.SETTINGS,
                        TrackingScreen.SETTINGS_GENERAL_RESTORE_SETTINGS));
    }

    /**
     * Returns the kilometres label resource when true and the miles label resource otherwise.
     */
    private static int distanceUnitsLabel(boolean usesMetricUnits) {
        return (usesMetricUnits ? R.string.general_settings_distance_units_km
                : R.string.general_settings_distance_units_miles);
    }

    /**
     * Returns null when no voice id is stored or no entry in voices has a matching code. The first
     * match wins.
     */
    private String getSavedVoiceName() {
        String voiceId = AppSettings.locationSettings.voice.getVoiceId();
        String voiceName = null;
        if (!TextUtils.isEmpty(voiceId)) {
            for (LanguageOption option : voices) {
                if (TextUtils.equals(option.getCode(), voiceId)) {
                    voiceName = option.getDisplayName();
                    break;
                }
            }
        }
        return voiceName;
    }

    @Override
    public final void onSettingsChanged() {
        // The voice saved at restore time is re-applied once and then cleared.
        if (savedVoice != null) {
            AppSettings.locationSettings.voice.setVoice(savedVoice);
            savedVoice = null;
        }
        // Favourites are reloaded using the default list name from resources.
        FavouritesManager.getInstance().load(this.getString(R.string.favourites_default_list));
        this.show();
    }

    /**
     * The voice listener is registered while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        VoiceManager.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        // The listener is removed before the superclass pause, mirroring onResume.
        VoiceManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public final void onVoicesChanged() {
        // A change in the installed voices rebuilds the rows so the voice subtitle and the voices
        // list are refreshed.
        show();
    }
}
