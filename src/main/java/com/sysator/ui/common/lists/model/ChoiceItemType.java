package com.sysator.ui.common.lists.model;

/**
 * The kinds of row of a voice choice list.
 */
public enum ChoiceItemType {
    SEPARATOR,
    VOICE,
    INSTALL_VOICES
}
