/*
 * Builds rows only through three factories, and each factory fixes what a row carries. A header
 * has a label resource and no voice. A voice row has a voice and label 0. The install entry has
 * neither. Title and subtitle come from the voice, and enabled and checked are the only mutable
 * state.
 */
package com.sysator.ui.common.lists.model;

import com.sysator.ui.settings.model.LanguageOption;

/**
 * A row of a voice choice list: a section header, a voice, or the entry that installs voices.
 */
public final class ChoiceItem {
    private final ChoiceItemType type;
    private final int labelRes;
    private final LanguageOption voice;
    private boolean enabled = true;
    private boolean checked;

    /**
     * Private, so every row has to come from one of the factories.
     */
    private ChoiceItem(final ChoiceItemType type, final int labelRes, final LanguageOption voice) {
        this.type = type;
        this.labelRes = labelRes;
        this.voice = voice;
    }

    public static ChoiceItem createHeader(final int labelRes, final boolean enabled) {
        final ChoiceItem item = new ChoiceItem(ChoiceItemType.SEPARATOR, labelRes, null);
        // Headers and the install entry take their enabled state from the caller.
        item.enabled = enabled;
        return item;
    }

    public static ChoiceItem createVoiceItem(final LanguageOption voice) {
        // Voice rows start enabled and unchecked, from the field defaults.
        return new ChoiceItem(ChoiceItemType.VOICE, 0, voice);
    }

    public static ChoiceItem createInstallVoicesItem(final boolean enabled) {
        final ChoiceItem item = new ChoiceItem(ChoiceItemType.INSTALL_VOICES, 0, null);
        item.enabled = enabled;
        return item;
    }

    public final ChoiceItemType getType() {
        return type;
    }

    public final int getLabelRes() {
        return labelRes;
    }

    public final LanguageOption getVoice() {
        return voice;
    }

    public final String getTitle() {
        // Null for headers and the install entry, because they have no voice.
        return voice != null ? voice.getDisplayName() : null;
    }

    public final String getSubtitle() {
        return voice != null ? voice.getLanguage() : null;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reports the checked flag that setChecked sets.
     */
    public final boolean isRightIconSelected() {
        return checked;
    }

    public final void setChecked(final boolean checked) {
        this.checked = checked;
    }
}
