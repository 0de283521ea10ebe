/*
 * Lets the user switch automatic voice selection on or off and pick a voice from a list. getBounds
 * builds the switch row shown above the list and keeps it in autoVoiceRow. getHeaderChild supplies
 * the list adapter, and populateAdapter fills it with an app-voices group, a system-voices group
 * and an install entry. onResume registers for voice changes and refreshes; while registered, each
 * change reloads the voices and rebuilds the list. While the switch is on, list items are disabled
 * and the current voice's code is stored as the selected one.
 */
package com.sysator.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.sysator.mi9.config.settings.voice.VoiceSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.VoiceChangeListener;
import com.sysator.soundplayer.VoiceManager;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.ChoiceListAdapter;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener3;
import com.sysator.ui.common.lists.model.ChoiceItem;
import com.sysator.ui.common.lists.model.ChoiceItemType;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.TwoTextLinesSettingsListRowView;
import com.sysator.ui.settings.model.LanguageOption;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;
import com.sysator.ui.widgets.buttons.SwitchListener;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.ArrayList;
import java.util.List;

public class VoiceSettingsFragment extends AdapterListFragment implements VoiceChangeListener, SwitchListener {

    /**
     * Latest list from VoiceManager; it starts empty so shouldShowEmptyView has a value before the
     * first refresh.
     */
    private List<LanguageOption> voices = new ArrayList<LanguageOption>();
    /**
     * Set when a voice item is picked.
     */
    LanguageOption selectedVoice = null;

    /**
     * Created in getBounds and read by updateAutoVoiceRow, which finds the switch state in the
     * row's SwitchEntry tag.
     */
    private TwoTextLinesSettingsListRowView autoVoiceRow;

    @Override
    protected final void onItemAdded(BaseAdapter adapter) {
        // Fills the adapter the base class hands over; the cast requires a ChoiceListAdapter.
        populateAdapter((ChoiceListAdapter) adapter);
    }

    @Override
    protected final void setupActionBar() {
        this.showActionBarTitleRes(R.string.general_settings_voice_header, 0);
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so voice-change callbacks arrive while the
        // fragment is resumed.
        VoiceManager.getInstance().addListener(this);

        refreshVoices();
    }

    private void refreshVoices() {
        // Runs before the adapter null check, so it needs autoVoiceRow from getBounds and an
        // adapter already in place.
        updateAutoVoiceRow(VoiceSettings.isAutoVoice());
        voices = VoiceManager.getInstance().getVoices();
        // The list is rebuilt from scratch: cleared, refilled, then redrawn.
        if (this.getAdapter() != null) {
            ((ChoiceListAdapter) this.getAdapter()).clear();
            populateAdapter((ChoiceListAdapter) this.getAdapter());
            ((ChoiceListAdapter) this.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        VoiceManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public final void onVoicesChanged() {
        refreshVoices();
    }

    @Override
    protected final View[] getBounds() {
        String voiceName = null;
        // The subtitle names the current voice only when auto mode is on and a current voice
        // exists; otherwise it is null.
        if (VoiceSettings.isAutoVoice() && VoiceManager.getInstance().getCurrentVoice() != null) {
            voiceName = VoiceManager.getInstance().getCurrentVoice().getDisplayName();
        }

        SwitchEntry entry = new SwitchEntry(2131099919L,
                getResources().getString(R.string.general_settings_voice_auto_lbl), voiceName);
        entry.setChecked(VoiceSettings.isAutoVoice());
        entry.setEnabled(true);

        // The row mirrors the entry's title, subtitle and checked state. The entry is kept as the
        // tag so updateAutoVoiceRow can change it later.
        autoVoiceRow = new TwoTextLinesSettingsListRowView(getActivity());
        autoVoiceRow.setPrimaryText(entry.getTitle());
        autoVoiceRow.setSecondaryText(voiceName);
        SwitchButtonColors options = new SwitchButtonColors(new SwitchHandleColors());

        autoVoiceRow.setSwitchOptions(options);
        autoVoiceRow.setSwitchLabels(entry.getOnLabel(), entry.getOffLabel());
        autoVoiceRow.setSwitchChecked(entry.isChecked());
        autoVoiceRow.setSwitchListener(this, entry);
        autoVoiceRow.setTag(entry);

        return new View[]{autoVoiceRow};
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        ChoiceListAdapter adapter = new ChoiceListAdapter(new ItemSelectionListener3() {
            @Override
            public final void onItemSelected(ChoiceItem item) {
                // A voice item stores its code as the chosen voice. The install item opens the
                // platform's text-to-speech data install screen. Other types, such as headers, do
                // nothing.
                if (item.getType() == ChoiceItemType.VOICE) {
                    // voice model
                    selectedVoice = item.getVoice();
                    VoiceSettings.setVoiceCode(selectedVoice.getCode());
                } else if (item.getType() == ChoiceItemType.INSTALL_VOICES) {
                    // install voices
                    getActivity().startActivity(new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"));
                }
            }
        });

        return adapter;
    }

    @Override
    protected final boolean shouldShowEmptyView() {
        // The empty view appears only when no voices of either kind exist.
        return voices.isEmpty();
    }

    @Override
    protected final View getEmptyViewContent() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the base class places the returned view.
        View emptyViewMsg = inflater.inflate(R.layout.linear_layout_go_to_list_empty, null);
        ((TextLinkView) emptyViewMsg.findViewById(R.id.text_view_message))
                .setText(R.string.settings_general_voices_no_voices_call_to_action);
        return emptyViewMsg;
    }

    /**
     * Keeps voices whose isAutomatic() equals the argument and checks the one whose code matches
     * the stored voice code. With true, only automatic voices are returned.
     */
    private final List<ChoiceItem> collectVoices(boolean download) {
        List<ChoiceItem> items = new ArrayList<ChoiceItem>();
        for (LanguageOption voice : voices) {
            if (voice.isAutomatic() != download) {
                continue;
            }

            boolean checked = voice.getCode().equals(VoiceSettings.getVoiceCode());
            ChoiceItem item = ChoiceItem.createVoiceItem(voice);
            item.setChecked(checked);
            items.add(item);
        }
        return items;
    }

    @Override
    public final void onSwitchChanged(Object tag, boolean isChecked) {
        // The setting is read back instead of reusing isChecked, so the tracked flag reflects what
        // VoiceSettings holds.
        VoiceSettings.setAutoVoice(isChecked);

        boolean autoSwitched = VoiceSettings.isAutoVoice();
        eventTracker.logFlag("<auto>", autoSwitched);

        // Copies the current voice's code into the stored code so the list checks that voice. With
        // no current voice, the stored code is kept.
        LanguageOption voice = VoiceManager.getInstance().getCurrentVoice();
        if (voice != null) {
            VoiceSettings.setVoiceCode(voice.getCode());
        }

        updateAutoVoiceRow(isChecked);
    }

    private void updateAutoVoiceRow(boolean isChecked) {
        String voiceName = null;
        if (isChecked && VoiceManager.getInstance().getCurrentVoice() != null) {
            voiceName = VoiceManager.getInstance().getCurrentVoice().getDisplayName();
        }

        // The tag set in getBounds is updated too, so the entry and the row agree.
        SwitchEntry entry = (SwitchEntry) autoVoiceRow.getTag();
        entry.setChecked(isChecked);
        entry.setSubtitle(voiceName);

        autoVoiceRow.setSecondaryText(voiceName);
        autoVoiceRow.setSwitchChecked(isChecked);

        final ChoiceListAdapter adapter = (ChoiceListAdapter) getAdapter();
        // Every item, including headers and the install entry, is disabled while auto mode is on.
        // Voice items are rechecked against the stored code, e.g. after onSwitchChanged copied in
        // the current voice's code.
        for (ChoiceItem item : adapter.getItems()) {
            item.setEnabled(!isChecked);
            if (item.getType() == ChoiceItemType.VOICE) {
                item.setChecked(item.getVoice().getCode().equals(VoiceSettings.getVoiceCode()));
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void populateAdapter(final ChoiceListAdapter adapter) {
        // Items start disabled when auto mode is on.
        boolean enable = !VoiceSettings.isAutoVoice();

        // Non-automatic voices go under the app-voices header and automatic ones under the
        // system-voices header. A group with no voices gets no header, and the install entry is
        // added only with the system group.
        List<ChoiceItem> items = collectVoices(false);
        if (!items.isEmpty()) {
            adapter.addItem(ChoiceItem.createHeader(R.string.general_settings_voice_app_voices_lbl, enable));
            for (ChoiceItem item : items) {
                item.setEnabled(enable);
                adapter.addItem(item);
            }
        }

        items = collectVoices(true);
        if (!items.isEmpty()) {
            adapter.addItem(ChoiceItem.createHeader(R.string.general_settings_voice_system_voices_lbl, enable));
            for (ChoiceItem item : items) {
                item.setEnabled(enable);
                adapter.addItem(item);
            }
            // "Install TTS voices" item
            adapter.addItem(ChoiceItem.createInstallVoicesItem(enable));
        }
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // After the base handling, closing the screen asks VoiceManager for an update.
        VoiceManager.getInstance().requestUpdate();
    }

}
